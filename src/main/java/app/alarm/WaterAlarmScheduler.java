/*
 * Schedules and cancels a day's run of water reminder alarms. refreshWaterAlarms runs on a new
 * thread: it cancels the alarms counted in WaterCache from the last run, then, if the reminder is
 * enabled, reads start, end and interval from the stored reminder JSON and walks the window in
 * interval steps, calling scheduleWaterAlarm for each slot that is not past. Each scheduled slot
 * gets id 30000000 plus a running index, and the final count is saved so the next cancel can
 * rebuild the same ids. The midnightReached field is reset at each refresh, set by the walk and
 * saved at the end.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralavia.periodcalendar.analytics.EventTracker;
import app.autocheck.AutoCheckStore;
import app.cache.WaterCache;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.backup2.PendingIntentUtil;
import app.core.AppSettings;
import app.core.DateUtils;

public class WaterAlarmScheduler {
    private static WaterAlarmScheduler instance;
    /**
     * Set when a walked slot falls in hour 0, even a past slot that was not scheduled, because the
     * check sits outside the scheduling condition; it is reset and then saved with setMidnightFlag
     * on each refresh.
     */
    private boolean midnightReached = false;
    private WaterAlarmScheduler() {
    }

    /**
     * Does nothing for a past timestamp; otherwise registers the slot in up to four places: an
     * exact alarm when showMoods is set, a push entry when showTemperature is set, and always a
     * reminder entry and the saved hour and minute.
     */
    private void scheduleWaterAlarm(final Context context, long timestamp, int notificationId, int hour, int minute) {
        if (timestamp < System.currentTimeMillis()) {
            return;
        }
        EventTracker.logEvent(context, "通知", "安排-总计");
        EventTracker.logEvent(context, "通知", "安排-喝水");

        if (AppSettings.getInstance().showMoods) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction("com.dralavia.periodcalendar.alert_notification");
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", notificationId);
            // The request code and the id extra are both notificationId, so cancelWaterAlarms can
            // rebuild a PendingIntent with the same action, package and request code, which
            // AlarmManager matches to cancel this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntentUtil.getPendingIntentFlags());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // On Android 12 and later, when exact alarms are not allowed, no alarm is set, yet
                // the push, reminder and auto-check records below are still written.
                if (am.canScheduleExactAlarms()) {
                    androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, timestamp, pi);
                }
            } else {
                androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, timestamp, pi);
            }
        }

        if (AppSettings.getInstance().showTemperature) {
            NoticeItem item = new NoticeItem();
            item.id = notificationId;
            item.pushTime = DateUtils.DateHelper.getPushTime(timestamp);
            PushDataStore.getInstance().addOrUpdateItem(context, item);
        }

        ReminderManager mgr = ReminderManager.getInstance();
        ReminderManager.Reminder reminder = mgr.newReminder();
        reminder.id = notificationId;
        long now = DateUtils.DateHelper.getTodayStart();
        // Seconds from the start of today, e.g. a 10:30 slot today gives 37800; a slot after
        // midnight tomorrow, from an overnight window, gives more than 86400.
        reminder.offset = (int) ((timestamp - now) / 1000);
        mgr.updateReminder(context, reminder, timestamp, true);

        CrashReportManager.getInstance().writeLog(context, "Alarm add water: " + notificationId + " "
                + new SimpleDateFormat().format(new Date(timestamp)));

        AutoCheckStore.getInstance().saveReminderSetting(context, notificationId, hour, minute);
    }

    /**
     * Lazily creates the single instance; the method is synchronized on the class so concurrent
     * first calls cannot build two.
     */
    public static synchronized WaterAlarmScheduler getInstance() {
        if (null == instance) {
            instance = new WaterAlarmScheduler();
        }
        return instance;
    }

    private void scheduleWaterAlarms(final Context context){
        String reminderJson = DateUtils.getWaterReminderJson(context);
        // Times are encoded as hour times 100 plus minute, so the defaults mean 10:00 to 21:00
        // every 60 minutes; an empty JSON string keeps them, and a JSON string that fails to parse
        // is logged and also leaves all three at their defaults.
        int startTime = 1000;
        int endTime = 2100;
        int interval = 60;

        if(!reminderJson.equals("")) {
            try {
                JSONObject reminderObj = new JSONObject(reminderJson);
                startTime = reminderObj.optInt("startTime", 1000);
                endTime = reminderObj.optInt("endTime", 2100);
                interval = reminderObj.optInt("interval", 60);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Counts scheduled alarms and supplies the id suffix, so ids run contiguously from
        // 30000000 and the saved count covers every one of them.
        int count = 0;
        long nowTime = System.currentTimeMillis();
        // An end earlier than the start means the window crosses midnight, e.g. 2200 to 0600; one
        // walk runs from yesterday's start to today's end for this morning's tail, and a second
        // from today's start to tomorrow's end.
        if(endTime < startTime) {
            Calendar startCal = Calendar.getInstance();
            startCal.add(Calendar.DATE, -1);
            // Division and remainder split the encoded time, e.g. 2230 gives hour 22 and minute
            // 30.
            startCal.set(Calendar.HOUR_OF_DAY, startTime / 100);
            startCal.set(Calendar.MINUTE, startTime % 100);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            long startCurTime = startCal.getTimeInMillis();

            Calendar endCal = Calendar.getInstance();
            endCal.set(Calendar.HOUR_OF_DAY, endTime / 100);
            endCal.set(Calendar.MINUTE, endTime % 100);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 0);
            long endCurTime = endCal.getTimeInMillis();
            int todayDay = endCal.get(Calendar.DAY_OF_MONTH);

            while (startCurTime <= endCurTime) {
                int hour = startCal.get(Calendar.HOUR_OF_DAY);
                boolean today = startCal.get(Calendar.DAY_OF_MONTH) == todayDay;
                // Only slots on today's date that are not past are scheduled; e.g. window 2200 to
                // 0600 hourly at 03:15 now: yesterday's 22:00 and 23:00 are skipped as not today,
                // 00:00 to 03:00 as past, and 04:00, 05:00, 06:00 are scheduled.
                if (today && startCurTime >= nowTime) {
                    scheduleWaterAlarm(context, startCurTime, 30000000 + (count++), hour, startCal.get(Calendar.MINUTE));
                }

                // HOUR_OF_DAY ranges 0 to 23, so in practice only the hour 0 test can match.
                if(hour == 0 || hour == 24) {
                    midnightReached = true;
                }
                startCal.add(Calendar.MINUTE, interval);
                startCurTime = startCal.getTimeInMillis();
            }
            //还需要从当前时间安排一直到第二天凌晨的提醒(startTime - endTime)
            Calendar startCal2 = Calendar.getInstance();
            startCal2.set(Calendar.HOUR_OF_DAY, startTime / 100);
            startCal2.set(Calendar.MINUTE, startTime % 100);
            // A start of 0 puts the slot at 00:00:50 rather than exactly at midnight.
            if(startTime == 0) {
                startCal2.set(Calendar.SECOND, 50);
            } else {
                startCal2.set(Calendar.SECOND, 0);
            }
            startCal2.set(Calendar.MILLISECOND, 0);

            long curTime2 = startCal2.getTimeInMillis();
            int todayDay2 = startCal2.get(Calendar.DAY_OF_MONTH);

            Calendar endCal2 = Calendar.getInstance();
            // The end moves to tomorrow so this walk runs through tonight and into tomorrow
            // morning.
            endCal2.add(Calendar.DATE, 1);//明天
            endCal2.set(Calendar.HOUR_OF_DAY, endTime / 100);
            endCal2.set(Calendar.MINUTE, endTime % 100);
            endCal2.set(Calendar.SECOND, 0);
            endCal2.set(Calendar.MILLISECOND, 0);
            long endCurTime2 = endCal2.getTimeInMillis();

            while (curTime2 <= endCurTime2) {
                int hour = startCal2.get(Calendar.HOUR_OF_DAY);
                // Besides today's slots, only a slot at exactly minute 0 of hour 0, which here is
                // tomorrow's midnight, counts; e.g. start 2200 hourly schedules 22:00, 23:00 and
                // tomorrow 00:00, while start 2230 gives 22:30 and 23:30 but not 00:30.
                boolean today = startCal2.get(Calendar.DAY_OF_MONTH) == todayDay2 || ((hour == 0 ||hour == 24) && (startCal2.get(Calendar.MINUTE) == 0 ));
                if (today && curTime2 >= nowTime) {
                    scheduleWaterAlarm(context, curTime2, 30000000 + (count++), hour, startCal2.get(Calendar.MINUTE));
                }
                if(hour == 0 || hour == 24) {
                    midnightReached = true;
                }
                startCal2.add(Calendar.MINUTE, interval);
                curTime2 = startCal2.getTimeInMillis();
            }
        } else {
            // Same-day window: a single walk from today's start to today's end.
            Calendar startCal = Calendar.getInstance();
            startCal.set(Calendar.HOUR_OF_DAY, startTime / 100);
            startCal.set(Calendar.MINUTE, startTime % 100);
            if (startTime == 0) {
                startCal.set(Calendar.SECOND, 50);
            } else {
                startCal.set(Calendar.SECOND, 0);
            }
            startCal.set(Calendar.MILLISECOND, 0);
            long startCurTime = startCal.getTimeInMillis();

            Calendar endCal = Calendar.getInstance();
            endCal.set(Calendar.HOUR_OF_DAY, endTime / 100);
            endCal.set(Calendar.MINUTE, endTime % 100);
            // The end takes the same 50 seconds as the start when the start is 0, so the last slot
            // still passes the end test; e.g. 0000 to 0600 hourly gives slots at xx:00:50 and the
            // 06:00:50 slot is kept only because the end is also 06:00:50.
            if (startTime == 0) {
                endCal.set(Calendar.SECOND, 50);
            } else {
                endCal.set(Calendar.SECOND, 0);
            }
            endCal.set(Calendar.MILLISECOND, 0);
            long endCurTime = endCal.getTimeInMillis();
            //如果起始时间和结束时间都为0，表示全天
            if (startTime == 0 && endTime == 0) {
                //明天的0点0分50秒触发
                endCal.add(Calendar.DATE, 1);
                // A start and end both of 0 means the whole day: a single alarm at tomorrow's
                // 00:00:50 with id 30000000, and count becomes 1 so a later cancel covers it.
                if(endCal.getTimeInMillis() >= nowTime ) {
                    count++;
                    scheduleWaterAlarm(context, endCal.getTimeInMillis(), 30000000, endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE));
                }
            } else {
                // Each pass adds interval minutes, so the defaults 10:00 to 21:00 every 60 minutes
                // walk 12 slots, and only those not yet past are scheduled.
                while (startCurTime <= endCurTime) {
                    int hour = startCal.get(Calendar.HOUR_OF_DAY);
                    if (startCurTime >= nowTime) {
                        scheduleWaterAlarm(context, startCurTime, 30000000 + (count++), hour, startCal.get(Calendar.MINUTE));
                    }
                    if (hour == 0 || hour == 24) {
                        midnightReached = true;
                    }
                    startCal.add(Calendar.MINUTE, interval);
                    startCurTime = startCal.getTimeInMillis();
                }
            }
        }
        // The saved count tells cancelWaterAlarms how many ids to rebuild on the next refresh.
        WaterCache.getInstance().setNotificationCount(context, count);
        CrashReportManager.getInstance().writeLog(context, "water:" + count);
    }

    /**
     * Rebuilds the PendingIntent for each id from 30000000 to 30000000 plus the saved count minus
     * one, matching scheduleWaterAlarm's action, package and request code so AlarmManager cancels
     * it, then resets the count to 0; the push, reminder and auto-check records are not touched
     * here.
     */
    public void cancelWaterAlarms(Context context) {
        int count = WaterCache.getInstance().getNotificationCount(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < count; i++) {
            int id = 30000000 + i;
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("com.dralavia.periodcalendar.alert_notification");
            intent.putExtra("id", id);
            PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntentUtil.getPendingIntentFlags());
            am.cancel(pi);
            CrashReportManager.getInstance().writeLog(context, "Alarm cancel:" + id);
        }
        WaterCache.getInstance().setNotificationCount(context, 0);
    }

    /**
     * synchronized covers only starting the thread. The work runs on a new thread for each call,
     * and each thread holds this instance's lock, so the work of calls does not overlap.
     */
    public synchronized void refreshWaterAlarms(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (WaterAlarmScheduler.this) {
                try {
                    // Cancelling first stops ids left from a larger earlier count from firing
                    // after a run that schedules fewer.
                    cancelWaterAlarms(context);//先取消之前的安排
                    midnightReached = false;
                    //重新安排
                    if (DateUtils.isWaterReminderEnabled(context)) { //Only for reminder enabled
                        scheduleWaterAlarms(context);
                        EventTracker.logEvent(context, "通知", "标记-明天喝水");
                    }
                    // This is saved even when reminders are disabled; the flag is then
                    // false.
                    WaterCache.getInstance().setMidnightFlag(context, midnightReached);
                    FcmNotice.getInstance().listenForNotices(context);
                } catch (Throwable e) {
                    // Any Throwable from cancelling or scheduling is reported, and the steps after
                    // it in this block, such as saving the midnight flag, are skipped.
                    CrashReporter.getInstance().recordException2(context, e);
                }
                }
            }
        }).start();
    }
}
