// The user's stored settings ("PC" preferences): current user, lock key and type, shown items.
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.remoteconfig.SettingsUtils;

public class SettingsPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    /** The uid of the current user. */
    public static int getCurrentUserId(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getUserId(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getUserKey(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getSecurityKey(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    /** The stored lock key: empty or a fixed default when no lock is set. */
    public static String getPassword(Context context) {
        return SettingsUtils.getLockKey(context);
    }

    public static void setPassword(Context context, String key) {
        SettingsUtils.setLockKey(context, key);
    }

    public static void setSecurityKey(Context context, String key) {
        SettingsUtils.setLockKey(context, key);
    }

    /** 0: text password, other values: PIN. */
    public static int getLockType(Context context) {
        return getPreferences(context).getInt("lock_type", 0);
    }

    public static void setLockType(Context context, int type) {
        getPreferences(context).edit().putInt("lock_type", type).apply();
    }

    public static void setSecurityType(Context context, int type) {
        setLockType(context, type);
    }

    public static boolean isFingerprintEnabled(Context context) {
        return getPreferences(context).getBoolean("fingerprint_enabled", false);
    }

    public static void setSecurityEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("fingerprint_enabled", enabled).apply();
    }

    public static int getPetId(Context context) {
        return getPreferences(context).getInt("pet_id", -1);
    }
}
