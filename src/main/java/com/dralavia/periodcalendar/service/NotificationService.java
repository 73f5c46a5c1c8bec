/*
 * Works out when period, fertility, ovulation and contraceptive reminders are due, and turns each
 * time into an exact AlarmManager broadcast. Starting the service begins loading reminders on a
 * background thread. The static helpers compute alarm times and post them to the service's handler
 * as messages with what 0, the time in obj and the alarm id in arg1. setAlarm sets only times that
 * fall within one hour after the last scheduling run, which startHourlyCheck records when it sets
 * up the hourly repeating check. Pill alarms use ids offset by 20000000 so they never collide with
 * the cycle ids 1, 2 and 4 or with the hourly check's id 0.
 */
package com.dralavia.periodcalendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import util.DateUtil;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillAlarmStore;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.CycleDayCalculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
    /**
     * Receives the computed alarm times from the scheduling helpers. It is created in the
     * constructor so it exists before any helper can post to it.
     */
    Handler handler;

    public NotificationService() {
        handler = new NotificationHandler(this);
    }

    @Override
    public void onCreate() {
        AnalyticsTracker.logServiceStart(this, "NotificationService");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("notification service", "start");
        loadReminders();
    }

    private synchronized void loadReminders() {
        // The work runs on a new thread so that onStart returns at once. The synchronized keyword
        // covers only the start of the thread, not the loading itself.
        new Thread(new LoadRemindersTask(this)).start();
    }

    public final synchronized void scheduleReminders(int scheduleId, ArrayList<Pill> contracptive) {
        new Thread(new ScheduleRemindersTask(this, scheduleId, contracptive)).start();
    }

    // Whether the pill's name is among the pills noted for the day
    static boolean hasPillRecord(Cell cell, Pill pill) {
        boolean found = false;
        // Splits the day's comma-separated pill names and compares each one exactly, without
        // trimming, so "A, B" does not match a pill named "B".
        ArrayList<String> pillNames = new ArrayList<>(java.util.Arrays.asList(cell.getNote().getPillNames().split(",")));
        for (int i = 0; i < pillNames.size(); i++) {
            if (pillNames.get(i).equals(pill.getPillName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    static void setupCycleAlert(NotificationService service, Context context, String alert, int type) {
        // An empty alert string means no alert is saved in the JSON format. In that case only the
        // period type (1) gets a default, and fertility and ovulation get no alarm.
        if (!alert.equals("")) {
            int day;
            int hour;
            int minute;
            try {
                JSONObject object = new JSONObject(alert);
                // Missing keys default to 0, so {"hour":9} means the alert is on the event day
                // itself at 09:00.
                day = object.optInt("day", 0);
                hour = object.optInt("hour", 0);
                minute = object.optInt("minute", 0);
            } catch (JSONException e) {
                AnalyticsTracker.reportException(context, "AlertUtils2", e, true);
                e.printStackTrace();
                return;
            }
            CycleDayCalculator calculator = new CycleDayCalculator();
            int daysLeft;
            switch (type) {
                case 1:
                    daysLeft = calculator.getDaysToPeriod(context);
                    break;
                case 2:
                    daysLeft = calculator.getDaysToFertility(context);
                    break;
                case 4:
                    daysLeft = calculator.getDaysToOvulation(context);
                    break;
                default:
                    // Any other type, or a calculator result of -1, schedules nothing.
                    daysLeft = -1;
                    break;
            }
            // The alert lands `day` days before the event, so it is skipped if that moment has
            // already passed. For example, with 5 days to the period and day=2 it is set 3 days
            // from today at hour:minute; with day=6 nothing is scheduled.
            if (daysLeft != -1 && day <= daysLeft) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_YEAR, daysLeft - day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = calendar.getTimeInMillis();
                msg.arg1 = type;
                // arg1 carries the type (1, 2 or 4), and cancelAllAlarms uses those same values as
                // ids.
                service.handler.sendMessage(msg);
            }
        } else if (type == 1) {
            // No saved period alert: default to noon, two days before
            int daysLeft = new CycleDayCalculator().getDaysToPeriod(context);
            if (daysLeft != -1 && 2 <= daysLeft) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_YEAR, daysLeft - 2);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = calendar.getTimeInMillis();
                msg.arg1 = type;
                service.handler.sendMessage(msg);
            }
        }
    }

    static void scheduleBirthControl(NotificationService service, Context context, Pill pill) {
        PillBirthControl control = new PillBirthControl(context, pill);
        service.scheduleAlarm(context, (int) pill.getId(), control.getHour(), control.getMinute(),
                control.getRepeatInterval(), control.getRepeatCount());
    }

    static void scheduleInjection(NotificationService service, Context context, Pill pill) {
        PillInjection injection = new PillInjection(context, pill);
        // The elapsed time from the start date is turned into days, at 8.64E07 ms per day, and
        // rounded half up so a daylight-saving hour does not change the day count.
        double days = (DateUtil.getToday() - injection.getStartDate()) / 8.64E07;
        // Reminds only on days that are whole multiples of the interval. For example, with a
        // 4-week interval, day 28 gives 28 % 28 = 0 and a reminder is set, while day 30 gives
        // none.
        if (new BigDecimal(days).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % (injection.getIntervalWeeks() * 7) == 0) {
            service.scheduleAlarm(context, (int) pill.getId(), injection.getHour(), injection.getMinute(),
                    injection.getRepeatInterval(), injection.getRepeatCount());
        }
    }

    static void schedulePatch(NotificationService service, Context context, Pill pill) {
        PillPatch patch = new PillPatch(context, pill);
        double days = (DateUtil.getToday() - patch.getStartDate()) / 8.64E07;
        // The cycle is 21 patch days plus the break. With a 7-day break, day 35 gives 35 % 28 = 7,
        // which is a patch-change day.
        int cycleDay = new BigDecimal(days).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % (patch.getBreakDays() + 21);
        // A new patch every week during the three patch weeks
        if (cycleDay < 21 && cycleDay % 7 == 0) {
            service.scheduleAlarm(context, (int) pill.getId(), patch.getHour(), patch.getMinute(),
                    patch.getRepeatInterval(), patch.getRepeatCount());
        }
    }

    static void scheduleVRing(NotificationService service, Context context, Pill pill) {
        PillVRing ring = new PillVRing(context, pill);
        int wearDays = ring.getWearDays();
        int breakDays = ring.getBreakDays();
        double days = (DateUtil.getToday() - ring.getStartDate()) / 8.64E07;
        // With 21 wear days and 7 break days the cycle is 28 days. Cycle day 0 is insertion and
        // day 21 is removal; every other day returns below with no alarm.
        int cycleDay = new BigDecimal(days).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % (breakDays + wearDays);
        // Remind on the day the ring goes in and on the day it comes out
        if (cycleDay != 0 && cycleDay != wearDays) {
            return;
        }
        service.scheduleAlarm(context, (int) pill.getId(), ring.getHour(), ring.getMinute(),
                ring.getRepeatInterval(), ring.getRepeatCount());
    }

    /**
     * Posts today's first reminder time that is still due for one pill. timerNotify is the repeat
     * gap in minutes and ringNotify the number of repeats. The id is first shifted by 20000000
     * into the pill range.
     */
    final void scheduleAlarm(Context context, int id, int hour, int minute, int timerNotify, int ringNotify) {
        id = 20000000 + id;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long alertTime = calendar.getTimeInMillis();
        if (timerNotify != 0 && ringNotify != 0) {
            // Tries the base time and then up to ringNotify repeats, and posts the first one that
            // is not in the past. For example, 09:00 with a 30-minute gap and 2 repeats at 09:40
            // skips 09:00 and 09:30 and posts 10:00.
            for (int i = 0; i < ringNotify + 1; i++) {
                // Repeats never go into 22:00–06:59. Reaching that window ends the method, without
                // the stored-alarm fallback below.
                if (i > 0 && (calendar.get(Calendar.HOUR_OF_DAY) >= 22 || calendar.get(Calendar.HOUR_OF_DAY) < 7)) {
                    return;
                }
                alertTime = calendar.getTimeInMillis();
                if (alertTime >= System.currentTimeMillis()) {
                    //setNewReminder
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = alertTime;
                    msg.arg1 = id;
                    handler.sendMessage(msg);
                    return;
                }
                calendar.add(Calendar.MINUTE, timerNotify);
            }
        } else {
            //setNewReminder
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = alertTime;
            msg.arg1 = id;
            handler.sendMessage(msg);
        }
        // alertTime is still in the past here when no repeat was due or when the single time had
        // passed. In that case a time kept in PillAlarmStore for this id is posted as well.
        if (System.currentTimeMillis() > alertTime) {
            //send the stored alarm time to handler
            PillAlarmStore alarmStore = new PillAlarmStore(context);
            if (alarmStore.hasAlarm(id)) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = alarmStore.getAlarmTime(id);
                msg.arg1 = id;
                handler.sendMessage(msg);
            }
        }

    }

    // Only alarms within the hour after the last scheduling run are set
    static void setAlarm(NotificationService service, long time, int id) {
        long lastScheduleTime = AppSettings.getLastScheduleTime(service);
        // The window is [last run, last run + 1 hour). Because startHourlyCheck records the run
        // time, each hourly pass sets only the alarms due before the next pass.
        if (time >= lastScheduleTime && time < 3600000L + lastScheduleTime) {
            AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction("com.dralavia.periodcalendar.alert_notification");
            intent.putExtra("id", id);
            // The request code is the alarm id and FLAG_UPDATE_CURRENT is used, so setting the
            // same id again replaces the earlier alarm instead of adding a second one.
            am.set(AlarmManager.RTC_WAKEUP, time,
                    PendingIntent.getBroadcast(service, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    static void cancelAllAlarms(Context context, ArrayList list) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Id 0 matches the request code that startHourlyCheck uses, so this call also cancels the
        // hourly repeating check.
        cancelAlarm(context, am, 0);
        cancelAlarm(context, am, 1);
        cancelAlarm(context, am, 2);
        cancelAlarm(context, am, 4);
        cancelAlarm(context, am, 64);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Pill ids get the same 20000000 offset that scheduleAlarm adds, so they match the
                // pending intents created for those pills.
                cancelAlarm(context, am, (int) ((Pill) list.get(i)).getId() + 20000000);
            }
        }
    }

    private static void cancelAlarm(Context context, AlarmManager am, int id) {
        Intent intent = new Intent();
        intent.setAction("com.dralavia.periodcalendar.alert_notification");
        intent.putExtra("id", id);
        // The intent is built exactly as in setAlarm, with the same action and request code, so
        // getBroadcast returns the matching PendingIntent and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    static void startHourlyCheck(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.dralavia.periodcalendar.alert_notification");
        intent.putExtra("id", 0);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long now = System.currentTimeMillis();
        // The first run is one hour from now and then every hour. Recording now as the last
        // schedule time sets the start of setAlarm's window.
        am.setRepeating(AlarmManager.RTC_WAKEUP, now + 3600000L, 3600000L, broadcast);
        AppSettings.setLastScheduleTime(context, now);
    }

    // Moves old-format alert settings to the JSON format and updates the alert flags
    static void migrateOldAlerts(Context context) {
        String periodAlert = AppSettings.getPreferences(context).getString("period_alert", "");
        // The flags are read once before any conversion and written back once at the end. Bit 2 is
        // fertility and bit 4 is ovulation.
        int flags = AppSettings.getAlertFlags(context);
        if (!periodAlert.equals("")) {
            // The period alert is converted when present, but its flag bit is never cleared here.
            handleAlertSetting(context, periodAlert, 1);
        }
        String fertilityAlert = AppSettings.getPreferences(context).getString("fertility_alert", "");
        if (!fertilityAlert.equals("")) {
            handleAlertSetting(context, fertilityAlert, 2);
        } else if (AppSettings.getFertilityAlert(context).equals("") && (flags & 2) == 2) {
            flags &= ~2;
        }
        String ovulationAlert = AppSettings.getPreferences(context).getString("ovulation_alert", "");
        if (!ovulationAlert.equals("")) {
            handleAlertSetting(context, ovulationAlert, 4);
        } else if (AppSettings.getOvulationAlert(context).equals("") && (flags & 4) == 4) {
            flags &= ~4;
        }
        AppSettings.setAlertFlags(context, flags);
    }

    /**
     * Converts an old "day#hour:minute" alert setting to JSON, saves it and clears the old key.
     */
    private static void handleAlertSetting(Context context, String s, int id) {
        try {
            String day = s.substring(0, s.indexOf("#"));
            String date = s.substring(s.indexOf("#") + 1);
            String hour = date.substring(0, date.indexOf(":"));
            String minute = date.substring(date.indexOf(":") + 1);
            try {
                JSONObject alert = new JSONObject();

                alert.put("hour", Integer.parseInt(hour));
                alert.put("minute", Integer.parseInt(minute));
                alert.put("day", Integer.parseInt(day));
                switch (id) {
                    case 1:
                        alert.put("describe", context.getString(R.string.period_is_coming_in_day, Integer.parseInt(day)));
                        // The new JSON value is saved before the old key is blanked, so a failure
                        // before this point never loses the setting.
                        AppSettings.setPeriodAlert(context, alert.toString());
                        AppSettings.getPreferences(context).edit().putString("period_alert", "").commit();
                        break;
                    case 2:
                        alert.put("describe", context.getString(R.string.fertility_is_coming_in_day, Integer.parseInt(day)));
                        AppSettings.setFertilityAlert(context, alert.toString());
                        AppSettings.getPreferences(context).edit().putString("fertility_alert", "").commit();
                        break;
                    case 4:
                        alert.put("describe", context.getString(R.string.ovulation_is_coming_in_day, Integer.parseInt(day)));
                        AppSettings.setOvulationAlert(context, alert.toString());
                        AppSettings.getPreferences(context).edit().putString("ovulation_alert", "").commit();
                        break;

                    default:
                        break;
                }

            } catch (JSONException e) {
                AnalyticsTracker.reportException(context, "AlertUtils3", e, true);
                e.printStackTrace();
            }
        } catch (Exception e) {
            AnalyticsTracker.reportException(context, "AlertUtils4", e, true);
            e.printStackTrace();
        }


    }
}
