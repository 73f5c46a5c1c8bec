// Settings-page values kept in the app's preferences: the reset flag, the last sync time, the theme number.
package prefs;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class SettingPreferences {

    /** Asks the next start to reset the app (set before the data is deleted). */
    public static void setResetApp(Context context, boolean reset) {
        SettingsUtils.getPreferences(context).edit().putBoolean("reset_app", reset).apply();
    }

    public static void saveLastSyncTime(Context context) {
        SettingsUtils.getPreferences(context).edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
    }

    /** -1 when no sync has been done. */
    public static long getLastSyncTime(Context context) {
        return SettingsUtils.getPreferences(context).getLong("last_sync_time", -1L);
    }

    /** The chosen theme (skin) number; 0 the default one. */
    public static int getThemeValue(Context context) {
        return SettingsUtils.getPreferences(context).getInt("theme_id", 0);
    }
}
