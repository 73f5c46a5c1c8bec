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

    /** The lock type (PIN or password) whose page asks for the lock. */
    public static int getPwdKey(Context context) {
        return ii.UserSession.getLockType(context);
    }

    /** The language index chosen in the settings (-1: the system's). */
    public static int getLanguageCode(Context context) {
        return unnamed.UserPrefs.getLanguage(context);
    }

    /** The bind id of B that this user saved (see ii.DatabaseConfig.getPartnerRole). */
    public static int getRole(Context context) {
        return ii.UserSession.getSavedBindIdFromB(context);
    }

    /** The user fixed the latest period's length, so a new start before it does not end it. */
    public static boolean isLatestPeriodFixed(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("latest_period_fixed", false);
    }
}
