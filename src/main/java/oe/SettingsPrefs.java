// The reminder and temperature settings under the names the old-UI reminder screens use; the rest comes from app.remoteconfig.SettingsUtils.
package oe;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class SettingsPrefs extends SettingsUtils {

    /** Predicted periods are shown, so cycle reminders can be set. */
    public static boolean isFuturePeriodEnabled(Context context) {
        return isShowPredictPeriod(context);
    }

    /** Contraception tracking is on, so contraceptive reminders are listed. */
    public static boolean isBirthControlEnabled(Context context) {
        return isAvoidPillEnabled(context);
    }

    /** The standard (cover line) temperature in °C; 36.5 until set. */
    public static float getStandardTemp(Context context) {
        return getPreferences(context).getFloat("standard_temp", 36.5f);
    }

    public static void setStandardTemp(Context context, float celsius) {
        getPreferences(context).edit().putFloat("standard_temp", celsius).apply();
    }

    // Whether each cycle reminder was ever set by the user.

    public static void markPeriodAlertSet(Context context) {
        getPreferences(context).edit().putBoolean("period_alert_set", true).apply();
    }

    public static void markFertilityAlertSet(Context context) {
        getPreferences(context).edit().putBoolean("fertility_alert_set", true).apply();
    }

    public static void markOvulationAlertSet(Context context) {
        getPreferences(context).edit().putBoolean("ovulation_alert_set", true).apply();
    }

    public static void markPeriodInputAlertSet(Context context) {
        getPreferences(context).edit().putBoolean("input_alert_set", true).apply();
    }

    /** Height unit: 0 cm, 1 in, 2 m, 3 ft+in (the key the height screen writes). */
    public static int getHeightUnit(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getInt("height_unit", 0);
    }

    /** The last height entered, in cm. */
    public static double getSavedHeight(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getFloat("last_height", 0f);
    }

    /** The last weight entered, in kg. */
    public static double getSavedWeight(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getFloat("last_weight", 0f);
    }

    public static void saveLastWeight(Context context, float kg) {
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().putFloat("last_weight", kg).apply();
    }

    /** Weight unit: 0 lb, 1 kg. */
    public static void saveWeightUnit(Context context, int unit) {
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().putInt("weight_unit", unit).apply();
    }
}
