// The shared data state (app.core.DateUtils: the loaded periods, newest first) with the helpers under the names the old fertility report uses.
package com.dralavia.periodcalendar.a;

import android.content.Context;

import com.dralavia.periodcalendar.common.ChartDataHelper;
import com.dralavia.periodcalendar.common.CycleCalculator;

import app.remoteconfig.SettingsUtils;

public class AppSettings extends app.core.DateUtils {

    public static final CycleCalculator dateUtils = com.dralavia.periodcalendar.common.AppSettings.DateUtils;
    public static final ChartDataHelper localDataSource = com.dralavia.periodcalendar.common.AppSettings.LocalDataSource;

    /** Whether the fertile window is hidden from the report. */
    public static boolean isFertileHidden(Context context) {
        return !SettingsUtils.isFertileShown(context);
    }

    /** The usual menses length of the settings (the fertility report compares the logged bleeding spans with it). */
    public static int getCycleLength(Context context) {
        return getDefaultPeriodLength(context);
    }
}
