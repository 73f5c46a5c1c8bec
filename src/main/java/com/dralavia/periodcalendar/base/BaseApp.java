/*
 * Sets up the app process when it starts, then shows app-open ads when the user returns to the
 * app. onCreate installs a crash handler and the saved language, reads the ad-free flag, copies
 * remote-config picks into AppSettings, initialises ads and billing, and sets the device id as the
 * user id for Crashlytics and Analytics on a separate thread. A lifecycle callback counts started
 * activities. When the count rises from zero, it shows the primary app-open ad, or the secondary
 * one if the primary is not ready. When the count drops back to zero, it loads the secondary ad.
 * The public static flags are shared state that other screens set to change this behaviour, and
 * the lock checks go through one lazily created LockChecker.
 */
package com.dralavia.periodcalendar.base;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.sync.SyncActivity;

import app.ads2.AdConfigs;
import adinit.AdInitializer;
import ads.AddNoteAdManager;
import ads.PetsVideoAdManager;
import ads.UnlockPetsFullAdManager;
import app.ads3.AdOpenManager;
import app.ads3.AdOpenSecondManager;
import billing.PurchaseManager;
import app.core.LockChecker;
import holder.ContextHolder;
import app.remoteconfig.SettingsUtils;
import app.backup2.AndroidUtils;
import app.backup2.CrashHandler;
import app.backup2.DeviceInfo;
import app.backup2.LanguageUtils;

public class BaseApp extends MultiDexApplication {

    /**
     * When true, no app-open ad is shown when the app comes to the foreground and none is loaded
     * when it goes to the background, because all three ad conditions below test it.
     */
    public static boolean suppressPopups = false;
    /** Cleared before handing the user to another app (share, mail), whose return is no new app start. */
    public static boolean lockOnResume = true;
    /** A data refresh of the main screen is due (cleared when a backup starts). */
    public static boolean pendingRefresh = false;
    /** A theme was applied on the theme screen: screens made earlier redraw in the new theme. */
    public static boolean themeChanged = false;
    /** Set when the old theme page closes: the screens refresh their look. */
    public static boolean needRefresh = false;
    /**
     * When true, a MainActivity start or stop neither shows nor loads an app-open ad.
     */
    public static boolean skipMainActivity = false;
    /**
     * Read from settings once in onCreate.
     */
    public static boolean adFree;
    /**
     * Set true by any activity resume and false once no started activity is left.
     */
    public static boolean isForeground = false;
    public static boolean isDebug = false;
    public static boolean debugMode = false;
    public static boolean appStarted = false;
    /**
     * Assigned in onCreate, so getInstance returns null before the application object is created.
     */
    private static BaseApp instance;

