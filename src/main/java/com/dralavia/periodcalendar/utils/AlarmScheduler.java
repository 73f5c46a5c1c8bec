// Sets the cycle reminders (period, fertile window, ovulation, log-your-period) again after their settings changed.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import app.alarm.PeriodAlarmScheduler;

public class AlarmScheduler {

    public static void schedule(Context context) {
        PeriodAlarmScheduler.getInstance().reschedule(context.getApplicationContext(), false);
    }
}
