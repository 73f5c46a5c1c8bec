// Schedules a snoozed pill reminder: keeps it in PillSnoozeStore, and at the set time the alert broadcast shows the reminder with the same id again.
package com.dralavia.periodcalendar.pill;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import app.backup2.PendingIntentUtil;
import app.log.CrashReportManager;

public class SnoozeScheduler extends PillSnoozeStore {
    private final Context context;
    private int id;
    private long time;

    public SnoozeScheduler(Context context) {
        super(context);
        this.context = context;
    }

    public void setSnooze(int id, long time) {
        this.id = id;
        this.time = time;
        setSnoozeTime(id, time);
    }

    /** Saves the snooze and sets the alarm (inexact on Android 12 and later without the exact-alarm permission). */
    public void start() {
        save();
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.dralavia.periodcalendar.alert_notification");
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", id);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntentUtil.getPendingIntentFlags());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !mgr.canScheduleExactAlarms()) {
            mgr.set(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            AlarmManagerCompat.setExactAndAllowWhileIdle(mgr, AlarmManager.RTC_WAKEUP, time, sender);
        }
        CrashReportManager.getInstance().writeLog(context, "Snooze:" + id + " at " + time);
    }
}
