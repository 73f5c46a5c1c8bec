// The app's main preferences file ("PC"), as the backup restore opens it.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class PcPreferences {

    public static SharedPreferences openPcPreferences(Context context) {
        return SettingsUtils.getPreferences(context);
    }
}
