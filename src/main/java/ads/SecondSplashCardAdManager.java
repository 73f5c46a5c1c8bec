/*
 * Holds a card-style splash ad view in a lazily created singleton and places it into a container
 * on demand. It has no load method of its own; adView and loading are public fields. isReady
 * accepts the view until RemoteAdConfig's expiry time has passed since loadTime and releases it
 * after that. show moves the view into the given container after detaching it from any old parent.
 * release clears the view, the flag and the timestamps and frees the CardAd.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dralavia.periodcalendar.base.BaseApp;

import java.lang.ref.WeakReference;

import lorvovio.CardAd;

import app.remoteconfig.RemoteAdConfig;
import app.backup2.ToastHelper;

public class SecondSplashCardAdManager {

    public View adView;

    private CardAd ad;
    private static SecondSplashCardAdManager instance;

    private long requestTime;
    /**
     * Assigned only by release, so while it stays 0, isReady accepts any non-null view.
     */
    private long loadTime;

    public boolean loading = false;

    public SecondSplashCardAdManager() {
    }

    /**
     * the global Instance
     * 单例模式
     */
    public static synchronized SecondSplashCardAdManager getInstance() {
        if (instance == null) {
            instance = new SecondSplashCardAdManager();
        }
        return instance;
    }

    public synchronized void release(Activity activity){
        requestTime = 0;
        loadTime = 0;
        loading = false;

        adView = null;
        if(ad != null){
            ad.release(activity);
            ad = null;
        }
    }

    public synchronized boolean isReady(Activity activity){
        if(adView != null){
            // With a nonzero loadTime, a view older than the expiry time is released and false is
            // returned.
            if(loadTime == 0 || System.currentTimeMillis() - loadTime <= RemoteAdConfig.getAdExpiredTime(activity)){
                return true;
            } else {
                release(activity);
            }
        }

        return false;

    }

    private final String adTag = "SplashCardAd2";

    public boolean show(ViewGroup bannerLayout) {

        try {
            if (adView != null) {

                if(BaseApp.adFree){
                    ToastHelper.showToastOnce(new WeakReference<>(bannerLayout.getContext()), "SplashCardAd2 show", "");
                }

                bannerLayout.removeAllViews();

                // The old parent's children are removed first, so addView accepts the view instead
                // of throwing.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }

                bannerLayout.addView(adView);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
