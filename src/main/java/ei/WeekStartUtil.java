// Calendar display settings of the old pickers: the day the week starts on.
package ei;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class WeekStartUtil {

    /** 0 Sunday first, 1 Monday first, other values Saturday first (SettingsUtils.getWeekStartStyle). */
    public static int getWeekStartType(Context context) {
        return SettingsUtils.getWeekStartStyle(context);
    }
}
