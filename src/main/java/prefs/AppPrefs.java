// The first-run flag ("is_new_user": the setup has ended once the key is there).
package prefs;

import android.content.Context;

public final class AppPrefs {

    public static void setNewUser(Context context, boolean newUser) {
        if (newUser) {
            SettingsPrefs.getPreferences(context).edit().remove("is_new_user").apply();
        } else {
            SettingsPrefs.getPreferences(context).edit().putBoolean("is_new_user", false).apply();
        }
    }
}
