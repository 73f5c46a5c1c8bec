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
}
