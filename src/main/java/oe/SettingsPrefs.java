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
}
