/*
 * Keeps one process-wide open ad slot. load builds a request list from the given items, starts
 * loading into the ad field and timestamps the attempt. show displays the ad once isReady confirms
 * it is loaded and not expired. Listener callbacks update loadingState, restart the expiry clock
 * when loading completes, and release the slot on show or failure so a later load can start fresh.
 * Loading is throttled by the time since the last full ad stored in AppConfig, which show updates
 * when its result callback fires.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.ads.ADRequestList;

import java.util.ArrayList;

import ads2.AdConfigProvider;
import lorvovio.EmptyScanCallback;
import app.remoteconfig.AppSettings;
import app.remoteconfig.GlobalSettings;
import app.backup2.LogUtil;
import admodel.AdError;
import admodel.AdInfo;
import admodel.AdItem;
import adlistener.AdRequestListener;

public class AdOpenManager {
    private final String adName = "open Ad1";
    /**
     * Reset to false by each load that reaches the request step, and set to true after show
     * reaches the display step; loadingState starts with its initial value, false.
     */
    private Boolean shown = false;
    private EmptyScanCallback ad;
    /**
     * lastLoadTime marks when a load began and drives the request timeout. lastShowTime is set
     * when loading completes, cleared to 0 after show, and expiry is measured from it.
     */
    private long lastShowTime, lastLoadTime;
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(shown);

    public AdOpenManager() {
    }

    private static AdOpenManager instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AdOpenManager getInstance() {
        if (instance == null) {
            instance = new AdOpenManager();
        }
        return instance;
    }

    /**
     * Uses the stored interval, or 5000 ms in debug mode. Example: interval 1000, last full ad at
     * T, check at T+1500 passes because 1500 > 1000. A stored last time of 0 lets any current
     * clock pass.
     */
    private boolean isRequestIntervalPassed(Context activity) {
        int requestInterval = AdTimeConfig.getRequestInterval(activity);
        if (AppConfig.getInstance(activity).isDebugEnabled()) {
            requestInterval = 5000;
        }

        return System.currentTimeMillis() - AppConfig.getInstance(activity).getLastFullAdTime()
                > requestInterval;
    }

    /**
     * True when an ad is loaded and fresh, or while a request is pending within the request
     * timeout (default five minutes). A pending request older than that is destroyed and false is
     * returned, so load may retry.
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

    /**
     * Destroys and nulls the slot so isReady and isAdAvailable report nothing; a second call finds
     * null and does nothing.
     */
    public void release(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public Boolean getShown() {
        return shown;
    }

    /**
     * A loaded ad expires once lastShowTime, stamped when loading completed, is older than the
     * open expiry time (default 240 minutes); the expired ad is released. A lastShowTime of 0
     * skips the expiry check.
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
    public void load(final Activity activity, ArrayList<AdItem> adItems, final LoadCallback callback) {
        // Returns without loading while the interval since the last full ad has not passed, or
        // while an ad is ready or still pending, so at most one request is outstanding.
        if (!isRequestIntervalPassed(activity)) {
            return;
        }

        if (isAdAvailable(activity)) {
            return;
        }
        LogUtil.logWithTag(adName + " load  isNewUser:" + AppSettings.isNewUser(activity), "ad_log");
        ADRequestList requestList =
                new ADRequestList(new AdRequestListener() {
                    @Override
                    public void onLoaded(Context context, AdInfo info) {
                        loadingState.postValue(false);
                        // Starts the expiry window that isReady checks.
                        lastShowTime = System.currentTimeMillis();
                        // callback fires only here, on a successful load; a failed load never
                        // calls it.
                        callback.onComplete();
                    }

                    @Override
                    public void onShown(Context context) {
                        loadingState.postValue(true);
                        // After display the slot is emptied so the next load can request a new ad.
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

        // Assigned before loading starts, so isAdAvailable sees a pending request from now on.
        ad = new EmptyScanCallback();
        ad.load(activity, requestList, true);

        lastLoadTime = System.currentTimeMillis();

        shown = false;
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
                    // Runs whether success is true or false. The timestamp feeds
                    // isRequestIntervalPassed and is persisted through AppConfig.save.
                    AppConfig.getInstance(activity).setLastFullAdTime(System.currentTimeMillis());
                    AppConfig.getInstance(activity).save(activity);
                }
            });
            // Cleared so isReady stops applying expiry to the ad just shown.
            lastShowTime = 0;
            shown = true;
        }
    }

    public interface LoadCallback {
        void onComplete();
    }

}
