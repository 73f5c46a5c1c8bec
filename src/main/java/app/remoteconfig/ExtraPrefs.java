// Per-setting extras kept beside the app's preferences: how a setting is compared when two devices' settings are merged (0 newest wins).
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class ExtraPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PC_extra", Context.MODE_PRIVATE);
    }

    public static int getCompareType(Context context, String key) {
        return getPreferences(context).getInt("compare_" + key, 0);
    }
}
