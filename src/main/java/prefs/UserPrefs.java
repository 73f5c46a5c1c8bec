// Settings of the current user as the first-run PIN page names them: user id, data mode, lock type and the PIN's hash.
package prefs;

import android.content.Context;

import com.dralavia.periodcalendar.data.AppSettings;

public final class UserPrefs {

    public static int getUserId(Context context) {
        return AppSettings.getUserId(context);
    }

    /** How the user's data was started (0: with periods logged); def when not set yet. */
    public static int getDataMode(Context context, int def) {
        return SettingsPrefs.getPreferences(context).getInt("data_mode", def);
    }

    public static void setDataMode(Context context, int mode) {
        SettingsPrefs.getPreferences(context).edit().putInt("data_mode", mode).apply();
    }

    public static void setPasswordHash(Context context, String hash) {
        SettingsPrefs.getPreferences(context).edit().putString("password_hash", hash).apply();
    }

    /** 1: PIN. */
    public static void setPasswordType(Context context, int type) {
        SettingsPrefs.setLockType(context, type);
    }
}
