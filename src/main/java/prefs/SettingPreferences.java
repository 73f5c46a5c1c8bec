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

    /** The pet was changed, so the screens showing it draw it again. */
    public static void markPetChanged(Context context) {
        SettingsUtils.getPreferences(context).edit().putBoolean("pet_changed", true).apply();
    }

    /** Image of the current pet: a drawable id or a file path, kept as text. */
    public static void setPetIcon(Context context, Object icon) {
        SettingsUtils.getPreferences(context).edit().putString("pet_icon", icon == null ? "" : String.valueOf(icon)).apply();
    }

    /** Locked pets are unlocked by watching a video; remote config may switch that off. */
    public static boolean isPetVideoEnabled(Context context) {
        return Boolean.parseBoolean(unnamed.FirebaseConfig.getString(context, "pet_video_enabled", "true"));
    }

    /** State of the running pet unlock: 0 none started. */
    public static void setPetUnlockState(Context context, int state) {
        SettingsUtils.getPreferences(context).edit().putInt("pet_unlock_state", state).apply();
    }
}
