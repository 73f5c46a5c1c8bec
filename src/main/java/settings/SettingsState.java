// Whether this device's settings are still in their first-start state (no language chosen yet), so a restore may take the backup's locale settings.
package settings;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class SettingsState {

    /** True while no language has been chosen on this device ("language" is still -1). */
    public static boolean isInit(Context context) {
        return SettingsUtils.getLanguage(context) == -1;
    }
}
