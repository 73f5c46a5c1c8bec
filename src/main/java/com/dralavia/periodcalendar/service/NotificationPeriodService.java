/*
 * Clears and re-arms the app's cycle reminder alarms (period, fertility, ovulation and predicted
 * period) on a background thread each time the service is started. onStartCommand records whether
 * the start asks for a re-arrangement and calls refreshNotifications. That method queues a worker
 * which cancels the four alarm ids, moves legacy alert preferences into JSON settings and updated
 * flags, reads cached day counts, and calls one scheduler per enabled flag bit. Each scheduler
 * turns a day count and a configured day, hour and minute into a trigger time and passes it to
 * setAlarm. setAlarm arms an exact broadcast only when that time is close enough and, if job
 * scheduling is on, also records a reminder. Worker runs are serialized on refreshLock and counted
 * in pendingRefreshes; when the last one finishes, a main-thread handler starts the next queued
 * service and stops this one.
 */
package com.dralavia.periodcalendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.notification.NotificationJobScheduler;
import com.dralavia.periodcalendar.notification.PeriodCache;
import com.dralavia.periodcalendar.notification.ReminderCache;
import com.dralavia.periodcalendar.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPeriodService extends Service {

    private final String TAG = "NotificationPeriodService";
    /**
     * Copied from the captured request at the start of each worker run, under refreshLock, and
     * read by every scheduler to pick the trigger second, so it stays fixed for the whole run.
     */
    private boolean reArrange = false;
    /**
     * Holds the "re_arrange" extra of the most recent start that carried an intent;
     * refreshNotifications copies it when it is called, so a later start cannot change a run that
     * is already queued.
     */
    private boolean requestedReArrange = false;
    /**
     * Serializes the worker threads so only one cancel-and-reschedule pass runs at a time; it also
     * guards pendingRefreshes.
     */
    private final Object refreshLock = new Object();
    /**
     * Number of refreshes that are queued or running; it is incremented before the worker starts
     * and decremented in the worker's finally block, both under refreshLock.
     */
    private int pendingRefreshes = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be used through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // A null intent leaves the previous request in place instead of resetting it to
                // false.
                requestedReArrange = intent.getBooleanExtra("re_arrange", false);
            }
            // Called on every start, so repeated starts queue repeated full refreshes, and the
            // service stops only after the last of them.
            refreshNotifications(NotificationPeriodService.this);
        } catch (Exception e) {
            // Errors raised while queuing the refresh are reported rather than rethrown, so
            // onStartCommand still returns normally.
            ErrorReporter.getInstance().reportException(this, e);
        }
        // The start mode is whatever the base Service returns; no extra handling is done for
        // restarts.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created during construction with no Looper argument, so its messages run on the thread that
     * built the service, not on the worker threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Hands control to the shared pending-service queue and keeps its returned
                    // status in AppSettings2 before this service stops.
                    AppSettings2.getInstance().serviceQueueStatus = PendingServiceQueue.getInstance().startNextService(NotificationPeriodService.this);
                    // Runs only after the worker signals that no refresh is left pending.
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * cancel and reschedule all alert notifications on a background thread
     */
    public synchronized void refreshNotifications(final Context context) {
        // The flag is read now, on the calling thread, so each queued run uses the value that was
        // current when it was requested.
        final boolean rearrange = requestedReArrange;
        synchronized (refreshLock) {
            // The count is raised before the thread starts, so an earlier worker that finishes in
            // the meantime cannot see zero and stop the service too soon.
            pendingRefreshes++;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole run, including the finally block, so schedulers
                // see a stable reArrange and the counter update cannot interleave with another
                // run.
                synchronized (refreshLock) {
                reArrange = rearrange;
                try {
                    // cancel all old pending notifications
                    cancelAllAlarms(context);

                    // The flag word is a bitmask, tested below as 1 for period, 2 for fertility, 4
                    // for ovulation and 64 for predicted period.
                    int pendingAlerts = AppSettings.getAlertFlags(context);
                    // Legacy settings are moved first so the schedulers below read the migrated
                    // JSON settings and the corrected flags.
                    pendingAlerts = checkPendingAlerts(context, pendingAlerts);
                    String s = PeriodCache.getInstance().getCache(context);
                    // If the cache is not valid JSON, the exception goes to the catch below; the
                    // alarms cancelled above then stay cancelled for this run.
                    JSONObject jsonObject = new JSONObject(s);

                    int next_period_days = jsonObject.optInt("next_period_days", -1);
                    // The period alert needs a day count of zero or more, while the ovulation and
                    // fertility checks below only exclude the -1 default.
                    if ((pendingAlerts & 1) == 1 && next_period_days >= 0) {
                        schedulePeriodAlert(context, next_period_days);
                    }

                    int next_ovulation_days = jsonObject.optInt("next_ovulation_days", -1);
                    if ((pendingAlerts & 4) == 4 && next_ovulation_days != -1) {
                        scheduleOvulationAlert(context, next_ovulation_days);
                    }

                    int next_fertile_days = jsonObject.optInt("next_fertile_days", -1);
                    if ((pendingAlerts & 2) == 2 && next_fertile_days != -1) {
                        scheduleFertilityAlert(context, next_fertile_days);
                    }

                    // Unlike the other three, this alert takes nothing from the period cache; it
                    // works from the stored period history.
                    if ((pendingAlerts & 64) == 64) {
                        schedulePredictedPeriodAlert(context);
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().reportException(NotificationPeriodService.this, e);
                } finally {
                    // The last pending refresh sends this in finally so the queued-service handoff
                    // and stopSelf happen even when scheduling throws.
                    if (--pendingRefreshes == 0) {
                        handler.sendEmptyMessage(1);
                    }
                }
                }
            }
        }).start();


    }

    /***
     * 设置月经提醒
     */
    private void schedulePeriodAlert(Context context, int days) {
        try {
            String s = AppSettings.getPeriodAlertSetting(context);
            // A non-empty setting uses its own day, hour and minute, with defaults 0, 12 and 0; an
            // empty setting falls through to the fixed two-days-before default further down.
            if (!s.equals("")) {
                JSONObject json = new JSONObject(s);
                int notifyDay = json.optInt("day", 0);
                int notifyHour = json.optInt("hour", 12);
                int notifyMinute = json.optInt("minute", 0);
                // The alert is skipped when it would fall before today, that is when the lead time
                // is greater than the remaining days; a lead equal to days fires today.
                if (!(notifyDay > days)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // For example, with days = 5 and notifyDay = 2, the date moves three days
                    // ahead and then takes the configured hour and minute, such as 09:30:00.
                    calendar.add(Calendar.DAY_OF_YEAR, days - notifyDay);
                    calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
                    calendar.set(Calendar.MINUTE, notifyMinute);
                    // At midnight (hour 0 or 24, minute 0) the second becomes 30, or 40 on a
                    // re-arrangement; at any other time it is 0, or 10 on a re-arrangement. Hour
                    // 24 rolls into the next day because Calendar is lenient by default.
                    if ((notifyHour == 0 || notifyHour == 24) && notifyMinute == 0) {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 40);
                        } else {
                            calendar.set(Calendar.SECOND, 30);
                        }
                    } else {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 10);
                        } else {
                            calendar.set(Calendar.SECOND, 0);
                        }
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    // id 1 is both the PendingIntent request code and the "id" extra, so it must
                    // match the id that cancelAllAlarms cancels.
                    setAlarm(context, calendar.getTimeInMillis(), 1, days);
                }
            } else {
                // Without a stored setting, the period alert fires two days before at 12:00, and
                // only when at least two days remain.
                if (2 <= days) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.DAY_OF_YEAR, days - 2);
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    calendar.set(Calendar.MINUTE, 0);
                    if (reArrange) {
                        calendar.set(Calendar.SECOND, 10);
                    } else {
                        calendar.set(Calendar.SECOND, 0);
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    setAlarm(context, calendar.getTimeInMillis(), 1, days);
                }
            }

        } catch (JSONException e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }


    /***
     * 设置排卵提醒
     */
    private void scheduleOvulationAlert(Context context, int days) {
        try {
            String s = AppSettings.getOvulationAlertSetting(context);
            // An empty ovulation setting schedules nothing; there is no default lead time as there
            // is for the period alert.
            if (!s.equals("")) {
                JSONObject json = new JSONObject(s);
                int notifyDay = json.optInt("day", 0);
                int notifyHour = json.optInt("hour", 12);
                int notifyMinute = json.optInt("minute", 0);
                if (!(notifyDay > days)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.DAY_OF_YEAR, days - notifyDay);
                    calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
                    calendar.set(Calendar.MINUTE, notifyMinute);
                    if ((notifyHour == 0 || notifyHour == 24) && notifyMinute == 0) {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 40);
                        } else {
                            calendar.set(Calendar.SECOND, 30);
                        }
                    } else {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 10);
                        } else {
                            calendar.set(Calendar.SECOND, 0);
                        }
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    setAlarm(context, calendar.getTimeInMillis(), 4, days);
                }

            }
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }


    /**
     * 设置易孕期提醒
     */
    private void scheduleFertilityAlert(Context context, int days) {
        try {
            String s = AppSettings.getFertilityAlertSetting(context);
            // Same computation as the ovulation alert, but stored under id 2; an empty setting
            // schedules nothing.
            if (!s.equals("")) {
                JSONObject json = new JSONObject(s);

                int notifyDay = json.optInt("day", 0);
                int notifyHour = json.optInt("hour", 12);
                int notifyMinute = json.optInt("minute", 0);
                if (!(notifyDay > days)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.DAY_OF_YEAR, days - notifyDay);
                    calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
                    calendar.set(Calendar.MINUTE, notifyMinute);
                    if ((notifyHour == 0 || notifyHour == 24) && notifyMinute == 0) {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 40);
                        } else {
                            calendar.set(Calendar.SECOND, 30);
                        }
                    } else {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 10);
                        } else {
                            calendar.set(Calendar.SECOND, 0);
                        }
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    setAlarm(context, calendar.getTimeInMillis(), 2, days);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    /**
     * 设置回复月经提醒
     */
    private void schedulePredictedPeriodAlert(Context context) {

        //最后一次月经的开始时间
        ArrayList<PeriodCompat> prs = AppSettings.getPeriods();
        // Without a period history there is nothing to project from, so no predicted alert is
        // armed.
        if (null == prs) {
            return;
        }
        int durationSize = prs.size();
        try {
            if (durationSize > 0) {
                // Only the first stored period is used; its start time and cycle length are the
                // base of the projection.
                long mnsnStartAt = prs.get(0).getMenses_start();
                //月经的周期
                int periodLength = prs.get(0).getPeriod_length();
                // A cycle length of zero or less would keep the loop below from moving forward,
                // and a start in the future is not projected.
                if (periodLength > 0 && System.currentTimeMillis() > mnsnStartAt) {
                    int notifyDay = 2;
                    int notifyHour = 12;
                    int notifyMinute = 0;
                    String s = AppSettings.getPredictedPeriodAlertSetting(context);
                    if (!s.equals("")) {
                        JSONObject json = new JSONObject(s);
                        notifyDay = json.optInt("day", 2);
                        notifyHour = json.optInt("hour", 12);
                        notifyMinute = json.optInt("minute", 0);
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mnsnStartAt);
                    calendar.add(Calendar.DAY_OF_YEAR, periodLength);
                    // The first candidate is cycle length plus lead days after the start; for
                    // example, 28 + 2 puts it 30 days after the start, at the configured hour and
                    // minute.
                    calendar.add(Calendar.DAY_OF_YEAR, notifyDay);
                    calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
                    calendar.set(Calendar.MINUTE, notifyMinute);
                    if ((notifyHour == 0 || notifyHour == 24) && notifyMinute == 0) {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 40);
                        } else {
                            calendar.set(Calendar.SECOND, 30);
                        }
                    } else {
                        if (reArrange) {
                            calendar.set(Calendar.SECOND, 10);
                        } else {
                            calendar.set(Calendar.SECOND, 0);
                        }
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    //得到距离第一此经期开始的日期
                    long predictedPeriodAt = calendar.getTimeInMillis();
                    //一张不行的话 把第一个月经的日期加上周期
                    while (predictedPeriodAt < System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, periodLength);
                        predictedPeriodAt = calendar.getTimeInMillis();
                    }

                    // The value passed as "days" here is the day of the year of the trigger date
                    // (1 to 366), not a count of days.
                    setAlarm(context, predictedPeriodAt, 64, calendar.get(Calendar.DAY_OF_YEAR));
                }
            }
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    /***
     * 设置远程广播的提醒 上面的各个方法调用此方法实现自己的提醒 此方法里面涉及到Alert的显示
     */
    private void setAlarm(Context context, long timeInMillis, int id,
                          int days) {
        // Times already in the past are dropped, so a run never arms an alarm that would fire at
        // once.
        if (timeInMillis >= System.currentTimeMillis()) {
            // Seconds between the trigger and the date utility's clock; dividing before the cast
            // keeps the value within int range for differences up to about 68 years.
            int offSet = (int) ((timeInMillis - AppSettings.dateUtils.getTimeMillis()) / 1000);
            // Only triggers at most 24 × 3600 = 86400 seconds ahead are armed; later ones are
            // neither set nor recorded in this run.
            if (offSet <= 24 * 3600) {


                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction(getAlertAction());
                intent.putExtra("id", id);
                intent.putExtra("days", days);
                // The request code equals the alert id and FLAG_UPDATE_CURRENT replaces the
                // extras, so each alert type keeps at most one pending broadcast, and arming it
                // again overwrites the old one.
                PendingIntent pi = PendingIntent.getBroadcast(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);


                // On API 23 and later, setExactAndAllowWhileIdle fires at the exact time even in
                // Doze; older releases use plain set.
                if (Build.VERSION.SDK_INT > 22) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
                } else {
                    am.set(
                            AlarmManager.RTC_WAKEUP,
                            timeInMillis,
                            pi);
                }


                //开始设置提醒
                if (NotificationJobScheduler.getInstance().isJobSchedulingEnabled(context)) {
                    ReminderCache instance = ReminderCache.getInstance();
                    ReminderCache.Reminder reminder = instance.newReminder();
                    reminder.id = id;
                    reminder.offset = offSet;
                    reminder.periodDays = days;
                    instance.addReminder(context, reminder, timeInMillis, false);
                }
            }
        }
    }


    private void cancelAllAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // These four ids must match the ones setAlarm uses; the same ids are also cancelled as
        // scheduled jobs when job scheduling is on.
        cancelAlarm(context, am, 1);
        cancelAlarm(context, am, 2);
        cancelAlarm(context, am, 4);
        cancelAlarm(context, am, 64);
        if (NotificationJobScheduler.getInstance().isJobSchedulingEnabled(context)) {
            NotificationJobScheduler.getInstance().cancelJob(context, 1);
            NotificationJobScheduler.getInstance().cancelJob(context, 2);
            NotificationJobScheduler.getInstance().cancelJob(context, 4);
            NotificationJobScheduler.getInstance().cancelJob(context, 64);
        }

    }

    /***
     * cancel the pending alert broadcast with the given id
     */
    private void cancelAlarm(Context context, AlarmManager am, int id) {
        Intent intent = new Intent();
        intent.setAction(getAlertAction());
        intent.putExtra("id", id);
        // Only the action and request code need to match the armed PendingIntent, because Intent
        // matching ignores extras; the missing "days" extra does not matter.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(pi);

    }


    /**
     * move alert settings stored under the old preference keys into the current settings
     * and return the updated alert flags
     */
    private int checkPendingAlerts(Context context, int pendingAlerts) {
        // Each legacy key is handled once: a non-empty value is converted, and the key is then
        // removed, so later runs skip this migration.
        if (AppSettings.getPreferences(context).contains(
                "period_alert")) {
            String period_alert = AppSettings.getPreferences(context)
                    .getString("period_alert",
                            "");
            if (!period_alert.equals("")) {
                saveAlertMessage(context, period_alert, 1);
            }
            // commit writes synchronously, so the key is gone before the flags are saved below.
            AppSettings.getPreferences(context).edit()
                    .remove("period_alert")
                    .commit();
        }
        if (AppSettings.getPreferences(context).contains(
                "fertility_alert")) {
            String fertile_alert = AppSettings.getPreferences(this)
                    .getString("fertility_alert",
                            "");
            if (!fertile_alert.equals("")) {
                saveAlertMessage(context, fertile_alert, 2);
            } else {
                // An empty legacy value clears the fertility bit only if no current setting
                // exists; for example, flags 7 become 7 & ~2 = 5. The period bit is never cleared
                // this way because the period alert has its own default.
                if (AppSettings
                        .getFertilityAlertSetting(context)
                        .equals("")
                        && (pendingAlerts & 2) == 2) {
                    pendingAlerts = pendingAlerts
                            & ~2;
                }
            }
            AppSettings.getPreferences(context).edit()
                    .remove("fertility_alert")
                    .commit();
        }
        if (AppSettings.getPreferences(context).contains(
                "ovulation_alert")) {
            String fertile_alert = AppSettings.getPreferences(this)
                    .getString("ovulation_alert",
                            "");
            if (!fertile_alert.equals("")) {
                saveAlertMessage(context, fertile_alert, 4);
            } else {
                if (AppSettings
                        .getOvulationAlertSetting(context)
                        .equals("")
                        && (pendingAlerts & 4) == 4) {
                    pendingAlerts = pendingAlerts
                            & ~4;
                }
            }
            AppSettings.getPreferences(context).edit()
                    .remove("ovulation_alert")
                    .commit();
        }
        // The flags are written back on every run, even when no legacy key was found.
        AppSettings.setAlertFlags(context, pendingAlerts);
        return pendingAlerts;
    }


    // parses an old "day#hour:minute" alert value and stores it as a JSON alert setting
    private void saveAlertMessage(Context context, String alarm_str, int id) {
        try {
            // The text before "#" is the day and the rest is "hour:minute"; for example, "3#08:15"
            // gives day 3, hour 8, minute 15. A missing separator or a non-numeric part throws,
            // and the outer catch reports it without saving anything.
            int days = Integer.parseInt(alarm_str.substring(0,
                    alarm_str.indexOf("#")));
            String time = alarm_str.substring(alarm_str.indexOf("#") + 1);
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int minute = Integer
                    .parseInt(time.substring(time.indexOf(":") + 1));
            try {
                JSONObject json = new JSONObject();
                json.put("hour", hour);
                json.put("minute", minute);
                json.put("day", days);

                // Ids 1, 2 and 4 store the period, fertility and ovulation settings, each with a
                // plural description for the day count; any other id builds the JSON but stores
                // nothing.
                switch (id) {
                    case 1:
                        json.put(
                                "describe",
                                context.getString(
                                        LanguageUtils.getPluralStringId(context,
                                                days,
                                                R.string.period_is_coming_in_day,
                                                R.string.period_is_coming_in_days,
                                                R.string.period_is_coming_in_days_2),
                                        days));
                        AppSettings
                                .setPeriodAlertSetting(context,
                                        json.toString());
                        break;
                    case 2:
                        json.put(
                                "describe",
                                context.getString(
                                        LanguageUtils.getPluralStringId(context,
                                                days,
                                                R.string.fertility_is_coming_in_day,
                                                R.string.fertility_is_coming_in_days,
                                                R.string.fertility_is_coming_in_days_2),
                                        days));
                        AppSettings.setFertilityAlertSetting(
                                context,
                                json.toString());
                        break;
                    case 4:
                        json.put(
                                "describe",
                                context.getString(
                                        LanguageUtils.getPluralStringId(context,
                                                days,
                                                R.string.ovulation_is_coming_in_day,
                                                R.string.ovulation_is_coming_in_days,
                                                R.string.ovulation_is_coming_in_days_2),
                                        days));
                        AppSettings
                                .setOvulationAlertSetting(context,
                                        json.toString());
                        break;
                }
            } catch (JSONException e) {
                ErrorReporter.getInstance().reportException(this, e);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(this, e);
        }

    }

    private String getAlertAction() {
        // setAlarm and cancelAlarm both build their intents with this action, so cancelling finds
        // the armed broadcast only while the two agree.
        return "com.dralavia.periodcalendar.alert_notification";
    }

}
