/*
 * Holds one full-screen splash AdInstance in a lazily created singleton. isReady accepts a loaded
 * instance until RemoteAdConfig's expiry time has passed since loadTime and releases it after
 * that. show returns true once display has been requested, and false when there is no instance or
 * it has expired. release resets the pending flag and timestamps and frees the instance.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.dralavia.periodcalendar.base.BaseApp;

import java.lang.ref.WeakReference;

import adshow.ShowableAd.ResultCallback;

import lorvovio.AdInstance;

import app.remoteconfig.RemoteAdConfig;
import app.backup2.ToastHelper;

public class SplashFullAdManager {

    private AdInstance ad = null;

    private static SplashFullAdManager instance;

    private long requestTime;
    private long loadTime;

    private boolean pendingShow;

    public SplashFullAdManager() {
    }

    /**
     * the global Instance
     * 单例模式
     */
    public static synchronized SplashFullAdManager getInstance() {
        if (instance == null) {
            instance = new SplashFullAdManager();
        }
        return instance;
    }

    private final String adTag = "SplashFullAd";

    public void release(Activity activity){
        pendingShow = false;

        requestTime = 0;
        loadTime = 0;

        if(ad != null){
            ad.release(activity);
            ad = null;
        }
    }

    public boolean isReady(Activity activity){
        if(ad != null && ad.isLoaded()){
            if(loadTime == 0 || System.currentTimeMillis() - loadTime <= RemoteAdConfig.getAdExpiredTime(activity)){
                return true;
            } else {
                release(activity);
            }
        }

        return false;
    }

    public boolean show(final Activity activity) {

        // Set even when nothing can be shown; only release clears it.
        pendingShow = true;

        if(ad == null){
            return false;
        }

        // An expired instance is released instead of shown.
        if (loadTime != 0 && System.currentTimeMillis() - loadTime > RemoteAdConfig.getAdExpiredTime(activity)) {
            release(activity);
            return false;
        }

        // The display result is ignored; true is returned as soon as show has been called.
        ad.show(activity, new ResultCallback() {

            @Override
            public void onResult(boolean success) {

            }
        });

        Log.e("ad_log","SplashFullAd show");

        if(BaseApp.adFree){
            ToastHelper.showToastOnce(new WeakReference<>(activity), "SplashFullAd show", "");
        }

        return true;

    }
}
