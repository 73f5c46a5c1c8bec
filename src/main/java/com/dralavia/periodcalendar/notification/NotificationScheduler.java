// Sets every reminder again: the cycle reminders, the pill reminders, the water reminders, the daily log reminder and the daily alarms (after a reboot, a time zone change or a network change).
package com.dralavia.periodcalendar.notification;

import android.content.Context;

import app.alarm.DailyAlarmScheduler;
import app.alarm.PeriodAlarmScheduler;
import app.alarm.PillAlarmScheduler;
import app.alarm.WaterAlarmScheduler;

public class NotificationScheduler {
    private static NotificationScheduler instance;

    public static synchronized NotificationScheduler getInstance() {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    public void reschedule(Context context) {
        PeriodAlarmScheduler.getInstance().reschedule(context, false);
        PillAlarmScheduler.getInstance().rescheduleAll(context);
        WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
        DailyAlarmScheduler.getInstance().resetAlarms(context);
        unnamed.ReminderScheduler.getInstance().updateDailyReminder(context, true);
    }
}
