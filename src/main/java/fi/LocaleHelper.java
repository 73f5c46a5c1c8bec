// The display settings the calendar grid reads: language index and which day marks (intimacy, protection, ovulation, pills) show.
package fi;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class LocaleHelper {

    /** The chosen language index, -1 for the system language. */
    public static int getLanguage(Context context) {
        return SettingsUtils.getLanguage(context);
    }

    public static boolean isSexEnabled(Context context) {
        return SettingsUtils.isShowIntimate(context);
    }

    public static boolean isProtectEnabled(Context context) {
        return SettingsUtils.isProtectionTracked(context);
    }

    public static boolean isOvulationEnabled(Context context) {
        return SettingsUtils.isOvulationEnabled(context);
    }

    public static boolean isPillEnabled(Context context) {
        return SettingsUtils.isPillEnabled(context);
    }

    /** The period switch of the cycle pages (irregular cycles counted in the prediction). */
    public static boolean getSmartPrediction(Context context) {
        return unnamed.LanguageUtil.isPeriodSwitchOn(context);
    }

    public static void setSmartPrediction(int value, Context context, boolean sync) {
        unnamed.LanguageUtil.setPeriodSwitch(value, context, sync);
    }
}