    /** Finishes every live activity of the app (the first-run PIN page's "later"). */
    public void finishActivities() {
        // Walks the shared activity list and skips activities that are already finishing, so none
        // is asked to finish twice.
        for (android.app.Activity activity : unnamed.ActivityStack.activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /** A lock (PIN or password) is set when the stored lock key is neither empty nor the default. */
    public boolean isPasswordEnabled(android.content.Context context) {
        String lockKey = SettingsUtils.getLockKey(context);
        // A null or empty key means no lock, and so does the one fixed value compared here.
        return lockKey != null && !lockKey.isEmpty() && !lockKey.equals("52ad07b08b2e3356b7000004");
    }

    /** Touches are blocked (and the PIN asked for) while the lock is due. */
    public boolean shouldBlockTouch(android.content.Context context) {
        return getAdHelper().isLocked(context);
    }

    /** A touch that went through keeps the app unlocked for the lock interval. */
    public void onTouchAllowed() {
        getAdHelper().markUnlockTime();
    }

    /**
     * Counts activities that have started but not yet stopped, and zero means the app is in the
     * background. Example: A starts (1), B starts (2), A stops (1), then Home is pressed and B
     * stops (0), so the next start with a count of 0 is treated as a return to the app.
     */
    private int startedActivityCount = 0;


    private static LockChecker adHelper;

    /**
     * Created on the first call and shared by every later caller, including the touch and lock
     * methods above.
     */
    public static LockChecker getAdHelper() {
        if (adHelper == null) {
            adHelper = new LockChecker();
        }
        return adHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run during the rest of onCreate can already use getInstance.
        instance = this;

        // A failure while installing the crash handler or the locale is only printed, and startup
        // continues.
        try {

            // Uncaught exceptions on threads without their own handler go to CrashHandler from
            // this point on.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

            LanguageUtils.setAppLocale(this, SettingsUtils.getLanguageIndex(this));

            new AsyncTask<Integer, Integer, String>() {

                @Override
                protected String doInBackground(Integer... integers) {

                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        adFree = settings.AppSettings.isAdFree(this);

        // The remote-config picks are stored in the app-wide settings before ads are initialised
        // on the next steps.
        app.core.AppSettings.getInstance().startPage = app.remoteconfig.RemoteAdConfig.pickAppWallType(this);
        app.core.AppSettings.getInstance().fontSize = app.remoteconfig.RemoteAdConfig.pickFunnyEffect(this);

        AdInitializer.init(this);


        // Registers the "remove_ads" product with the shared purchase manager.
        PurchaseManager
                .instance
                .addProductId("remove_ads");

        ContextHolder.context = this;

        // The device id lookup runs off the main thread so onCreate does not wait for it; the same
        // id goes to Crashlytics and Analytics, and any failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = DeviceInfo.getInstance(BaseApp.this).getDeviceId(BaseApp.this);
                    FirebaseCrashlytics.getInstance().setUserId(deviceId);
                    FirebaseAnalytics.getInstance(BaseApp.this).setUserId(deviceId);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();


        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(final Activity activity) {

                // For a SyncActivity, when AndroidUtils.isAlwaysFinishActivities reports true, the
                // start is counted but no ad is considered.
                if (AndroidUtils.isAlwaysFinishActivities(activity) && activity instanceof SyncActivity) {
                    startedActivityCount++;
                    return;
                }

                // The primary app-open ad is shown only on the first start after being in the
                // background (count 0), and only when that ad is ready. The activity must not be a
                // BaseAdActivity, no pets video or unlock-pets ad may be pending, no add-note ad
                // may be showing, and popups must not be suppressed.
                if (startedActivityCount == 0 &&
                        AdOpenManager.getInstance().isReady(activity) &&
                        !(activity instanceof BaseAdActivity) &&
                        !PetsVideoAdManager.getInstance().isAdValid(activity) &&
                        !UnlockPetsFullAdManager.getInstance().isReady(activity) &&
                        !suppressPopups &&
                        !AddNoteAdManager.getInstance().isShowing() &&
                        !(skipMainActivity && activity instanceof MainActivity)) {

                    // Opening from a notification, while the lock is due, or into MainActivity
                    // delays the ad: 100 ms for MainActivity and 500 ms otherwise. A notification
                    // opening another screen waits 500 ms; any other start shows the ad at once.
                    if (activity.getIntent().getBooleanExtra("notification", false)
                            || BaseApp.getAdHelper().isLocked(activity)
                            || activity instanceof MainActivity) {
                        long delay = activity instanceof MainActivity ? 100L : 500L;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AdOpenManager.getInstance().show(activity);
                            }
                        }, delay);
                    } else {
                        AdOpenManager.getInstance().show(activity);
                    }
                }

                // The same checks apply to the secondary app-open ad, but only when the primary is
                // not ready, so the secondary serves as the fallback.
                if (startedActivityCount == 0 &&
                        !AdOpenManager.getInstance().isReady(activity) &&
                        AdOpenSecondManager.getInstance().isReady(activity) &&
                        !(activity instanceof BaseAdActivity) &&
                        !PetsVideoAdManager.getInstance().isAdValid(activity) &&
                        !UnlockPetsFullAdManager.getInstance().isReady(activity) &&
                        !suppressPopups &&
                        !AddNoteAdManager.getInstance().isShowing() &&
                        !(skipMainActivity && activity instanceof MainActivity)) {
                    if (activity.getIntent().getBooleanExtra("notification", false)
                            || BaseApp.getAdHelper().isLocked(activity)
                            || activity instanceof MainActivity) {
                        long delay = activity instanceof MainActivity ? 100L : 500L;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AdOpenSecondManager.getInstance().show(activity);
                            }
                        }, delay);
                    } else {
                        AdOpenSecondManager.getInstance().show(activity);
                    }
                }
                // Incremented after the checks, so they see the count from before this activity
                // started.
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                isForeground = true;

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(final Activity activity) {
                // The count falls to zero only when the last started activity stops, which marks
                // the app as in the background.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    isForeground = false;
                }
                // On going to the background with no primary ad ready, the secondary ad is loaded
                // with items built from the device's ad tags, so it can be shown at the next
                // return. Unlike the show paths, this path has no BaseAdActivity check.
                if (startedActivityCount == 0 &&
                        !AdOpenManager.getInstance().isReady(activity) &&
                        !PetsVideoAdManager.getInstance().isAdValid(activity) &&
                        !UnlockPetsFullAdManager.getInstance().isReady(activity) &&
                        !suppressPopups &&
                        !AddNoteAdManager.getInstance().isShowing() &&
                        !(skipMainActivity && activity instanceof MainActivity)) {

                    AdOpenSecondManager.getInstance().load(activity,
                            AdConfigs.getBackOpenItems(activity, DeviceInfo.getInstance(activity).getAdTagsJson(activity)));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
