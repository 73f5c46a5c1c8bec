// Ad-related choices from the remote settings: the start page layout and the effect style.
package app.remoteconfig;

import android.content.Context;

import app.ads.AdPreferences;

public class RemoteAdConfig {

    public static int pickAppWallType(Context context) {
        return readInt(context, "pc_app_wall_type");
    }

    public static int pickFunnyEffect(Context context) {
        return readInt(context, "pc_funny_effect");
    }

    /** Whether the remote settings allow JobScheduler jobs; allowed unless set to 0. */
    public static boolean isUseJob(Context context) {
        return !"0".equals(context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getString("pc_use_job", "1"));
    }

    private static int readInt(Context context, String key) {
        String value = context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getString(key, "0");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Remote log level for Crashlytics: -1 off, 0 and higher on (default 0). */
    public static int getUseC(Context context) {
        return AdPreferences.getInt(context, "use_c", 0);
    }

    /** Whether log lines are passed to Crashlytics (on by default). */
    public static boolean isCrashLogEnabled(Context context) {
        return AdPreferences.getInt(context, "crash_log_enabled", 1) == 1;
    }

    /** Whether caught exceptions are recorded as non-fatal (on by default). */
    public static boolean isNonCrash(Context context) {
        return AdPreferences.getInt(context, "non_crash", 1) == 1;
    }

    /** How long a loaded ad may wait before it is shown (default 1 hour). */
    public static long getAdExpiredTime(Context context) {
        return AdPreferences.getInt(context, "ad_expired_time", 60 * 60 * 1000);
    }

    /** How long a request may stay unanswered before a new one may start (default 30 s). */
    public static long getAdRequestInterval(Context context) {
        return AdPreferences.getInt(context, "ad_request_interval", 30 * 1000);
    }

    /** Links of the reminder tutorial videos by language, as JSON {"en":"https://...","pt_BR":...}; "" when none. */
    public static String getReminderVideos(Context context) {
        return context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getString("pc_reminder_videos", "");
    }

    /** Texts of the permission guide dialog by language, as JSON {"de":{"auto_start":...}}; "" when none. */
    public static String getPermissionText(Context context) {
        return context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getString("pc_permission_text", "");
    }
}
