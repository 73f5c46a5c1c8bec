// Receives the reminder alarms: "alert_notification" shows the reminder with the alarm's id (id 0, the twice-daily check, sets every reminder again); "updatedata" refreshes the day's data after midnight.
package com.dralavia.periodcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.DailyAlarmScheduler;
import app.alarm.PeriodAlarmScheduler;
import app.alarm.PillAlarmScheduler;
import app.alarm.ReminderNotifier;
import app.alarm.WaterAlarmScheduler;
import app.cache.PeriodCache;
import app.cache.PillCache;
import app.log.CrashReportManager;
import app.log.CrashReporter;

public class AlertBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_ALERT = "com.dralavia.periodcalendar.alert_notification";
    public static final String ACTION_UPDATE_DATA = "com.dralavia.periodcalendar.action.updatedata";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            if (ACTION_UPDATE_DATA.equals(intent.getAction())) {
                CrashReportManager.getInstance().writeLog(context, "Alarm: update data");
                PeriodCache.getInstance().update(context, true);
                PillCache.getInstance().refresh(context, true);
                WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
                DailyAlarmScheduler.getInstance().scheduleMidnightUpdate(context);
            } else if (ACTION_ALERT.equals(intent.getAction())) {
                int id = intent.getIntExtra("id", 0);
                CrashReportManager.getInstance().writeLog(context, "Alarm: " + id);
                if (id == 0) {
                    PeriodAlarmScheduler.getInstance().reschedule(context, false);
                    PillAlarmScheduler.getInstance().rescheduleAll(context);
                    WaterAlarmScheduler.getInstance().refreshWaterAlarms(context);
                } else {
                    new ReminderNotifier().showReminder(context, id, intent.getIntExtra("days", -1));
                }
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }
}
