// Sets the cycle reminders (period, fertile window, ovulation, log-your-period) again after their settings changed.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import app.alarm.PeriodAlarmScheduler;

public class AlarmScheduler {

    public static void schedule(Context context) {
        PeriodAlarmScheduler.getInstance().reschedule(context.getApplicationContext(), false);
    }

    /** Sets the pill reminders again from the pill table (the older pill reminder pages call it after saving). */
    public static void rescheduleAlarms(Context context) {
        ne.AppConfig.pillManager.refreshPills(context);
    }

    public static void updateAlarms(Context context) {
        rescheduleAlarms(context);
    }

    public static void refresh(Context context) {
        rescheduleAlarms(context);
    }
}
