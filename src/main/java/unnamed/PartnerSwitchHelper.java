// The partner notifications a linked user can switch in the reminder list (1 period, 2 fertile window, 3 mood and symptoms), kept in the "Partner" preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ii.DatabaseConfig;

public final class PartnerSwitchHelper {

    public static boolean isPartnerB(Context context) {
        return DatabaseConfig.hasPartnerB(context);
    }

    /** Switches 1 and 2; newer switch versions add 3. */
    public static List<Integer> getSwitches(boolean extended) {
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        if (extended) {
            list.add(3);
        }
        return list;
    }

    /** The stored state of a switch, or null when the user never changed it. */
    public static Boolean getSwitchState(int id, Context context) {
        SharedPreferences prefs = DatabaseConfig.getPartnerPrefs(context);
        String key = "partner_switch_" + id;
        if (prefs == null || !prefs.contains(key)) {
            return null;
        }
        return prefs.getBoolean(key, false);
    }

    public static void setSwitchState(int id, boolean on, Context context) {
        SharedPreferences prefs = DatabaseConfig.getPartnerPrefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean("partner_switch_" + id, on).apply();
        }
    }
}
