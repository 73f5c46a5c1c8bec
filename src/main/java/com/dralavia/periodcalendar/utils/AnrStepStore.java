/*
 * Persists small counters and a step log in the shared preferences that AppSettings provides. Each
 * integer value has a getter that defaults to 0 and a setter that writes with commit, so the value
 * is on disk before the setter returns. This matters when the caller is a crash handler that is
 * about to end the process. The string log only grows through addAlreadyAnrStep, which reads the
 * stored value before it writes.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.config.AppSettings;

public class AnrStepStore {
    public static int getAnrTracker(Context context) {
        return AppSettings.getPreferences(context).getInt("anr_tracker", 0);
    }
    public static void setAnrTracker(Context context, int tracker) {
        // commit() writes synchronously, while apply() would only queue the write, which a process
        // that dies right after could lose.
        AppSettings.getPreferences(context).edit().putInt("anr_tracker", tracker).commit();
    }
    public static int getAnrStep(Context context) {
        return AppSettings.getPreferences(context).getInt("anr_step", 0);
    }
    public static void setAnrStep(Context context, int step) {
        AppSettings.getPreferences(context).edit().putInt("anr_step", step).commit();
    }
    public static int getInitAdStep(Context context) {
        return AppSettings.getPreferences(context).getInt("init_ad_step", 0);
    }
    public static void setInitAdStep(Context context, int step) {
        AppSettings.getPreferences(context).edit().putInt("init_ad_step", step).commit();
    }
    public static int getInitFanAdStep(Context context) {
        return AppSettings.getPreferences(context).getInt("init_fan_ad_step", 0);
    }
    public static void setInitFanAdStep(Context context, int step) {
        AppSettings.getPreferences(context).edit().putInt("init_fan_ad_step", step).commit();
    }
    public static String getAlreadyAnrStep(Context context) {
        // Starts as the empty string, so the first appended step is stored as "#step".
        return AppSettings.getPreferences(context).getString("already_anr_step", "");
    }
    /**
     * Steps are joined with a leading "#": adding "a" then "b" gives "#a#b". The check matches
     * whole steps, so a step already stored is not added again, while "1" after "12" still is.
     */
    public static void addAlreadyAnrStep(Context context, String step) {
        String string = getAlreadyAnrStep(context);
        // Adding "#" to the stored string lets the last step match the same "#step#" pattern as
        // the steps before it.
        if(!(string + "#").contains("#" + step + "#")){
            string = string+"#"+step;
            AppSettings.getPreferences(context).edit().putString("already_anr_step", string).commit();
        }
    }
}
