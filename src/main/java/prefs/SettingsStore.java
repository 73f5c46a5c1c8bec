// Remote settings read by the old settings page: the reminder-help test group and whether to ask for a rating.
package prefs;

import android.content.Context;

import unnamed.FirebaseConfig;

public class SettingsStore {

    public static String getReminderHelpGroup(Context context) {
        return FirebaseConfig.getString(context, "reminder_help_group", "A");
    }

    public static boolean isRateEnabled(Context context) {
        return !"0".equals(FirebaseConfig.getString(context, "rate_enabled", "1"));
    }

    /** The remote reminder-guide setting ("" turns the permission guide off). */
    public static String getReminderGuide(Context context) {
        return FirebaseConfig.getString(context, "reminder_guide", "");
    }

    /** Backup opens the cloud sync screen unless the remote "sync_enabled" is "0" (then the local backup screen). */
    public static boolean isSyncEnabled(Context context) {
        return !"0".equals(FirebaseConfig.getString(context, "sync_enabled", "1"));
    }

    // Gift box page (setting/GiftActivity): 1 once the page was opened; the remote "gift_config" is {"url": ...}.
    public static int getGiftState(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getInt("gift_state", 0);
    }

    public static void setGiftState(Context context, int state) {
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().putInt("gift_state", state).apply();
    }

    public static String getGiftConfig(Context context) {
        return FirebaseConfig.getString(context, "gift_config", "");
    }

    /** Address of the built-in gift page for the given path (used when the remote config has none). */
    public static String buildGiftUrl(String path) {
        return "https://gift.example/" + path;
    }
}
