// Settings and shared helpers under the names the old report fragments (temperature and weight charts) use; see config.AppSettings.
package com.dralavia.periodcalendar.common;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class AppSettings extends com.dralavia.periodcalendar.config.AppSettings {

    /** The date calculator of the charts. */
    public static final CycleCalculator DateUtils = new CycleCalculator();
    /** The notes store the charts read temperatures and weights from. */
    public static final ChartDataHelper LocalDataSource = new ChartDataHelper();

    /** 0 Celsius, 1 Fahrenheit (also the index into the temperature_unit array). */
    public static int getTempUnit(Context context) {
        return SettingsUtils.getTemperatureUnit(context);
    }

    /** The index into the weight_unit array. */
    public static int getWeightUnitIndex(Context context) {
        return SettingsUtils.getWeightUnit(context);
    }

    /** The first day of the week: 0 Sunday, 1 Monday, 6 Saturday. */
    public static int getWeekStartDay(Context context) {
        return SettingsUtils.getFirstDayOfWeek(context);
    }

    /** Average cycle and period length (days) as text, for the report's cycle log. */
    public static String getAverageCycle() {
        com.dralavia.periodcalendar.base.BaseApp app = com.dralavia.periodcalendar.base.BaseApp.getInstance();
        return app == null ? "/" : String.valueOf(calculator.getAverageCycleLength(app));
    }

    public static String getAveragePeriod() {
        com.dralavia.periodcalendar.base.BaseApp app = com.dralavia.periodcalendar.base.BaseApp.getInstance();
        return app == null ? "/" : String.valueOf(calculator.getAveragePeriodLength(app));
    }

    public static boolean isPredictionEnabled(Context context) {
        return SettingsUtils.isPredictionEnabled(context);
    }

    public static void setPregnant(Context context, boolean pregnant) {
        SettingsUtils.setPregnant(context, pregnant);
    }

    /** Marks that the user removed a pregnancy record from the log. */
    public static void setPregnancyRemoved(Context context, boolean removed) {
        SettingsUtils.getPreferences(context).edit().putBoolean("pregnancy_removed", removed).apply();
    }

    /** Whether the fertile window is shown. */
    public static boolean isFertileVisible(Context context) {
        return SettingsUtils.isFertileShown(context);
    }
}
