/*
 * Turns stored reminder settings and cached cycle predictions into notification alarms for period
 * start, fertile window, ovulation day, period end and a period not yet entered. The only public
 * methods are getInstance and reschedule. On a background thread, reschedule cancels earlier
 * alarms, migrates legacy preference strings into JSON settings, reads day counts from the period
 * cache, and calls one schedule method for each enabled alert. Each schedule method works out a
 * wall-clock trigger and passes it to scheduleAlarm, which registers it only if it falls within
 * the next 24 hours. The shared midnightPending field records whether any alert uses hour 0 and is
 * saved to the cache at the end of a run.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import app.cache.PeriodCache;
import app.core.AppSettings;
import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;
import app.backup2.LanguageUtils;
import app.backup2.PendingIntentUtil;

/**
 * Handles scheduling and managing system alarms/jobs for all menstrual cycle notifications:
 * period start, period end, fertile window, ovulation day, and unentered period reminders.
 */
public class PeriodAlarmScheduler {

    /**
     * Lazily created by getInstance. The instance is also the lock that makes reschedule runs
     * happen one after another.
     */
    private static PeriodAlarmScheduler instance;
    /**
     * Set by any schedule method whose alert hour is 0, reset at the start of each reschedule run
     * and written to the period cache at its end. The schedule methods are only called from inside
     * reschedule, so it is only touched while the instance lock is held.
     */
    private boolean midnightPending = false;

    private PeriodAlarmScheduler() {}

