// Whether the period edit screen shows its tap-a-date hint banner (a user setting, on by default).
package unnamed;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class BannerConfig {

    public static boolean isEnabled(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("period_edit_hint", true);
    }
}
