// The shared data state (inherited from DateUtils) under the name the pill caches use, with the saved reminder times.
package app.core;

import android.content.Context;

public class AppData extends DateUtils {

    public static final PeriodCalculator dateUtil = calculator;

    /** JSON array of {id, time} reminder times, "" when none is saved. */
    public static String getReminderTimes(Context context) {
        return getPrefs(context).getString("reminder_times", "");
    }

    public static void saveReminderTimes(Context context, String json) {
        getPrefs(context).edit().putString("reminder_times", json).apply();
    }
}