    /**
     * Schedule a fertile window notification alarm
     * @param context Application context
     * @param daysAhead Number of days until fertile window
     * @param useExtendedStartTime Whether to use extended start time
     */
    private void scheduleFertileAlert(Context context, int daysAhead, boolean useExtendedStartTime) {
        try {
            // The setting is a JSON object with day, hour and minute keys, as written by
            // saveAlertSetting. When it is empty no fertile alert is scheduled at all, unlike the
            // period alert, which falls back to a default.
            String fertileSettings = SettingsUtils.getFertileAlert(context);
            if (!fertileSettings.equals("")) {
                JSONObject json = new JSONObject(fertileSettings);
                int daysBefore = json.optInt("day", 0);
                int alertHour = json.optInt("hour", 12);
                int alertMinute = json.optInt("minute", 0);
                
                if (alertHour == 0) {
                    // Recorded even if the alert below ends up not scheduled, because this check
                    // comes before the day comparison.
                    midnightPending = true;
                }
                
                // A lead time longer than the remaining days would put the alert before today, so
                // it is skipped. Example: fertile window in 5 days with an alert 2 days before
                // gives an alarm 3 days from today at the chosen hour and minute.
                if (daysBefore <= daysAhead) {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.setTimeInMillis(System.currentTimeMillis());
                    alarmTime.add(Calendar.DAY_OF_YEAR, daysAhead - daysBefore);
                    alarmTime.set(Calendar.HOUR_OF_DAY, alertHour);
                    alarmTime.set(Calendar.MINUTE, alertMinute);
                    
                    // An alert at exactly midnight gets second 40, or 50 with the extended flag,
                    // instead of 0 or 10, so its trigger lands that many seconds after the day
                    // boundary. Hour 24 is accepted because a lenient Calendar rolls it over to
                    // 00:00 of the next day.
                    if ((alertHour == 0 || alertHour == 24) && alertMinute == 0) {
                        if (useExtendedStartTime) {
                            alarmTime.set(Calendar.SECOND, 50);
                        } else {
                            alarmTime.set(Calendar.SECOND, 40);
                        }
                    } else if (useExtendedStartTime) {
                        alarmTime.set(Calendar.SECOND, 10);
                    } else {
                        alarmTime.set(Calendar.SECOND, 0);
                    }
                    alarmTime.set(Calendar.MILLISECOND, 0);
                    
                    // The day count, not a date, goes into the notification's days extra. If the
                    // computed time is today and has already passed, scheduleAlarm drops it.
                    scheduleAlarm(context, alarmTime.getTimeInMillis(), 2, daysAhead);
                }
            }
        } catch (JSONException e) {
            // A malformed setting is reported and only this alert type is skipped; reschedule goes
            // on with the others.
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Schedule a reminder for unentered menstrual periods
     * @param context Application context
     * @param useExtendedStartTime Whether to use extended start time
     */
    private void scheduleUnenteredPeriod(Context context, boolean useExtendedStartTime) {
        // Only the entry at index 0 of the period list is used for the start date and length.
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods();
        
        if (periods == null || periods.size() <= 0) {
            return;
        }
        
        try {
            long periodStartDate = periods.get(0).getMenses_start();
            int cycleLength = periods.get(0).getPeriod_length();
            
            // A zero or negative length would stop the catch-up loop below from advancing, so the
            // method returns here.
            if (cycleLength <= 0) {
                return;
            }
            
            // No reminder is scheduled while the recorded start lies in the future.
            if (System.currentTimeMillis() <= periodStartDate) {
                return;
            }
            
            // Defaults used when no setting is stored: two days after the expected next start, at
            // 12:00.
            int daysAfterPeriod = 2;
            int alertHour = 12;
            int alertMinute = 0;
            
            String unenteredSettings = SettingsUtils.getInputPeriodAlert(context);
            if (!unenteredSettings.equals("")) {
                JSONObject json = new JSONObject(unenteredSettings);
                daysAfterPeriod = json.optInt("day", 2);
                alertHour = json.optInt("hour", 12);
                alertMinute = json.optInt("minute", 0);
            }
            
            if (alertHour == 0) {
                midnightPending = true;
            }
            
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(periodStartDate);
            // The expected next start is the recorded start plus the stored length, and then the
            // reminder offset is added. Example: a start 40 days ago, length 28 and offset 2 give
            // a first candidate 10 days ago.
            alarmTime.add(Calendar.DAY_OF_YEAR, cycleLength);
            alarmTime.add(Calendar.DAY_OF_YEAR, daysAfterPeriod);
            alarmTime.set(Calendar.HOUR_OF_DAY, alertHour);
            alarmTime.set(Calendar.MINUTE, alertMinute);
            
            if ((alertHour == 0 || alertHour == 24) && alertMinute == 0) {
                if (useExtendedStartTime) {
                    alarmTime.set(Calendar.SECOND, 50);
                } else {
                    alarmTime.set(Calendar.SECOND, 40);
                }
            } else if (useExtendedStartTime) {
                alarmTime.set(Calendar.SECOND, 10);
            } else {
                alarmTime.set(Calendar.SECOND, 0);
            }
            alarmTime.set(Calendar.MILLISECOND, 0);
            
            long alarmMillis = alarmTime.getTimeInMillis();
            // Steps forward one length at a time until the trigger is not in the past. Continuing
            // the example, 10 days ago plus 28 gives 18 days ahead, which scheduleAlarm then drops
            // because it is more than 24 hours away.
            while (alarmMillis < System.currentTimeMillis()) {
                alarmTime.add(Calendar.DAY_OF_YEAR, cycleLength);
                alarmMillis = alarmTime.getTimeInMillis();
            }
            
            // Unlike the day-count alerts, the days extra here is the day of the year of the
            // trigger.
            scheduleAlarm(context, alarmMillis, 64, alarmTime.get(Calendar.DAY_OF_YEAR));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Schedules the period end reminder (32): on the day the latest period is expected to end (its
     * end date, start plus length), or that day of a later cycle once it has passed, at the time set
     * on its reminder page (20:00 unless set).
     */
    private void scheduleEndAlert(Context context, boolean useExtendedStartTime) throws JSONException {
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods();
        // A non-positive length would stall the forward-stepping loop below, so the method returns
        // before doing any work.
        if (periods == null || periods.size() <= 0 || periods.get(0).getPeriod_length() <= 0) {
            return;
        }
        // Parse errors are not caught here. They propagate to reschedule, whose catch then skips
        // the remaining steps of that run, including saving the midnight flag.
        JSONObject json = new JSONObject(unnamed.LanguageUtil.getEndReminderJson(context));
        Calendar alarmTime = Calendar.getInstance();
        // getEndDate supplies the day. Only hour, minute, second and millisecond are overwritten,
        // so the date part is kept.
        alarmTime.setTimeInMillis(periods.get(0).getEndDate());
        int alertHour = json.optInt("hour", 20);
        int alertMinute = json.optInt("minute", 0);
        if (alertHour == 0) {
            midnightPending = true;
        }
        alarmTime.set(Calendar.HOUR_OF_DAY, alertHour);
        alarmTime.set(Calendar.MINUTE, alertMinute);
        if ((alertHour == 0 || alertHour == 24) && alertMinute == 0) {
            alarmTime.set(Calendar.SECOND, useExtendedStartTime ? 50 : 40);
        } else {
            alarmTime.set(Calendar.SECOND, useExtendedStartTime ? 10 : 0);
        }
        alarmTime.set(Calendar.MILLISECOND, 0);
        // Each pass adds the period length in days until the trigger is no longer in the past.
        // Example: an end 3 days ago with length 5 gives a candidate 2 days ahead.
        while (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
            alarmTime.add(Calendar.DAY_OF_YEAR, periods.get(0).getPeriod_length());
        }
        // Type 32 has no case in the event switch of scheduleAlarm, so it only counts toward the
        // total event.
        scheduleAlarm(context, alarmTime.getTimeInMillis(), 32, alarmTime.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Core method to schedule an alarm at a specific time
     * @param context Application context
     * @param triggerTime Alarm trigger time in milliseconds
     * @param noticeType Type of notice (period, fertile, ovulation, etc.)
     * @param dayValue Day value associated with the notice
     */
    private void scheduleAlarm(Context context, long triggerTime, int noticeType, int dayValue) {
        // Triggers in the past are ignored entirely: no events are logged, no alarm is set and no
        // item is stored.
        if (triggerTime >= System.currentTimeMillis()) {
            EventTracker.logEvent(context, "通知", "安排-总计");
            
            // 1 = period begin, 2 = fertile, 4 = ovulation, 64 = period not entered
            switch (noticeType) {
                case 2:
                    EventTracker.logEvent(context, "通知", "安排-受孕期");
                    break;
                case 64:
                    EventTracker.logEvent(context, "通知", "安排-经期未输入");
                    break;
                case 4:
                    EventTracker.logEvent(context, "通知", "安排-排卵日");
                    break;
                case 1:
                    EventTracker.logEvent(context, "通知", "安排-经期开始");
                    break;
            }
            
            // The delay is measured against the clock of DateUtils.dateHelper, not the
            // System.currentTimeMillis value used in the check above.
            int delayInSeconds = (int) ((triggerTime - DateUtils.dateHelper.currentTimeMillis()) / 1000);
            
            // Only alerts due within 24 hours are registered; later ones are dropped here and are
            // only set by a later reschedule run. Example: a trigger 3 hours ahead gives 10800
            // seconds and is kept, while one 2 days ahead gives 172800 and is not.
            if (delayInSeconds <= (24 * 60 * 60)) {
                // The AlarmManager path, the push data store path and the reminder manager path
                // below are independent of each other. The first two each depend on their own
                // AppSettings flag; the third always runs.
                if (AppSettings.getInstance().showMoods) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.setAction("com.dralavia.periodcalendar.alert_notification");
                    intent.putExtra("id", noticeType);
                    intent.putExtra("days", dayValue);
                    
                    // The request code is the notice type, so each type owns one pending intent
                    // slot. cancelAlarm rebuilds the same intent and code to find it, and extras
                    // play no part in PendingIntent matching.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, noticeType, intent, PendingIntentUtil.getPendingIntentFlags()
                    );

                    // From Android 12 on, an exact alarm needs the exact-alarm permission. Without
                    // it no system alarm is set, but the steps below still run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, android.app.AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        }
                    } else {
                        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, android.app.AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                    }
                }

                if (AppSettings.getInstance().showTemperature) {
                    NoticeItem noticeItem = new NoticeItem();
                    noticeItem.id = noticeType;
                    // Stores the trigger in the form produced by toPushTime, keyed by the notice
                    // type as id.
                    noticeItem.pushTime = DateUtils.dateHelper.toPushTime(triggerTime);
                    noticeItem.days = dayValue;
                    PushDataStore.getInstance().addOrUpdateItem(context, noticeItem);
                }
                
                ReminderManager reminderManager = ReminderManager.getInstance();
                ReminderManager.Reminder reminder = reminderManager.newReminder();
                reminder.id = noticeType;
                reminder.offset = delayInSeconds;
                reminder.periodDays = dayValue;
                // The reminder records the delay in seconds as its offset, next to the absolute
                // trigger time passed here.
                reminderManager.updateReminder(context, reminder, triggerTime, false);
                
                // Logged with the default SimpleDateFormat pattern of the device locale.
                CrashReportManager.getInstance().writeLog(
                    context, 
                    "Alarm add period: " + noticeType + " " + new SimpleDateFormat().format(new Date(triggerTime))
                );
            }
        }
    }

    /**
     * Schedule an ovulation day notification
     * @param context Application context
     * @param daysAhead Number of days until ovulation
     * @param useExtendedStartTime Whether to use extended start time
     */
    private void scheduleOvulationAlert(Context context, int daysAhead, boolean useExtendedStartTime) {
        try {
            // Works the same way as the fertile alert: with no stored setting there is no
            // ovulation alert, and the trigger is the given number of days ahead minus the lead
            // time.
            String ovulationSettings = SettingsUtils.getOvulationAlert(context);
            if (!ovulationSettings.equals("")) {
                JSONObject json = new JSONObject(ovulationSettings);
                int daysBefore = json.optInt("day", 0);
                int alertHour = json.optInt("hour", 12);
                int alertMinute = json.optInt("minute", 0);
                
                if (alertHour == 0) {
                    midnightPending = true;
                }
                
                if (daysBefore <= daysAhead) {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.setTimeInMillis(System.currentTimeMillis());
                    alarmTime.add(Calendar.DAY_OF_YEAR, daysAhead - daysBefore);
                    alarmTime.set(Calendar.HOUR_OF_DAY, alertHour);
                    alarmTime.set(Calendar.MINUTE, alertMinute);
                    
                    if ((alertHour == 0 || alertHour == 24) && alertMinute == 0) {
                        if (useExtendedStartTime) {
                            alarmTime.set(Calendar.SECOND, 50);
                        } else {
                            alarmTime.set(Calendar.SECOND, 40);
                        }
                    } else if (useExtendedStartTime) {
                        alarmTime.set(Calendar.SECOND, 10);
                    } else {
                        alarmTime.set(Calendar.SECOND, 0);
                    }
                    alarmTime.set(Calendar.MILLISECOND, 0);
                    
                    // Example: ovulation in 1 day with a lead of 1 day gives today at the set
                    // time, which is dropped if that time has already passed.
                    scheduleAlarm(context, alarmTime.getTimeInMillis(), 4, daysAhead);
                }
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Schedule a period start notification
     * @param context Application context
     * @param daysAhead Number of days until period is expected
     * @param useExtendedStartTime Whether to use extended start time
     */
    private void schedulePeriodAlert(Context context, int daysAhead, boolean useExtendedStartTime) {
        try {
            // Uses the same JSON shape and day arithmetic as the other alerts, but an empty
            // setting falls through to the default branch below instead of scheduling nothing.
            String periodSettings = SettingsUtils.getPeriodAlert(context);
            if (!periodSettings.equals("")) {
                JSONObject json = new JSONObject(periodSettings);
                int daysBefore = json.optInt("day", 0);
                int alertHour = json.optInt("hour", 12);
                int alertMinute = json.optInt("minute", 0);
                
                if (alertHour == 0) {
                    midnightPending = true;
                }
                
                if (daysBefore <= daysAhead) {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.setTimeInMillis(System.currentTimeMillis());
                    alarmTime.add(Calendar.DAY_OF_YEAR, daysAhead - daysBefore);
                    alarmTime.set(Calendar.HOUR_OF_DAY, alertHour);
                    alarmTime.set(Calendar.MINUTE, alertMinute);
                    
                    if ((alertHour == 0 || alertHour == 24) && alertMinute == 0) {
                        if (useExtendedStartTime) {
                            alarmTime.set(Calendar.SECOND, 50);
                        } else {
                            alarmTime.set(Calendar.SECOND, 40);
                        }
                    } else if (useExtendedStartTime) {
                        alarmTime.set(Calendar.SECOND, 10);
                    } else {
                        alarmTime.set(Calendar.SECOND, 0);
                    }
                    alarmTime.set(Calendar.MILLISECOND, 0);
                    
                    scheduleAlarm(context, alarmTime.getTimeInMillis(), 1, daysAhead);
                }
            } else if (2 <= daysAhead) {
                Calendar alarmTime = Calendar.getInstance();
                alarmTime.setTimeInMillis(System.currentTimeMillis());
                alarmTime.add(Calendar.DAY_OF_YEAR, daysAhead - 2);
                alarmTime.set(Calendar.HOUR_OF_DAY, 12);
                alarmTime.set(Calendar.MINUTE, 0);
                
                // The hour is fixed at 12 here, so neither the midnight seconds branch nor
                // midnightPending applies.
                if (useExtendedStartTime) {
                    alarmTime.set(Calendar.SECOND, 10);
                } else {
                    alarmTime.set(Calendar.SECOND, 0);
                }
                alarmTime.set(Calendar.MILLISECOND, 0);
                
                scheduleAlarm(context, alarmTime.getTimeInMillis(), 1, daysAhead);
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Cancel a specific alarm by notice type
     * @param context Application context
     * @param alarmManager System alarm manager
     * @param noticeType Type of notice to cancel
     */
    private void cancelAlarm(Context context, AlarmManager alarmManager, int noticeType) {
        // The intent must match the one built in scheduleAlarm in package and action, with the
        // same request code, for the cancel to reach the registered alarm. The id extra does not
        // affect the match.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.dralavia.periodcalendar.alert_notification");
        intent.putExtra("id", noticeType);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, noticeType, intent, PendingIntentUtil.getPendingIntentFlags()
        );
        
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Cancel all scheduled period notifications
     * @param context Application context
     */
    private void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears the system alarm slot of every type this class schedules, including the period
        // end type 32.
        cancelAlarm(context, alarmManager, 1);
        cancelAlarm(context, alarmManager, 2);
        cancelAlarm(context, alarmManager, 4);
        cancelAlarm(context, alarmManager, 64);
        cancelAlarm(context, alarmManager, 32);
        
        // Jobs are cancelled only when the job helper reports that jobs can be scheduled, and only
        // for types 1, 2, 4 and 64.
        if (JobHelper.getInstance().canScheduleJobs(context)) {
            JobHelper.getInstance().cancelJob(context, 1);
            JobHelper.getInstance().cancelJob(context, 2);
            JobHelper.getInstance().cancelJob(context, 4);
            JobHelper.getInstance().cancelJob(context, 64);
        }
    }

    /**
     * Synchronized on the class so that two concurrent first calls cannot create two instances.
     */
    public static synchronized PeriodAlarmScheduler getInstance() {
        if (instance == null) {
            instance = new PeriodAlarmScheduler();
        }
        return instance;
    }

    /**
     * Save or migrate alert settings for period notifications
     * @param context Application context
     * @param settingsData Settings string in format "days#hour:minute"
     * @param alertType Type of alert (period, fertile, ovulation)
     */
    private void saveAlertSetting(Context context, String settingsData, int alertType) {
        try {
            // Parses the legacy form days#hour:minute. Example: 3#08:30 gives day 3, hour 8 and
            // minute 30. A missing # or :, or a part that is not a number, throws, and the outer
            // catch reports it, so nothing is saved.
            int daysBefore = Integer.parseInt(settingsData.substring(0, settingsData.indexOf("#")));
            String timeSettings = settingsData.substring(settingsData.indexOf("#") + 1);
            int alertHour = Integer.parseInt(timeSettings.substring(0, timeSettings.indexOf(":")));
            int alertMinute = Integer.parseInt(timeSettings.substring(timeSettings.indexOf(":") + 1));
            
            try {
                JSONObject json = new JSONObject();
                json.put("hour", alertHour);
                json.put("minute", alertMinute);
                json.put("day", daysBefore);
                
                // The describe text is the localized lead-time phrase, chosen by plural form for
                // the day count. An alert type other than 1, 2 or 4 builds the object but stores
                // nothing.
                switch (alertType) {
                    case 1:
                        json.put("describe", context.getString(
                            LanguageUtils.pluralChoose(context, daysBefore, 
                                R.string.period_is_coming_in_day, 
                                R.string.period_is_coming_in_days, 
                                R.string.period_is_coming_in_days_2),
                            daysBefore
                        ));
                        SettingsUtils.setPeriodAlert(context, json.toString());
                        break;
                        
                    case 2:
                        json.put("describe", context.getString(
                            LanguageUtils.pluralChoose(context, daysBefore, 
                                R.string.fertility_is_coming_in_day, 
                                R.string.fertility_is_coming_in_days, 
                                R.string.fertility_is_coming_in_days_2),
                            daysBefore
                        ));
                        SettingsUtils.setFertileAlert(context, json.toString());
                        break;
                        
                    case 4:
                        json.put("describe", context.getString(
                            LanguageUtils.pluralChoose(context, daysBefore, 
                                R.string.ovulation_is_coming_in_day, 
                                R.string.ovulation_is_coming_in_days, 
                                R.string.ovulation_is_coming_in_days_2),
                            daysBefore
                        ));
                        SettingsUtils.setOvulationAlert(context, json.toString());
                        break;
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Process and migrate legacy alert settings to new format
     * @param context Application context
     * @param currentSettings Current settings bitmask
     * @return Updated settings bitmask
     */
    private int processSavedAlerts(Context context, int currentSettings) {
        final String PREF_PERIOD = "period_alert";
        final String PREF_FERTILITY = "fertility_alert";
        final String PREF_OVULATION = "ovulation_alert";
        
        // Migrate period alert setting
        if (DateUtils.getPreferences(context).contains(PREF_PERIOD)) {
            String periodSetting = DateUtils.getPreferences(context).getString(PREF_PERIOD, "");
            if (!periodSetting.equals("")) {
                saveAlertSetting(context, periodSetting, 1);
            }
            DateUtils.getPreferences(context).edit().remove(PREF_PERIOD).apply();
        }
        
        // Migrate fertility alert setting
        if (DateUtils.getPreferences(context).contains(PREF_FERTILITY)) {
            String fertilitySetting = DateUtils.getPreferences(context).getString(PREF_FERTILITY, "");
            if (!fertilitySetting.equals("")) {
                saveAlertSetting(context, fertilitySetting, 2);
            } else {
                // An empty legacy value with no new-format setting would leave the fertile bit set
                // with nothing to schedule, because scheduleFertileAlert needs a setting, so the
                // bit is cleared. Example: flags 71 become 69.
                String currentFertilitySettings = SettingsUtils.getFertileAlert(context);
                if (currentFertilitySettings.equals("") && (currentSettings & 2) == 2) {
                    currentSettings -= 2;
                }
            }
            DateUtils.getPreferences(context).edit().remove(PREF_FERTILITY).apply();
        }
        
        // Migrate ovulation alert setting
        if (DateUtils.getPreferences(context).contains(PREF_OVULATION)) {
            String ovulationSetting = DateUtils.getPreferences(context).getString(PREF_OVULATION, "");
            if (!ovulationSetting.equals("")) {
                saveAlertSetting(context, ovulationSetting, 4);
            } else {
                // The same rule applies to ovulation: flags 71 would become 67.
                String currentOvulationSettings = SettingsUtils.getOvulationAlert(context);
                if (currentOvulationSettings.equals("") && (currentSettings & 4) == 4) {
                    currentSettings -= 4;
                }
            }
            DateUtils.getPreferences(context).edit().remove(PREF_OVULATION).apply();
        }
        
        // The possibly reduced flags are written back on every run, even when no legacy key
        // existed.
        SettingsUtils.setAlertFlags(context, currentSettings);
        return currentSettings;
    }

    /**
     * Reschedule all period notification alarms asynchronously
     * @param context Application context
     * @param useExtendedStartTime Whether to use extended start time
     */
    public void reschedule(final Context context, final boolean useExtendedStartTime) {
        // The work runs on a new thread, so the method returns before any alarm has been cancelled
        // or set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the instance lock makes overlapping calls run one after another. One
                // run's cancelling therefore cannot interleave with another's scheduling, and
                // midnightPending is not mixed between runs.
                synchronized (PeriodAlarmScheduler.this) {
                try {
                    // Cancel all existing alarms
                    cancelAllAlarms(context);
                    
                    // Reset midnight pending flag
                    midnightPending = false;
                    
                    // Get current notification settings
                    int notificationSettings = SettingsUtils.getAlertFlags(context);
                    
                    // Process and migrate legacy settings
                    notificationSettings = processSavedAlerts(context, notificationSettings);
                    
                    // Get cached period data
                    String periodDataCache = PeriodCache.getInstance().getCachedData(context);
                    // The cached data is a JSON object of day counts. A missing key reads as -1
                    // and skips that alert type, and a cache that cannot be parsed ends the rest
                    // of the run through the catch below.
                    JSONObject periodData = new JSONObject(periodDataCache);
                    
                    // Schedule period start notification
                    int daysUntilPeriod = periodData.optInt("next_period_days", -1);
                    // The period alert accepts 0 days or more; the ovulation and fertile checks
                    // below only exclude -1.
                    if ((notificationSettings & 1) == 1 && daysUntilPeriod >= 0) {
                        schedulePeriodAlert(context, daysUntilPeriod, useExtendedStartTime);
                    }
                    
                    // Schedule ovulation notification
                    int daysUntilOvulation = periodData.optInt("next_ovulation_days", -1);
                    if ((notificationSettings & 4) == 4 && daysUntilOvulation != -1) {
                        scheduleOvulationAlert(context, daysUntilOvulation, useExtendedStartTime);
                    }
                    
                    // Schedule fertile window notification
                    int daysUntilFertile = periodData.optInt("next_fertile_days", -1);
                    if ((notificationSettings & 2) == 2 && daysUntilFertile != -1) {
                        scheduleFertileAlert(context, daysUntilFertile, useExtendedStartTime);
                    }
                    
                    // Schedule unentered period reminder
                    if ((notificationSettings & 0x40) == 64) {
                        scheduleUnenteredPeriod(context, useExtendedStartTime);
                    }
                    
                    // The end reminder has its own on/off switch instead of a bit in the alert
                    // flags.
                    if (unnamed.LanguageUtil.getEndReminderSwitch(context)) {
                        scheduleEndAlert(context, useExtendedStartTime);
                    }

                    // Store the midnight flag
                    PeriodCache.getInstance().setMidnightFlag(context, midnightPending);
                    // Reached only after all scheduling steps have completed; any earlier
                    // exception skips it.
                    FcmNotice.getInstance().listenForNotices(context);
                } catch (Throwable t) {
                    // Any failure, including runtime errors, is reported and ends the run. Alarms
                    // already cancelled at its start stay cancelled.
                    CrashReporter.getInstance().recordException2(context, t);
                }
                }
            }
        }).start();
    }

}
