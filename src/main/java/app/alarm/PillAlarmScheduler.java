/*
 * Rebuilds today's pill reminders on a background thread. rescheduleAll cancels existing alarms,
 * then for each pill with notifications on decides whether a dose is due today, by type, cycle or
 * repeat rule and by what today's note records as taken, and passes its hour and minute to
 * scheduleDose. scheduleDose turns that into a time today, moves it forward through snooze steps
 * or to a stored reminder time, and hands it to scheduleAlarm, which registers the exact alarm, a
 * push item, a ReminderManager entry and an auto-check setting. The needReschedule field records
 * whether any scheduled dose sits at hour 0 and is saved as the PillCache midnight flag at the end
 * of a run.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.AlarmManagerCompat;

import com.dralavia.periodcalendar.analytics.EventTracker;
import app.autocheck.AutoCheckStore;
import app.backup2.PendingIntentUtil;
import app.cache.PillCache;
import app.core.AppSettings;
import app.core.DateUtils;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.pill.PillScheduler;
import app.pill.ReminderTimeStore;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillImplant;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillAlarmScheduler {

    /**
     * Set to true by the handlers whenever a dose they handle has hour 0; rescheduleAll clears it
     * when the birth-control pass runs and saves it at the end, all under the instance lock.
     */
    private boolean needReschedule = false;
    private static PillAlarmScheduler instance;

    private PillAlarmScheduler() {
    }

    /**
     * Only times not yet passed are acted on; a past time does nothing, not even logging. The id
     * is both the PendingIntent request code and the "id" extra, so each dose slot gets its own
     * alarm, and a later call with the same id replaces it.
     */
    private void scheduleAlarm(Context context, long time, int id, int hour, int minute, int type) {
        if (time >= System.currentTimeMillis()) {
            EventTracker.logEvent(context, "通知", "安排-总计");
            EventTracker.logEvent(context, "通知", "安排-药物:" + type);
            if (AppSettings.getInstance().showMoods) {
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction("com.dralavia.periodcalendar.alert_notification");
                intent.setPackage(context.getPackageName());
                intent.putExtra("id", id);
                PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntentUtil.getPendingIntentFlags());
                // From Android 12 on, the exact alarm is skipped when the app lacks permission,
                // while the push item, reminder and auto-check steps below still run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (mgr.canScheduleExactAlarms()) {
                        AlarmManagerCompat.setExactAndAllowWhileIdle(mgr, AlarmManager.RTC_WAKEUP, time, sender);
                    }
                } else {
                    AlarmManagerCompat.setExactAndAllowWhileIdle(mgr, AlarmManager.RTC_WAKEUP, time, sender);
                }
            }
            if (AppSettings.getInstance().showTemperature) {
                NoticeItem item = new NoticeItem();
                item.id = id;
                item.pushTime = DateUtils.dateHelper.toPushTime(time);
                PushDataStore.getInstance().addOrUpdateItem(context, item);
            }

            ReminderManager manager = ReminderManager.getInstance();
            ReminderManager.Reminder reminder = manager.newReminder();
            reminder.id = id;
            // Offset in seconds from today's start; for example, 08:30 today gives 30600.
            reminder.offset = (int) ((time - DateUtils.dateHelper.getToday()) / 1000);
            manager.updateReminder(context, reminder, time, true);

            CrashReportManager.getInstance().writeLog(context, "Alarm add pill: " + id + " "
                    + new SimpleDateFormat().format(new Date(time)));
            AutoCheckStore.getInstance().saveReminderSetting(context, id, hour, minute);
        }
    }

    /**
     * Cancels, for each pill, the five alarm ids it may hold, one per frequency slot k from 0 to
     * 4, built as pill id + 20000000 + 10000*k to match scheduleDose; for pill id 42 these run
     * from 20000042 to 20040042. The intent repeats the action, package and request code used in
     * scheduleAlarm, which is what PendingIntent matching compares, since extras are ignored. Jobs
     * with the same ids are cancelled only when JobHelper can schedule jobs.
     */
    private void cancelAlarms(Context context, ArrayList<Pill> pillList) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pillList != null) {
            for (int i = 0; i < pillList.size(); i++) {
                Pill pill = pillList.get(i);
                new PillCommon(pill);
                for (int k = 0; k < 5; k++) {
                    int alarmId = (int) pill.getId() + 200 * 100000 + 10000 * k;
                    CrashReportManager.getInstance().writeLog(context, "Alarm cancel: " + alarmId);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.setAction("com.dralavia.periodcalendar.alert_notification");
                    intent.putExtra("id", alarmId);
                    PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntentUtil.getPendingIntentFlags());
                    mgr.cancel(sender);
                }
            }
        }
        if (JobHelper.getInstance().canScheduleJobs(context)) {
            if (pillList != null) {
                for (int i = 0; i < pillList.size(); i++) {
                    Pill pill = pillList.get(i);
                    new PillCommon(pill);
                    for (int k = 0; k < 5; k++) {
                        int alarmId = (int) pill.getId() + 200 * 100000 + 10000 * k;
                        JobHelper.getInstance().cancelJob(context, alarmId);
                    }
                }
            }
        }
    }

    /**
     * Same cancellation as cancelAlarms, but only for slot 0 (pill id + 20000000), the only id the
     * single-dose handlers pass to scheduleDose.
     */
    private void cancelPillAlarms(Context context, ArrayList<Pill> pillList) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pillList != null) {
            for (int i = 0; i < pillList.size(); i++) {
                Pill pill = pillList.get(i);
                int alarmId = (int) pill.getId() + 200 * 100000;
                CrashReportManager.getInstance().writeLog(context, "Alarm cancel: " + alarmId);
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("com.dralavia.periodcalendar.alert_notification");
                intent.putExtra("id", alarmId);
                PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntentUtil.getPendingIntentFlags());
                mgr.cancel(sender);
            }
        }
        if (JobHelper.getInstance().canScheduleJobs(context)) {
            if (pillList != null) {
                for (int i = 0; i < pillList.size(); i++) {
                    Pill pill = pillList.get(i);
                    int alarmId = (int) pill.getId() + 200 * 100000;
                    JobHelper.getInstance().cancelJob(context, alarmId);
                }
            }
        }
    }

    public static synchronized PillAlarmScheduler getInstance() {
        if (instance == null) {
            instance = new PillAlarmScheduler();
        }
        return instance;
    }

    /**
     * Counts as taken only when the pill type is not 1 and today's note pill JSON array holds an
     * entry with this pill's id and a non-zero take_type; a missing cell, note or JSON, or a parse
     * error, gives false, so the reminder is still scheduled.
     */
    private boolean haveTakenToday(Context context, Pill pill, Cell todaycell) {
        if (todaycell == null) {
            return false;
        }
        if (todaycell.getNote() == null) {
            return false;
        }
        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday check:" + pill.getName());
        String jsonStr = todaycell.getNote().getPillNewJson();
        if (pill.getPillType() != 1 && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (pill.getId() == jsonObject.optLong("id", -1) && jsonObject.optInt("take_type", 0) != 0) {
                        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday result:true");
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday result:false");
        return false;
    }

    /**
     * Only today's reminder is scheduled here; remindtomorrow just logs an event.
     */
    private void handleBirthControl(Context context, Pill pill) {
        PillBirthControl pillBirthControl = new PillBirthControl(pill);
        if (pillBirthControl.getHour() == 0) {
            needReschedule = true;
        }
        boolean remindtoday = false;
        boolean remindtomorrow = false;

        // Everyday pills and pills with break-day alerts remind every day; the others follow a
        // cycle of pill days, then pause days, counted from the start date.
        if (!pillBirthControl.isEverydayPill() && !pillBirthControl.isBreakDaysAlert()) {
            int pillDays = pillBirthControl.getContinuePillDays();
            int pauseDays = pillBirthControl.getBreakDays();
            long start = pillBirthControl.getStartDate();
            // Days since the start are rounded half-up, so a day start shifted by an hour, as
            // across a daylight-saving change, still counts as a whole day.
            int dayBetween = new BigDecimal((DateUtils.dateHelper.getToday() - start) / 1.0 / 86400000L).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            if (dayBetween < 0) {
                remindtomorrow = false;
                remindtoday = false;
            } else {
                int cycle = pillDays + pauseDays;
                // A zero-length cycle would make the modulo below divide by zero, so it is
                // replaced by 2.
                if (cycle == 0) {
                    cycle = 2;
                }
                // Example: 21 pill days and 7 pause days give a cycle of 28; day 20 gives 20 < 21,
                // so remind, while day 23 gives 23 >= 21, a pause day with no reminder.
                remindtoday = dayBetween % cycle < pillDays;
                remindtomorrow = (dayBetween + 1) % cycle < pillDays;
            }
        } else {
            remindtomorrow = true;
            remindtoday = true;
        }

        if (remindtoday) {
            scheduleDose(context, (int) pillBirthControl.getId(), pillBirthControl.getHour(), pillBirthControl.getMinute(), true, pillBirthControl);
        }
        if (remindtomorrow) {
            EventTracker.logEvent(context, "通知", "标记-明天服药");
        }
    }

    /**
     * Returns early before the start date, after a non-zero end date, or when the repeat rule does
     * not fall on today; otherwise schedules each untaken dose slot.
     */
    private void handleFrequencyPill(Context context, Pill pill, Cell todaycell) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.dateHelper.getToday());
        PillCommon pillCommon = new PillCommon(pill);
        if (DateUtils.dateHelper.getToday() < pillCommon.getStartDate()) {
            return;
        }
        if (pillCommon.getEndRepeat() != 0 && pillCommon.getEndRepeat() < DateUtils.dateHelper.getToday()) {
            return;
        }
        boolean shouldEatToday = false;
        switch (pillCommon.getRepeat()) {
            case 1:
                shouldEatToday = true;
                break;
            case 2:
                // DAY_OF_WEEK minus one maps Sunday to 0 through Saturday to 6; setFirstDayOfWeek
                // does not change that value.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (pillCommon.getRepeatIntervals().contains(day)) {
                    shouldEatToday = true;
                }
                break;
            case 3:
                // Matches every (n+1)-th day from the start: with a first interval of 2, days 0, 3
                // and 6 after the start match; an empty list never matches.
                int interval = DateUtils.dateHelper.daysBetween(pillCommon.getStartDate(), DateUtils.dateHelper.getToday());
                if (pillCommon.getRepeatIntervals().size() > 0 && interval % (pillCommon.getRepeatIntervals().get(0) + 1) == 0) {
                    shouldEatToday = true;
                }
                break;
            case 4:
                // Repeat rule 4 matches listed days of the month, 1 to 31.
                int d = calendar.get(Calendar.DATE);
                if (pillCommon.getRepeatIntervals().contains(d)) {
                    shouldEatToday = true;
                }
                break;
            default:
                break;
        }
        if (!shouldEatToday) {
            return;
        }
        // One flag per dose slot; today's frequency-taken JSON maps the pill name to an array of
        // strings, and "1" at index i marks slot i as taken. A parse error stops reading and
        // leaves the remaining slots untaken.
        boolean[] isEat = new boolean[5];
        if (todaycell != null) {
            try {
                NoteCompat noteCompat = todaycell.getNote();
                if (noteCompat != null) {
                    if (noteCompat.getFrequencyTaken() != null && (!noteCompat.getFrequencyTaken().equals(""))) {
                        JSONObject object = new JSONObject(noteCompat.getFrequencyTaken());
                        if (object.has(pillCommon.getName())) {
                            JSONArray pillJsonArray = object.getJSONArray(pillCommon.getName());
                            for (int i = 0; i < pillJsonArray.length(); i++) {
                                String value = pillJsonArray.getString(i);
                                if (value.equals("1")) {
                                    isEat[i] = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Index of the one past-due untaken slot that gets snooze steps; -1 means none does.
        int shouldToShowUnEatPill = -1;
        if (pillCommon.getSnoozeRepeat() != 0 && pillCommon.getSnoozeInterval() != 0) {
            Calendar currentTime = Calendar.getInstance();
            // Holds minutes since midnight, compared with each slot's hour*60+minute.
            int currentSeconds = currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(Calendar.MINUTE);
            int lastUnEatPillIndex = -1;
            int currentniUnEatPillIndex = -1;
            int nextUnEatPillTime = -1;
            int currentUnEatPillTime = -1;
            // Finds the latest untaken slot at or before now and the earliest untaken slot after
            // now.
            for (int i = 0; i < pillCommon.getFrequencyList().size(); i++) {
                if (isEat[i]) {
                    continue;
                }
                FrequencyModel frequencyModel = pillCommon.getFrequencyList().get(i);
                int iTime = frequencyModel.getTimeHour() * 60 + frequencyModel.getTimeMinute();
                if (iTime <= currentSeconds) {
                    if (currentUnEatPillTime == -1 || currentUnEatPillTime < iTime) {
                        currentUnEatPillTime = iTime;
                        lastUnEatPillIndex = i;
                    }
                } else {
                    if (nextUnEatPillTime == -1 || iTime < nextUnEatPillTime) {
                        nextUnEatPillTime = iTime;
                        currentniUnEatPillIndex = i;
                    }
                }
            }
            int snoozeInterval = pillCommon.getSnoozeInterval() != 0 ? pillCommon.getSnoozeInterval() : 15;
            // The past-due slot gets snooze steps when no later untaken slot exists or the next
            // one is more than the snooze interval away. Example: slots 08:00 and 20:00, now 09:00
            // (540), interval 15: 1200 - 540 = 660 > 15, so slot 0 is snoozed.
            if ((lastUnEatPillIndex != -1 && currentniUnEatPillIndex != -1 && ((nextUnEatPillTime - currentSeconds) > snoozeInterval))
                    || (lastUnEatPillIndex != -1 && currentniUnEatPillIndex == -1)) {
                shouldToShowUnEatPill = lastUnEatPillIndex;
            }
        }
        for (int i = 0; i < pillCommon.getFrequencyList().size(); i++) {
            // Slot i uses pill id + 10000*i; scheduleDose then adds 20000000.
            int alarmId = (int) pillCommon.getId() + 10000 * i;
            if (!isEat[i]) {
                FrequencyModel frequencyModel = pillCommon.getFrequencyList().get(i);
                if (frequencyModel.getTimeHour() == 0) {
                    needReschedule = true;
                }
                if (shouldToShowUnEatPill == i) {
                    scheduleDose(context, alarmId, frequencyModel.getTimeHour(), frequencyModel.getTimeMinute(), true, pillCommon);
                } else {
                    scheduleDose(context, alarmId, frequencyModel.getTimeHour(), frequencyModel.getTimeMinute(), false, pillCommon);
                }
            } else {
                // Taken slots are logged and their auto-check reminder is removed instead of
                // scheduling.
                CrashReportManager.getInstance().writeLog(context, alarmId + ":已经服用");
                AutoCheckStore.getInstance().removeReminder(context, alarmId);
            }
        }
    }

    /**
     * Schedules a dose only when PillScheduler's record has a take time exactly equal to today's
     * start; with no record nothing is scheduled and needReschedule is left as it is. The implant,
     * injection, patch and ring handlers below follow the same steps with their own pill wrappers.
     */
    private void handleIud(Context context, Pill pill) {
        Pill pillIUD = new PillIUD(pill);
        long today = DateUtils.dateHelper.getToday();
        PillScheduler scheduler = new PillScheduler();
        PillRecord pillRecord = scheduler.getPillRecord(context, pill, false);
        if (pillRecord != null) {
            if (pillIUD.getHour() == 0) {
                needReschedule = true;
            }
            if (pillRecord.getTakeTime() == today) {
                scheduleDose(context, (int) pillIUD.getId(), pillIUD.getHour(), pillIUD.getMinute(), true, pillIUD);
            }
        }
    }

    private void handleImplant(Context context, Pill pill) {
        Pill pillImplant = new PillImplant(pill);
        long today = DateUtils.dateHelper.getToday();
        PillScheduler scheduler = new PillScheduler();
        PillRecord pillRecord = scheduler.getPillRecord(context, pill, false);
        if (pillRecord != null) {
            if (pillImplant.getHour() == 0) {
                needReschedule = true;
            }
            if (pillRecord.getTakeTime() == today) {
                scheduleDose(context, (int) pillImplant.getId(), pillImplant.getHour(), pillImplant.getMinute(), true, pillImplant);
            }
        }
    }

    private void handleInjection(Context context, Pill pill) {
        Pill pillInjection = new PillInjection(pill);
        long today = DateUtils.dateHelper.getToday();
        PillScheduler scheduler = new PillScheduler();
        PillRecord pillRecord = scheduler.getPillRecord(context, pill, false);
        if (pillRecord != null) {
            if (pillInjection.getHour() == 0) {
                needReschedule = true;
            }
            if (pillRecord.getTakeTime() == today) {
                scheduleDose(context, (int) pillInjection.getId(), pillInjection.getHour(), pillInjection.getMinute(), true, pillInjection);
            }
        }
    }

    private void handlePatch(Context context, Pill pill) {
        Pill pillPatch = new PillPatch(pill);
        long today = DateUtils.dateHelper.getToday();
        PillScheduler scheduler = new PillScheduler();
        PillRecord pillRecord = scheduler.getPillRecord(context, pill, false);
        if (pillRecord != null) {
            if (pillPatch.getHour() == 0) {
                needReschedule = true;
            }
            if (pillRecord.getTakeTime() == today) {
                scheduleDose(context, (int) pillPatch.getId(), pillPatch.getHour(), pillPatch.getMinute(), true, pillPatch);
            }
        }
    }

    private void handleVRing(Context context, Pill pill) {
        Pill pillVRing = new PillVRing(pill);
        long today = DateUtils.dateHelper.getToday();
        PillScheduler scheduler = new PillScheduler();
        PillRecord pillRecord = scheduler.getPillRecord(context, pill, false);
        if (pillRecord != null) {
            if (pillVRing.getHour() == 0) {
                needReschedule = true;
            }
            if (pillRecord.getTakeTime() == today) {
                scheduleDose(context, (int) pillVRing.getId(), pillVRing.getHour(), pillVRing.getMinute(), true, pillVRing);
            }
        }
    }

    /**
     * Builds today's dose time from hour and minute with seconds cleared, adds 20000000 to the id,
     * then schedules that time, the next snooze step, or a later stored reminder time.
     */
    private void scheduleDose(Context context, int id, int hour, int minute, boolean scheduleSnooze, Pill pill) {
        id = id + 200 * 100000;
        Calendar snoozeCal = Calendar.getInstance();
        snoozeCal.setTimeInMillis(System.currentTimeMillis());
        int day = snoozeCal.get(Calendar.DAY_OF_MONTH);

        snoozeCal.set(Calendar.HOUR_OF_DAY, hour);
        snoozeCal.set(Calendar.MINUTE, minute);
        // Doses at 00:00 (or 24:00) fire at second 50; the default lenient Calendar rolls hour 24
        // over to the next day.
        if ((hour == 0 || hour == 24) && minute == 0) {
            snoozeCal.set(Calendar.SECOND, 50);
        } else {
            snoozeCal.set(Calendar.SECOND, 0);
        }
        snoozeCal.set(Calendar.MILLISECOND, 0);
        long timeinmillis = snoozeCal.getTimeInMillis();
        int snoozeInterval = 0;
        int snoozeRepeat = 0;
        // Snoozing applies only when the caller asks for it and the pill has both a non-zero
        // interval and a non-zero repeat count.
        if (scheduleSnooze) {
            if (pill.getSnoozeInterval() != 0 && pill.getSnoozeRepeat() != 0) {
                snoozeInterval = pill.getSnoozeInterval();
                snoozeRepeat = pill.getSnoozeRepeat();
            }
        }
        boolean dontSnooze = false;
        if (snoozeInterval == 0 || snoozeRepeat == 0) {
            scheduleAlarm(context, snoozeCal.getTimeInMillis(), id, hour, minute, pill.getPillType());
            dontSnooze = true;
        } else { //Calculate snooze time
            int repeatCount = 0;
            // Steps forward by the snooze interval until the time is in the future or the repeat
            // count is used up, stopping if it crosses into another day. Example: dose 08:00,
            // interval 10, repeat 3, now 08:25: 08:10, 08:20, 08:30, so 08:30 is scheduled. At
            // 08:45 the steps end at 08:30, still past, and scheduleAlarm ignores it.
            while (repeatCount < snoozeRepeat
                    && (snoozeCal.getTimeInMillis() <= System.currentTimeMillis())) {
                //mark as time for future alarm
                snoozeCal.add(Calendar.MINUTE, snoozeInterval);
                if (day != snoozeCal.get(Calendar.DAY_OF_MONTH)) {
                    dontSnooze = true;
                    break;
                }
                repeatCount += 1;
            }
            if (snoozeCal.getTimeInMillis() > (timeinmillis + snoozeInterval * snoozeRepeat * 60 * 1000L)) {
                dontSnooze = true;
            }
            if (!dontSnooze) {
                // When a snooze step has replaced the base time, the earlier reminder under this
                // id is dropped before the new one is written.
                if (snoozeCal.getTimeInMillis() > timeinmillis) {
                    ReminderManager.getInstance().removeReminder(context, id);
                }
                scheduleAlarm(context, snoozeCal.getTimeInMillis(), id, hour, minute, pill.getPillType());
            }
        }

        //check reminder time
        try {
            // A stored reminder time for this id wins when it is later than the base time, still
            // ahead, and on the same day of the month; while snoozing, it is used only if it is
            // also after the snooze time. Errors reading the store are swallowed and leave what
            // was already scheduled.
            ReminderTimeStore store = new ReminderTimeStore(context);
            if (store.isValid(id)) {
                long time = store.getTime(id);
                if (time > timeinmillis && time > System.currentTimeMillis()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                        if ((hour == 0 || hour == 24) && minute == 0) {
                            calendar.set(Calendar.SECOND, 50);
                        } else {
                            calendar.set(Calendar.SECOND, 0);
                        }
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (!dontSnooze) {
                            if (time > snoozeCal.getTimeInMillis()) {
                                if (calendar.getTimeInMillis() > timeinmillis) {
                                    ReminderManager.getInstance().removeReminder(context, id);
                                }
                                scheduleAlarm(context, calendar.getTimeInMillis(), id, hour, minute, pill.getPillType());
                            }
                        } else {
                            scheduleAlarm(context, calendar.getTimeInMillis(), id, hour, minute, pill.getPillType());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the work runs on a new thread that holds this instance's lock, so
     * overlapping calls run one after another and do not interleave their updates to
     * needReschedule.
     */
    public void rescheduleAll(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PillAlarmScheduler.this) {
                try {
                    int distinctId = SettingsUtils.getCurrentUserId(context);
                    Cell todayCell = null;
                    // Birth-control-style pills are handled only when pill reminders are enabled;
                    // common pills below are processed either way.
                    if (SettingsUtils.isPillReminderEnabled(context)) {
                        ArrayList<Pill> pillBirthCtrlList = DateUtils.pillQuery.getBirthControlPills(context, distinctId, true);
                        // Existing alarms are cancelled first, so doses no longer due today do not
                        // keep old alarms.
                        cancelPillAlarms(context, pillBirthCtrlList);
                        needReschedule = false;
                        todayCell = DateUtils.dateHelper.getCell(context, DateUtils.noteDao, DateUtils.dateHelper.getToday(), false);
                        for (int i = 0; i < pillBirthCtrlList.size(); i++) {
                            Pill pill = pillBirthCtrlList.get(i);
                            if (pill.getNotificationSwitch() != 1) {
                                continue;
                            }
                            // Types 3, 9, 13, 11, 5 and 7 go to their handlers; other types get no
                            // reminder. A pill already taken today has its auto-check reminder
                            // removed instead.
                            switch (pill.getPillType()) {
                                case 3:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handleBirthControl(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                                case 9:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handleInjection(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                                case 13:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handleImplant(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                                case 11:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handleIud(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                                case 5:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handleVRing(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                                case 7:
                                    if (!haveTakenToday(context, pill, todayCell)) {
                                        handlePatch(context, pill);
                                    } else {
                                        CrashReportManager.getInstance().writeLog(context, pill.getId() + ":已经服用");
                                        AutoCheckStore.getInstance().removeReminder(context, pill.getId());
                                    }
                                    break;
                            }
                        }
                    }

                    ArrayList<Pill> pillList = DateUtils.pillQuery.getCommonPills(
                            context, distinctId, true);
                    if (pillList != null) {
                        if (pillList.size() > 0) {
                            // Today's cell is loaded once and reused; it is fetched here only if
                            // the birth-control pass did not run.
                            if (todayCell == null) {
                                todayCell = DateUtils.dateHelper.getCell(context, DateUtils.noteDao, DateUtils.dateHelper.getToday(), false);
                            }
                            cancelAlarms(context, pillList);
                            for (int i = 0; i < pillList.size(); i++) {
                                Pill pill = pillList.get(i);
                                if (pill.getNotificationSwitch() != 1) {
                                    continue;
                                }
                                // Pills without type JSON are skipped.
                                if (pill.getPillTypeJson() == null || pill.getPillTypeJson().equals("")) {
                                    continue;
                                }
                                handleFrequencyPill(context, pill, todayCell);
                            }
                        }
                    }
                    // Saves whether any scheduled dose fell at hour 0, then refreshes
                    // notifications; any failure earlier in the run is reported and ends it, so
                    // the flag is not saved.
                    PillCache.getInstance().setMidnightFlag(context, needReschedule);
                    NotificationRefresher.getInstance().refresh(context);
                } catch (Throwable e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
                }
            }
        }).start();
    }
}
