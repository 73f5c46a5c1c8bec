/*
 * Keeps a single rewarded video ad for unlocking pets, shared through a lazily created singleton.
 * Callers call loadAd ahead of time and showAd later. The ad's callbacks pass load, close, failure
 * and reward events on to the caller's AdListener. release clears the ad, its load and request
 * times and the show flag. It runs on close, on load failure, on expiry and before reloading after
 * a show, so an ad is not reused once shown.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.ADRequestList;

import app.ads2.AdConfigs;
import app.core.DateUtils;
import app.log.CrashReportManager;
import lorvovio.RewardedVideoAd;
import app.remoteconfig.RemoteAdConfig;
import app.backup2.AdPrefs;
import app.backup2.DeviceInfo;
import admodel.AdError;
import admodel.AdInfo;
import adlistener.AdEventListener;

/**
 *
 * 解锁Pet的视频广告
 */
public class PetsVideoAdManager {
    private static PetsVideoAdManager instance;
    private final String tag = "UnlockPetsVideoAd";
    private RewardedVideoAd rewardedAd = null;
    /**
     * Epoch milliseconds; 0 means unset and turns off the matching age check.
     */
    private long loadedTime, requestTime;
    /**
     * Set by showAd and cleared by release; while set, the next loadAd discards the current ad
     * rather than keep it.
     */
    private boolean showRequested;

    public static synchronized PetsVideoAdManager getInstance() {
        if (instance == null) {
            instance = new PetsVideoAdManager();
        }
        return instance;
    }

    public void release(Activity activity) {
        showRequested = false;
        loadedTime = 0;
        requestTime = 0;
        if (rewardedAd != null) {
            rewardedAd.destroy(activity);
            rewardedAd = null;
        }
    }

    /**
     * 检查广告是否有效地缓存在内存中。
     */
    public boolean isAdValid(Activity activity) {
        if (rewardedAd == null) {
            return false;
        }
        if (!rewardedAd.isLoaded()) {
            return false;
        }
        // Example: with a 3,600,000 ms expiry and a load at T, a check at T + 3,600,001 ms
        // releases the ad and returns false.
        if (loadedTime != 0 && System.currentTimeMillis() - loadedTime > RemoteAdConfig.getAdExpiredTime(activity)) {
            release(activity);
            return false;
        }
        return true;
    }

    public void loadAd(final Activity activity, final AdListener listener) {
        // With ads off, the reward is granted at once and nothing is loaded.
        if (AdPrefs.isAdsDisabled(activity)) {
            listener.onRewarded();
            return;
        }

        if (showRequested) {
            release(activity);
        }
        // A valid cached ad means there is no work to do; the listener gets no onAdLoaded call in
        // this case.
        if (isAdValid(activity)) {
            return;
        }
        // An unloaded request older than the configured interval is dropped so a new one can
        // start; a younger one is left to finish.
        if (requestTime != 0 && System.currentTimeMillis() - requestTime > RemoteAdConfig.getAdRequestInterval(activity)) {
            release(activity);
        }
        if (rewardedAd != null) {
            return;
        }
        ADRequestList adRequestList =
                new ADRequestList(new AdEventListener() {
                    @Override
                    public void onAdLoad(Context context, AdInfo adInfo) {
                        Log.e("ad_log", tag + " onAdLoad");
                        loadedTime = System.currentTimeMillis();
                        if(listener!=null){
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdClosed(Context context) {
                        Log.e("ad_log", tag + " onAdClosed");
                        release(activity);
                        if(listener!=null){
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(AdError adError) {
                        Log.e("ad_log", tag + " onAdLoadFailed: " + adError);
                        CrashReportManager.getInstance().writeLog(activity, tag + " onAdLoadFailed: " + adError);
                        // Clearing the ad lets the next loadAd retry at once instead of waiting
                        // out the request interval.
                        release(activity);
                        if(listener!=null){
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onRewarded(Context context) {
                        Log.e("ad_log", tag + " onRewarded");
                        if(listener!=null){
                            listener.onRewarded();
                        }
                    }

                    @Override
                    public void onAdClicked(Context context, AdInfo adInfo) {
                    }
                });

        adRequestList.addAll(AdConfigs.getRewardedUnlockPetItems(activity,
                DeviceInfo.getInstance(activity).getVoiceTagsJson(activity), !DateUtils.isReplaceDisabled(activity)));
        rewardedAd = new RewardedVideoAd();
        rewardedAd.load(activity, adRequestList);
        requestTime = System.currentTimeMillis();
        Log.e("ad_log", tag + " load");
    }

    public boolean showAd(Activity activity) {
        // Set before any check, so even a failed show makes the next loadAd start over.
        showRequested = true;
        if (rewardedAd == null) {
            return false;
        }
        if (loadedTime != 0 && System.currentTimeMillis() - loadedTime > RemoteAdConfig.getAdExpiredTime(activity)) {
            release(activity);
            return false;
        }
        return rewardedAd.show(activity);
    }


    public interface AdListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdLoadFailed();

        void onRewarded();
    }

}
