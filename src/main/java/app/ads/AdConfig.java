/*
 * Keeps one lazily created AdConfig that fetches remote string settings and serves them with a
 * caller-supplied default as fallback. The constructor starts a fetch, and later fetches are
 * skipped until cacheExpiry has passed since the last success, or while one is still in flight.
 * Each fetch call reports through Callback whether it actually completed a new fetch. getString
 * reads from the same remoteConfig field and creates it itself if no fetch has set it yet.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

import app.debug.DebugMode;

import app.config.i_2;
import app.config.j;

import s9.f_2;
import s9.g_2;

public class AdConfig {

    /**
     * Starting at -1 makes the first elapsed-time check exceed the expiry, so the first fetch
     * always proceeds.
     */
    private static long lastFetchTime = -1;
    /**
     * 3600 * 1000 * 12 = 43,200,000 ms, i.e. 12 hours between successful fetches.
     */
    private static long cacheExpiry = 3600 * 1000 * 12L;
    private static AdConfig instance;
    private com.google.firebase.remoteconfig.a_2 remoteConfig;
    /**
     * Set before a request starts and cleared in every outcome path, so a second caller cannot
     * start an overlapping fetch.
     */
    private boolean fetching = false;

    private AdConfig(Callback callback) {
        fetch(callback);
    }

    /**
     * The callback is used only on the call that creates the instance; later callers get the
     * existing instance and their callback is ignored.
     */
    public synchronized static AdConfig getInstance(Callback callback) {
        if (instance == null) {
            instance = new AdConfig(callback);
        }
        return instance;
    }

    /**
     * Returns defaultValue for an empty key, a null lookup result, or any Throwable.
     */
    public String getString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) {
                remoteConfig = com.google.firebase.remoteconfig.a_2.i();
            }
            if (!TextUtils.isEmpty(key)) {
                j value = remoteConfig.k(key);
                if (value != null) {
                    return value.a();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return defaultValue;
    }

    public synchronized void fetch(Callback callback) {
        try {
            // Example: with the last success one hour ago, 3,600,000 is not above 43,200,000, so
            // the caller gets false and nothing is fetched.
            boolean shouldFetch = (System.currentTimeMillis() - lastFetchTime) > cacheExpiry;
            if (!shouldFetch) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            } else {
                lastFetchTime = -1;
            }
            // A caller arriving mid-fetch gets false at once; only the first caller's listeners
            // report the outcome.
            if (fetching) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            fetching = true;
            g_2<Boolean> success = new g_2<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Log.e("ad_log", aBoolean + "  x ");
                    // The time is stamped only on success, so a failed fetch can be retried on the
                    // next call; the callback gets true whatever boolean arrived.
                    lastFetchTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    fetching = false;
                }
            };
            f_2 failed = new f_2() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    fetching = false;
                }
            };
            i_2 settings;
            // Debug mode passes 5 instead of 3600 to e; both builds pass 60 to d.
            if (DebugMode.enabled) {
                settings = new i_2.b_2().e(5L).d(60L).c();
            } else {
                settings = new i_2.b_2().e(3600L).d(60L).c();
            }
            remoteConfig = com.google.firebase.remoteconfig.a_2.i();
            remoteConfig.r(settings);
            remoteConfig.h()
                    .i(success)
                    .g(failed);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any throw during setup still answers the callback and clears fetching, so later
            // fetches are not blocked.
            if (callback != null) {
                callback.onResult(false);
            }
            fetching = false;
        }
    }

    public interface Callback {
        /**
         * True only when this call's own fetch succeeded.
         */
        void onResult(boolean isLatest);
    }

}
