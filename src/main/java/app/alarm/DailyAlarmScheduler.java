/*
 * Schedules the app's background broadcasts to AlertBroadcastReceiver through AlarmManager, using
 * one shared instance. scheduleMidnightUpdate sets one exact alarm just after the next day starts,
 * and scheduleRepeatingAlert sets an alarm that repeats every 24 hours; resetAlarms runs both and
 * then schedules or cancels JobHelper jobs. Both PendingIntents use request code 0 but different
 * actions, so neither replaces the other.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import app.backup2.PendingIntentUtil;
import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;
import app.core.DateUtils;
import app.log.CrashReportManager;

import com.dralavia.periodcalendar.AlertBroadcastReceiver;

import java.util.Random;

public class DailyAlarmScheduler {

    private static DailyAlarmScheduler instance;

    private DailyAlarmScheduler() {
    }

    public static synchronized DailyAlarmScheduler getInstance() {
        if (instance == null) {
            instance = new DailyAlarmScheduler();
        }
        return instance;
    }

    /**
     * Schedules the data update broadcast shortly after the next day starts.
     */
    public synchronized void scheduleMidnightUpdate(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.dralavia.periodcalendar.action.updatedata");
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, AlertBroadcastReceiver.class));
        PendingIntent scheduledIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntentUtil.getPendingIntentFlags());

        // Start of the current day, so the target below is measured from the next day boundary,
        // not from now.
        long now = DateUtils.dateHelper.getDayStart(System.currentTimeMillis());
        long delay;
        if (!PillCache.getInstance().hasMidnightFlag(context) && !PeriodCache.getInstance().hasMidnightFlag(context) &&
                !WaterCache.getInstance().hasMidnightFlag(context)) {
            // Random delay from 300000 ms (5 minutes) up to 3299999 ms (just under 55 minutes).
            delay = new Random().nextInt(3000000) + 300000;
        } else {
            // shorter delay of 30 seconds while any cache reports pending data
            delay = 30000L;
        }
        // Example: the next day's start plus a delay of 30000 gives 00:00:30 of that day.
        long when = DateUtils.dateHelper.addDays(now, 1) + delay;

        CrashReportManager.getInstance().writeLog(context, "Midnight:" + DateUtils.dateHelper.formatDateTime(when));
        // From Android 12 on, when exact alarms are not permitted, the method returns after
        // logging, so no midnight update is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!mgr.canScheduleExactAlarms()) {
                return;
            }
        }
        AlarmManagerCompat.setExactAndAllowWhileIdle(mgr, AlarmManager.RTC_WAKEUP, when, scheduledIntent);
    }

    /**
     * Schedules a daily repeating alert broadcast, first firing in 12 hours.
     */
    public synchronized void scheduleRepeatingAlert(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.dralavia.periodcalendar.alert_notification");
        intent.putExtra("id", 0);
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, AlertBroadcastReceiver.class));
        PendingIntent scheduledIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntentUtil.getPendingIntentFlags());

        // First fires 12 hours after the call, then every 86400000 ms (24 hours); repeating alarms
        // are inexact on current Android.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + 43200000L, //12 hours offset
                86400000L, scheduledIntent);
    }

    /**
     * The job step runs last and either schedules the check job or, when jobs cannot be scheduled,
     * cancels all JobHelper jobs.
     */
    public synchronized void resetAlarms(Context context) {
        scheduleRepeatingAlert(context);
        scheduleMidnightUpdate(context);
        if (JobHelper.getInstance().canScheduleJobs(context)) {
            JobHelper.getInstance().scheduleCheckJob(context);
        } else {
            JobHelper.getInstance().cancelAllJobs(context);
        }
    }
}
