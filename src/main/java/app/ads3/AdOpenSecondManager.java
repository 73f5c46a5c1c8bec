/*
 * Manages a second open ad slot with the same load, readiness and expiry rules as AdOpenManager,
 * using the same AdTimeConfig values. Unlike that class, load has no request-interval gate and no
 * completion callback, and no shown flag is kept. show still records the full-ad time in
 * AppConfig, so it affects the interval that AdOpenManager checks.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.ads.ADRequestList;

import java.util.ArrayList;

import ads2.AdConfigProvider;
import lorvovio.EmptyScanCallback;
import app.remoteconfig.GlobalSettings;
import app.backup2.LogUtil;
import admodel.AdError;
import admodel.AdInfo;
import admodel.AdItem;
import adlistener.AdRequestListener;

public class AdOpenSecondManager {
    private final String adName = "open Ad2";
    private EmptyScanCallback ad;
    /**
     * lastLoadTime drives the request timeout; lastShowTime, stamped on load completion and
     * cleared after show, drives expiry.
     */
    private long lastShowTime, lastLoadTime;
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    public AdOpenSecondManager() {
    }

    private static AdOpenSecondManager instance;

    public static synchronized AdOpenSecondManager getInstance() {
        if (instance == null) {
            instance = new AdOpenSecondManager();
        }
        return instance;
    }

    /**
     * True when ready, or while a request is still within the request timeout; an older pending
     * request is destroyed and false is returned.
     */
    private boolean isAdAvailable(Activity activity) {
        if (isReady(activity)) return true;

        if (lastLoadTime != 0) {
            if (System.currentTimeMillis() - lastLoadTime > AdTimeConfig.getRequestTimeout(activity)) {
                release(activity);
                return false;
            }
        }
        return ad != null;
    }

    public void release(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * An ad stamped more than the open expiry time ago (default 240 minutes) is released and
     * reported not ready; a stamp of 0 skips this check.
     */
    public boolean isReady(Activity activity) {
        boolean loaded = ad != null && ad.isLoaded();
        if (!loaded) {
            return false;
        }

        if (lastShowTime != 0) {
            if (System.currentTimeMillis() - lastShowTime > AdTimeConfig.getOpenExpiredTime(activity)) {
                release(activity);
                return false;
            }
        }

        return true;
    }

    /**
     * 加载缓存
     */
    public void load(final Activity activity, ArrayList<AdItem> adItems) {
        // The only gate is an ad already ready or pending, so calls repeated within the timeout
        // send no new request.
        if (isAdAvailable(activity)) {
            return;
        }
        LogUtil.logWithTag(adName + " load", "ad_log");
        ADRequestList requestList =
                new ADRequestList(new AdRequestListener() {
                    @Override
                    public void onLoaded(Context context, AdInfo info) {
                        loadingState.postValue(false);
                        // Starts the expiry window; success is only logged because no callback is
                        // passed in.
                        lastShowTime = System.currentTimeMillis();
                        LogUtil.logWithTag(adName + " loaded", "ad_log");
                    }

                    @Override
                    public void onShown(Context context) {
                        loadingState.postValue(true);
                        // Emptying the slot after display lets the next load request a fresh ad.
                        release(activity);
                    }

                    @Override
                    public void onFailed(AdError failedInfo) {
                        release(activity);
                    }

                    @Override
                    public void onClicked(Context context, AdInfo info) {

                    }
                });

        requestList.addAll(adItems);

        ad = new EmptyScanCallback();
        ad.load(activity, requestList, true);

        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 展示已加载的广告
     */
    public void show(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (GlobalSettings.isRemoveAds(activity)) {
            return;
        }

        if (isReady(activity)) {
            LogUtil.logWithTag(activity.getClass().getName() + ":" + adName + " show", "ad_log");
            ad.show(activity, new AdConfigProvider.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // Records the full-ad time even when success is false; AdOpenManager uses this
                    // value to throttle its loads.
                    AppConfig.getInstance(activity).setLastFullAdTime(System.currentTimeMillis());
                    AppConfig.getInstance(activity).save(activity);
                }
            });
            // Cleared so isReady stops applying expiry to the ad just shown.
            lastShowTime = 0;
        }
    }

}
