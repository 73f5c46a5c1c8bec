// Re-arms the day-bound alarms (the update after midnight, the twice-daily reminder check and the check job) when the date or time zone changes.
package bm;

import android.content.Context;

import app.alarm.DailyAlarmScheduler;

public class DateChangeHandler {
    private static DateChangeHandler instance;

    public static synchronized DateChangeHandler getInstance() {
        if (instance == null) {
            instance = new DateChangeHandler();
        }
        return instance;
    }

    /** The midnight update was set for the old day (or zone), so all day-bound alarms are set again. */
    public void onDateChanged(Context context) {
        DailyAlarmScheduler.getInstance().resetAlarms(context);
    }
}
