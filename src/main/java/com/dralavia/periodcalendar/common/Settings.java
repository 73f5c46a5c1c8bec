// Settings of the old first-run screen on top of the app's data helpers (app.core.DateUtils): user init, layout direction, tips, the date choice.
package com.dralavia.periodcalendar.common;

import android.content.Context;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.remoteconfig.SettingsUtils;
import unnamed.CommonUtils;

public class Settings extends DateUtils {

    public static final PeriodCalculator dataHelper = calculator;

    /** The first-run settings are made: the app no longer starts as for a new user. */
    public static void initUserSettings(Context context) {
        CommonUtils.setFirstLaunch(context, false);
    }

    public static boolean isRtlLayout(Context context) {
        return com.dralavia.periodcalendar.config.AppSettings.isRtlLayout(context);
    }

    /** How the first period start was given at setup: -1 not yet, 0 a date was entered, 1 skipped. */
    public static int getNewUserDateState(Context context) {
        return getPreferences(context).getInt("new_user_date_state", -1);
    }

    public static void setNewUserDateState(Context context, int state) {
        getPreferences(context).edit().putInt("new_user_date_state", state).apply();
    }

    /** The language index chosen in the settings. */
    public static int getLanguage(Context context) {
        return SettingsUtils.getLanguageIndex(context);
    }

    /** The "?" help icons next to the first-run fields are shown. */
    public static boolean isTipsEnabled(Context context) {
        return getPreferences(context).getBoolean("show_tips", true);
    }
}
