// The user's display choices the entry screen reads: first day of the week and which sections show.
package prefs;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class UserSession {

    /** 0 Sunday, 1 Monday, 6 Saturday. */
    public static int getFirstDayOfWeek(Context context) {
        return SettingsUtils.getFirstDayOfWeek(context);
    }

    public static boolean isSexEnabled(Context context) {
        return SettingsUtils.isShowIntimate(context);
    }

    public static boolean isOvulationTestEnabled(Context context) {
        return SettingsUtils.isShowOvulationTest(context);
    }

    /** The user fixed the latest period's length, so a new start before it does not end it. */
    public static boolean isLatestPeriodFixed(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("latest_period_fixed", false);
    }
}
