// Settings kept in the app's SharedPreferences ("PC") under the names the pill and notification screens use.
package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PC", Context.MODE_PRIVATE);
    }

    /** Snoozed pill reminders as a JSON array of {id, time}; "" when none. */
    public static String getPillSnoozeJson(Context context) {
        return getPreferences(context).getString("pill_snooze", "");
    }

    public static void savePillSnoozeJson(Context context, String json) {
        getPreferences(context).edit().putString("pill_snooze", json).apply();
    }

    // The user table and the current user, for the password screens.
    public static final UserDataHelper userDao = AppDataManager.userDao;

    public static int getCurrentUserId(Context context) {
        return AppDataManager.getCurrentUserId(context);
    }

    public static int getUserId(Context context) {
        return AppDataManager.getUserId(context);
    }

    /** True until the first-run setup has stored the new-user flag. */
    public static boolean isNewUser(Context context) {
        return !getPreferences(context).contains("is_new_user");
    }
}
