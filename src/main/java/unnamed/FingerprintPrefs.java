// The fingerprint-unlock switch; "user_fingerprint" is the name the security screen reads it under ("fingerprint_enabled" in the preferences).
package unnamed;

import android.content.Context;

import app.handler.MainHandler;
import app.remoteconfig.SettingsUtils;

public final class FingerprintPrefs {
    private static String key(String name) {
        return "user_fingerprint".equals(name) ? "fingerprint_enabled" : name;
    }

    public static boolean getBoolean(String name, boolean def) {
        Context context = MainHandler.getContext();
        return context != null && SettingsUtils.getPreferences(context).getBoolean(key(name), def);
    }

    public static void put(Context context, String name, boolean value) {
        SettingsUtils.getPreferences(context).edit().putBoolean(key(name), value).apply();
    }

    public static String getString(String name, String def) {
        Context context = MainHandler.getContext();
        return context == null ? def : SettingsUtils.getPreferences(context).getString(key(name), def);
    }

    public static void put(Context context, String name, String value) {
        SettingsUtils.getPreferences(context).edit().putString(key(name), value).apply();
    }
}
