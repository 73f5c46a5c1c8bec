// The calendar's simple mode (a plain month grid with no state helper): stored in the app preferences, off by default.
package unnamed;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class ModeSettings {
    public static boolean isSimpleMode(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("simple_mode", false);
    }
}
