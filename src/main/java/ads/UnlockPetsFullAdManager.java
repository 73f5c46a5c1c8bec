/*
 * Requests a full-screen AdInstance through a lazily created singleton and shows it as soon as it
 * loads. load returns early when ads are disabled or a loaded, unexpired instance exists, and
 * first releases an instance that was already shown. It drops a request pending past
 * RemoteAdConfig's interval, and otherwise builds a request from AdConfigs.getUnlockPetItems. The
 * request listener calls show on load and releases the instance on close or failure, passing each
 * event to the caller's listener; failures are also written to CrashReportManager.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.ADRequestList;

import admodel.AdError;
import admodel.AdInfo;

import adlisteners.AdRequestListener;

import ads2.AdConfigProvider.ResultCallback;

import lorvovio.AdInstance;

import app.ads2.AdConfigs;
import app.remoteconfig.RemoteAdConfig;
import app.log.CrashReportManager;
import app.core.DateUtils;
import app.backup2.AdPrefs;
import app.backup2.DeviceInfo;

public class UnlockPetsFullAdManager {

    /**
     * Non-null from the start of a request until release; load uses this to avoid a second
     * concurrent request.
     */
    AdInstance ad = null;

    private static UnlockPetsFullAdManager instance;

    private long requestTime;
    private long loadTime;

    /**
     * Set by show; the next load releases that instance instead of reusing it.
     */
    private boolean shouldShow;

    public UnlockPetsFullAdManager() {
    }

    public static synchronized UnlockPetsFullAdManager getInstance() {
        if (instance == null) {
            instance = new UnlockPetsFullAdManager();
        }
        return instance;
    }

    private final String adTag = "UnlockPetsFullAd";


    public void release(Activity activity){
        shouldShow = false;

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

    public void load(final Activity activity, final UnlockPetsAdListener listener){

        if(AdPrefs.isAdsDisabled(activity)){
            return;
        }

        if(shouldShow){
            release(activity);
        }

        if(isReady(activity)){
            return;
        }

        // E.g. with an interval of 30000 and a request started 40000 ms ago, the pending instance
        // is released and a new request follows.
        if(requestTime != 0 && System.currentTimeMillis() - requestTime > RemoteAdConfig.getAdRequestInterval(activity)){
            release(activity);
        }

        if(ad != null){
            //广告正在加载中
            return;
        }

        ADRequestList adRequestList = new ADRequestList(new AdRequestListener() {

            @Override
            public void onAdLoad(Context context, AdInfo adInfo) {
                Log.e("ad_log","UnlockPetsFullAd onAdLoad");

                loadTime = System.currentTimeMillis();

                // The ad is shown as soon as it loads, before the listener receives onLoaded.
                show(activity);

                if(listener != null){
                    listener.onLoaded();
                }

            }

            @Override
            public void onAdClosed(Context context) {
                Log.e("ad_log","UnlockPetsFullAd onAdClosed");
                // Closing frees the instance so the next load makes a new request.
                release(activity);

                if(listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                Log.e("ad_log","UnlockPetsFullAd onAdLoadFailed: " + adError);
                CrashReportManager.getInstance().writeLog(activity, "UnlockPetsFullAd onAdLoadFailed: " + adError);
                release(activity);
                if(listener != null){
                    listener.onFailed();
                }
            }

            @Override
            public void onAdClicked(Context context, AdInfo adInfo) {

            }
        });
        // The last argument is true when DateUtils does not treat the user as new.
        adRequestList.addAll(AdConfigs.getUnlockPetItems(activity, DeviceInfo.getInstance(activity).getDataTagsJson(activity), !DateUtils.isNewUser(activity)));

        ad = new AdInstance();
        ad.load(activity, adRequestList);

        requestTime = System.currentTimeMillis();

        Log.e("ad_log","UnlockPetsFullAd load");
    }

    public void show(Activity activity) {

        shouldShow = true;

        if(ad == null){
            return;
        }

        // An expired instance is released and not shown, and the caller gets no signal of this.
        if(loadTime != 0 && System.currentTimeMillis() - loadTime > RemoteAdConfig.getAdExpiredTime(activity)){
            release(activity);
            return;
        }

        // The show result is not used.
        ad.show(activity, new ResultCallback() {

            @Override
            public void onResult(boolean success) {

            }
        });

    }

    public interface UnlockPetsAdListener {

        void onLoaded();

        void onFailed();

        void onAdClosed();

    }
}
