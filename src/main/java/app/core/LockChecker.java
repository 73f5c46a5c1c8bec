/*
 * Decides whether the app lock applies. There is no lock without a context, or when the lock key
 * is empty or equals one fixed key. Otherwise the lock always applies, unless the useMetric
 * setting is on; then it applies only once the configured minutes have passed since
 * markUnlockTime.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdPreferences;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;

public class LockChecker {
    /** Last unlock time in milliseconds. */
    public long lastUnlockTime = 0;

    public boolean isLocked(Context context) {
        if (context == null) {
            return false;
        }
        String lockKey = SettingsUtils.getLockKey(context);
        if (TextUtils.isEmpty(lockKey) || lockKey.equals("52ad07b08b2e3356b7000004")) {
            return false;
        } else {
            if (AppSettings.getInstance().useMetric) {
                int lockTimeMinute = 2;
                try {
                    // An unparsable lock_time_pc keeps the 2-minute default and records the error.
                    // A value of 0 is also turned back into 2 below.
                    lockTimeMinute = Integer.parseInt(AdPreferences.getString(context, "lock_time_pc", "2"));
                } catch (Throwable tb) {
                    CrashReporter.getInstance().recordException2(context, tb);
                }
                if (lockTimeMinute == 0) {
                    lockTimeMinute = 2;
                }
                // Example: "5" gives a limit of 300000 ms. While lastUnlockTime is still 0, the
                // elapsed time is the whole epoch time, so the check locks.
                long timeHadUnlock = System.currentTimeMillis() - lastUnlockTime;
                long limitTime = lockTimeMinute * 60 * 1000L;
                return timeHadUnlock > limitTime;
            } else {
                return true;
            }
        }
    }

    public void markUnlockTime() {
        lastUnlockTime = System.currentTimeMillis();
    }

}
