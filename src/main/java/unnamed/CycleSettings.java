// Strict cycle mode: a period start or end on/after the latest start is not edited directly (the reset dialog is offered instead); stored in the app preferences, off by default.
package unnamed;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class CycleSettings {
    public static boolean isStrictMode(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("strict_mode", false);
    }
}
