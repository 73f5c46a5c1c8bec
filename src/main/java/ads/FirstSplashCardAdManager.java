/*
 * Loads a card-style splash ad view into a lazily created singleton and later places it into a
 * layout. load checks VIP status, the ads-disabled setting, the remote switch, the show-count cap
 * and any ready or in-flight ad, then starts a CardAd request. Its listener stores the returned
 * view and loadTime and clears loading. isReady accepts a stored view until RemoteAdConfig's
 * expiry time passes and releases it after that; show moves the view into the given container.
 * release resets the timestamps, the flag and the view.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.ADRequestList;
import com.dralavia.periodcalendar.base.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import adcore.AdError;
import adcore.AdInfo;
import adcore.AdItem;

import lorvovio.CardAd;

import adlisteners.CardAdListener;

import app.remoteconfig.AppSettings;
import app.remoteconfig.RemoteAdConfig;
import app.backup2.AdPrefs;
import app.backup2.ToastHelper;

public class FirstSplashCardAdManager {

    public View adView;

    /**
     * True from the start of a request until its load or fail callback; load uses it to skip a
     * duplicate request.
     */
    public boolean loading = false;

    private CardAd ad;
    private static FirstSplashCardAdManager instance;

    private long requestTime;
    /**
     * Stays 0 until a view loads; isReady then accepts any stored view without an expiry check.
     */
    private long loadTime;

    public FirstSplashCardAdManager() {
    }

    /**
     * the global Instance
     * 单例模式
     */
    public static synchronized FirstSplashCardAdManager getInstance() {
        if (instance == null) {
            instance = new FirstSplashCardAdManager();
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
            if(loadTime == 0 || System.currentTimeMillis() - loadTime <= RemoteAdConfig.getAdExpiredTime(activity)){
                return true;
            } else {
                release(activity);
            }
        }

        return false;

    }

    private final String adTag = "SplashCardAd1";

    public void load(Activity activity, ArrayList<AdItem> items, SplashCardAdListener splashCardAdListener){

        if(AppSettings.isVip(activity)){
            return;
        }

        if(AdPrefs.isAdsDisabled(activity)){
            return;
        }

        if(!RemoteAdConfig.isShowSplashCard(activity)){
            return;
        }

        int times = RemoteAdConfig.getSplashCardTimes(activity);
        // A cap of 0 or less turns the limit off; e.g. with times 3 and 3 recorded splash shows,
        // no request is made.
        if(times > 0 && AppSettings.getSplashShowTimes(activity) >= times){
            return;
        }

        if(isReady(activity)){
            return;
        }

        // A request pending longer than the interval is dropped; release also clears loading, so
        // the check below lets a new request start.
        if(requestTime != 0 && System.currentTimeMillis() - requestTime > RemoteAdConfig.getAdRequestInterval(activity)){
            release(activity);
        }

        if(loading){
            return;
        }

        if(adView != null){
            return;
        }

        // When BaseApp.adFree is true, each stage is also shown as a toast.
        if(BaseApp.adFree){
            ToastHelper.showToastOnce(new WeakReference<>(activity), "SplashCardAd1 load", "");
        }


        Log.e("ad_log", "SplashCardAd1 load");

        ADRequestList requestList = new ADRequestList(new CardAdListener() {
            @Override
            public void onAdLoad(Context context, View view, AdInfo adInfo) {

                if(BaseApp.adFree){
                    ToastHelper.showToastOnce(new WeakReference<>(activity), "SplashCardAd1 onAdLoad", "");
                }

                Log.e("ad_log", "SplashCardAd1 onAdLoad");

                loadTime = System.currentTimeMillis();
                loading = false;

                // A null view leaves any earlier adView in place, but loading still ends.
                if(view != null){
                    adView = view;
                }

                if(splashCardAdListener != null){
                    splashCardAdListener.onLoaded();
                }

            }

            @Override
            public void onAdLoadFailed(AdError adError) {

                if(BaseApp.adFree){
                    ToastHelper.showToastOnce(new WeakReference<>(activity), "SplashCardAd1 onAdLoadFailed: " + adError, "");
                }

                Log.e("ad_log", "SplashCardAd1 onAdLoadFailed: " + adError);

                loading = false;

                // A failure also calls onLoaded, so the caller goes on either way and learns the
                // outcome through isReady.
                if(splashCardAdListener != null){
                    splashCardAdListener.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Context context, AdInfo adInfo) {
            }

        });
        requestList.addAll(items);

        // Any earlier CardAd is released before it is replaced.
        if(ad != null){
            ad.release(activity);
        }
        ad = new CardAd();
        ad.load(activity ,requestList);

        requestTime = System.currentTimeMillis();
        loading = true;
    }

    public interface SplashCardAdListener{
        void onLoaded();
    }

    public boolean show(ViewGroup bannerLayout) {

        try {
            if (adView != null) {

                if(BaseApp.adFree){
                    ToastHelper.showToastOnce(new WeakReference<>(bannerLayout.getContext()), "SplashCardAd1 show", "");
                }

                bannerLayout.removeAllViews();

                // The old parent's children are all removed so the view has no parent; addView
                // throws when a child already has one.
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
