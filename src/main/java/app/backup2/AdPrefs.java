package app.backup2;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdSwitch;
import app.remoteconfig.GlobalSettings;

public class AdPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    /**
     * Ads count as disabled if any one of these holds: AdSwitch.enabled, the remote remove-ads
     * setting, or the stored "purchase_ads" flag.
     */
    /** The test group the user was put in (0 until one is assigned). */
    public static int getUserGroup(Context context) {
        return getPrefs(context).getInt("user_group", 0);
    }

    /** Remembers that a new user allowed notifications. */
    public static void setNotificationAllowed(Context context) {
        getPrefs(context).edit().putBoolean("notification_allowed", true).apply();
    }

    public static boolean isNotificationAllowed(Context context) {
        return getPrefs(context).getBoolean("notification_allowed", false);
    }

    public static boolean isAdsDisabled(Context context) {
        return AdSwitch.enabled || GlobalSettings.isRemoveAds(context) || getPrefs(context).getBoolean("purchase_ads", false);
    }

    public static void saveAdErrorCode(Context context, int errorCode) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ad_error_code", errorCode);
        // Code and time go into one apply(), so they are written together, asynchronously.
        editor.putLong("ad_error_time", System.currentTimeMillis());
        editor.apply();
    }

    /** The restore welcome event is sent once; true until then. */
    public static void markWelcomeReported(Context context) {
        getPrefs(context).edit().putBoolean("restore_welcome_report", false).apply();
    }

    public static void markRestoreWelcomeReported(Context context) {
        markWelcomeReported(context);
    }

    /** How the user started: 0 not yet known, 2 by restoring a backup. */
    public static int getNewUserType(Context context) {
        return getPrefs(context).getInt("new_user_type", 0);
    }

    public static void setNewUserType(int type, Context context) {
        getPrefs(context).edit().putInt("new_user_type", type).apply();
    }

    public static int getStartMode(Context context) {
        return getNewUserType(context);
    }

    public static void setStartMode(int type, Context context) {
        setNewUserType(type, context);
    }

    /** The app version the user started with; -1 until it is recorded. */
    public static int getInitVersion(Context context) {
        return getPrefs(context).getInt("init_version", -1);
    }

    public static void setInitVersion(Context context, int version) {
        getPrefs(context).edit().putInt("init_version", version).apply();
    }

    public static int getRestoreVersion(Context context) {
        return getInitVersion(context);
    }

    public static void setRestoreVersion(Context context, int version) {
        setInitVersion(context, version);
    }
}
