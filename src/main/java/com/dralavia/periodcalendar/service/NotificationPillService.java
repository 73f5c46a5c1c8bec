/*
 * Rebuilds pill reminder alarms each time the service is started. onStartCommand hands the work to
 * a background thread, which first handles single-time reminders for pills of types 3, 5, 7, 9 and
 * 11 (only while pill reminders are enabled), then per-dose reminders for every scheduled pill
 * with settings. Each phase first cancels the broadcasts and jobs under the ids it is about to
 * reuse: pill id plus 20000000, plus 10000 per dose index. scheduleAlarm turns an hour and minute
 * into today's trigger time, and setAlarm registers it with AlarmManager, the reminder cache and
 * the auto-check settings. When the thread ends, even after an error, a handler message stops the
 * service and starts the next queued one.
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

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.notification.NotificationJobScheduler;
import com.dralavia.periodcalendar.notification.ReminderCache;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillNotificationStore;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTipHelper;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPillService extends Service {
    private final String emptyText = "";


    public NotificationPillService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ErrorReporter.getInstance().logInfo(this, "NotificationPillService - start");

        // Returns at once; the scheduling work runs on its own thread and reports back through the
        // handler.
        startPillNotifications(this);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created with the service, so messages are handled on the thread that built the service
     * rather than on the worker thread, and the stop and hand-off run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    ErrorReporter.getInstance().logInfo(NotificationPillService.this, "NotificationPillService - stop");
                    AppSettings2 appSettings2  = AppSettings2.getInstance();
                    PendingServiceQueue pendingServiceQueue = PendingServiceQueue.getInstance();
                    // The next queued service is started before this one stops, and its result is
                    // kept as the shared pill service state.
                    appSettings2.pillServiceState = pendingServiceQueue.startNextService(NotificationPillService.this);
                    NotificationPillService.this.stopSelf();
                    break;
            }
        }
    };


    /**
     * The synchronized lock covers only the creation of the thread, not the scheduling work it
     * runs.
     */
    public synchronized void startPillNotifications(final Context context) {
        new Thread (new Runnable() {
            public void run() {
                try {
                    int userId = AppSettings.getCurrentUserId(context);
                    if (AppSettings.isPillReminderEnabled(context)) {
                        ArrayList<Pill> allPills = AppSettings.PillDao.getAlertPills(NotificationPillService.this, userId, true);
                        // Clears the previous single-time alarm of every alert pill before any is
                        // set again, so a pill that was disabled or already taken is left with no
                        // alarm.
                        cancelPillAlarms(context, allPills);
                        for (int j = 0; j < allPills.size(); j++) {
                            Pill pill = allPills.get(j);
                            // Only pills with status 1 are scheduled; other types or statuses are
                            // only cancelled.
                            if (pill.getStatus() == 1) {
                                switch (pill.getType()) {
                                    case 9:
                                        // Each type follows the same rule: schedule if not marked
                                        // taken today; otherwise log it and drop its auto-check
                                        // preset so no reminder remains.
                                        if (!isPillTakenToday(pill)){
                                            scheduleInjectionPill(NotificationPillService.this, pill);
                                        }else {
                                            EventTracker.getInstance().logEvent(NotificationPillService.this, pill.getId() + "/已经服用");
                                            AutoCheckPrefs.getInstance().removePreSettingItem(NotificationPillService.this, pill.getId());
                                        }
                                        break;
                                    case 7:
                                        if (!isPillTakenToday(pill)){
                                            schedulePatchPill(NotificationPillService.this, pill);
                                        }else {
                                            EventTracker.getInstance().logEvent(NotificationPillService.this, pill.getId() + "/已经服用");
                                            AutoCheckPrefs.getInstance().removePreSettingItem(NotificationPillService.this, pill.getId());
                                        }

                                        break;
                                    case 5:
                                        if (!isPillTakenToday(pill)){
                                            scheduleVRingPill(NotificationPillService.this, pill);
                                        }else {
                                            EventTracker.getInstance().logEvent(NotificationPillService.this, pill.getId() + "/已经服用");
                                            AutoCheckPrefs.getInstance().removePreSettingItem(NotificationPillService.this, pill.getId());
                                        }
                                        break;
                                    case 11:
                                        if (!isPillTakenToday(pill)){
                                            scheduleIudPill(NotificationPillService.this, pill);
                                        }else {
                                            EventTracker.getInstance().logEvent(NotificationPillService.this, pill.getId() + "/已经服用");
                                            AutoCheckPrefs.getInstance().removePreSettingItem(NotificationPillService.this, pill.getId());
                                        }
                                        break;
                                    case 3:
                                        if (!isPillTakenToday(pill)){
                                            scheduleBirthControlPill(NotificationPillService.this, pill);
                                            }else{//已经服用
                                            EventTracker.getInstance().logEvent(NotificationPillService.this, pill.getId() + "/已经服用");

                                            AutoCheckPrefs.getInstance().removePreSettingItem(NotificationPillService.this, pill.getId());
                                        }
                                                break;
                                }
                            }
                        }

                    }

                    // Runs whether or not pill reminders are enabled, and uses the same user id.
                    ArrayList<Pill> pillList = AppSettings.PillDao.getScheduledPills(NotificationPillService.this, userId, true);
                    if (pillList != null && pillList.size() > 0) {
                        long today = AppSettings.DateUtils.getTodayMillis();
                        Cell nowCell = AppSettings.DateUtils.getCell(context, AppSettings.noteDao, today, true);
                        // The five per-dose slots of every scheduled pill are cleared before
                        // today's slots are set again.
                        cancelPillAlarmSlots(context, pillList);
                        for (int j = 0; j < pillList.size(); j++) {
                            Pill pill = pillList.get(j);
                            if (pill.getStatus() == 1) {
                                // A pill whose settings string is null or empty gets no new
                                // alarms, even though its slots were cancelled.
                                if (pill.getSettings() != null && !pill.getSettings().equals("")) {
                                    scheduleFrequencyAlarms(NotificationPillService.this, pill, nowCell);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().logException(NotificationPillService.this, e);
                } finally {
                    // Sent from finally, so the service always stops and hands off, even when
                    // scheduling threw.
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();


    }

    /**
     * Reads the stored taken-pill JSON, which has a "date" string and a "pills" array of objects
     * with an "id". It returns true only when that date equals today's date string and one entry's
     * id equals this pill's id. Empty or missing JSON, or a parse error, gives false.
     */
    private boolean isPillTakenToday(Pill pill) {
        boolean istaken = false;
        String pillTakenJson = AppSettings.getPillTakenJson(this);
        if (pillTakenJson == null || pillTakenJson.equals("")){
            return  istaken;
        }
        JSONObject pillTaken = null;
        try {
            pillTaken = new JSONObject(pillTakenJson);
            if (pillTaken.getString("date").equals(AppSettings.DateUtils.toDateString(System.currentTimeMillis()))){
                JSONArray pillsArray = pillTaken.getJSONArray("pills");
                for (int i = 0; i < pillsArray.length(); i++) {
                    // optLong gives 0 when an entry has no id.
                    long id = pillsArray.getJSONObject(i).optLong("id");
                    if (id == pill.getId()) { //take pill

                        return  true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  istaken;
    }

    //周期未超过则继续超过暂停，间隔天数未到则暂停
    private void scheduleFrequencyAlarms(Context context, Pill rpill, Cell nowCell) {

        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(AppSettings.DateUtils.getTodayMillis());

        PillCommon pill = new PillCommon(rpill);

        // The pill must have started by today. An end date of 0 means it has no end; otherwise the
        // end date must not be before today.
        if (AppSettings.DateUtils.getTodayMillis() >= pill.getStartDate() &&
                (pill.getEndDate() == 0 || pill.getEndDate() >= AppSettings.DateUtils.getTodayMillis())){

            boolean setToday = false;

            switch (pill.getRepeatType()) {
                case 1:
                    setToday = true;
                    break;
                case 2:
                    c1.setFirstDayOfWeek(Calendar.SUNDAY);
                    // DAY_OF_WEEK runs from Sunday = 1, so the minus one gives Sunday = 0 through
                    // Saturday = 6; setFirstDayOfWeek does not change this field.
                    int weekDay = c1.get(Calendar.DAY_OF_WEEK) - 1;
                    if (pill.getRepeatDays().contains(weekDay)){
                        setToday = true;
                    }
                    break;
                case 3: {
                    long startDay = pill.getStartDate();
                    long nowDay = AppSettings.DateUtils.getTodayMillis();
                    int daySpan = AppSettings.DateUtils.diffDays(startDay, nowDay);
                    // The first repeat day holds the gap between doses, so stored 2 means every 3
                    // days: day spans 0, 3 and 6 from the start date match.
                    int intervalDays = pill.getRepeatDays().size() > 0 ? (((Integer) pill.getRepeatDays().get(0)) + 1) : 0;
                    if (pill.getRepeatDays().size() > 0 && (daySpan) % intervalDays == 0) {
                        setToday = true;
                    }
                    break;
                }
                case 4:
                    // For monthly repeats, the repeat days hold days of the month, and today
                    // matches when its day is listed.
                    int day = c1.get(Calendar.DAY_OF_MONTH);   //day of month
                    //遍历list，如果某天与day相同则提醒
                    if (pill.getRepeatDays().contains(day)){
                        setToday = true;
                    }
                    break;
            }

            if (setToday) {
                // One flag per dose slot, matching the five slots that cancelPillAlarmSlots
                // clears. All flags stay false when there is no note for today.
                boolean[] taken = new boolean[5];
                if (nowCell != null) {//获取当天服药日志
                    try {
                        NoteCompat noteCompat = nowCell.getNote();
                        if (noteCompat != null && noteCompat.getPillJson() != null && !noteCompat.getPillJson().equals("")) {
                            JSONObject json = new JSONObject(noteCompat.getPillJson());
                            // The note's pill JSON maps the pill key to an array of strings; "1"
                            // at position k marks dose k as taken today.
                            if (json.has(pill.getKey())) {
                                JSONArray s = json.getJSONArray(pill.getKey());
                                for (int k = 0; k < s.length(); k++) {
                                    if (s.getString(k).equals("1")) {
                                        taken[k] = true;     //k为该天的服药顺序
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                int index = -1;
                // Picks at most one untaken dose to get repeating reminders. It is the latest dose
                // at or before now, unless the next untaken dose is within the repeat interval.
                // Example: doses at 08:00, 12:00 and 20:00, now 12:30 (750), interval 30: past is
                // 12:00 (720) and future is 20:00 (1200); 1200 - 750 = 450 > 30, so the 12:00 dose
                // repeats.
                if (pill.getRepeatCount() != 0 && pill.getRepeatInterval() != 0) {
                    Calendar calendar = Calendar.getInstance();
                    int pastIndex = -1;
                    int futureIndex = -1;

                    // Times are compared as minutes since midnight, e.g. 12:30 is 750.
                    int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    int checkTime = -1;
                    int pastTime = -1;
                    int futureTime = -1;
                    for (int k = 0; k < pill.getFrequencies().size(); k++) {
                        if (!taken[k]) {
                            FrequencyModel frequency = (FrequencyModel) pill.getFrequencies().get(k);
                            checkTime = frequency.getHour() * 60 + frequency.getMinute();
                            if (checkTime <= nowTime) {
                                if (pastTime == -1) {
                                    pastIndex = k;
                                    pastTime = checkTime;
                                } else {
                                    if (pastTime < checkTime) {
                                        pastIndex = k;
                                        pastTime = checkTime;
                                    }
                                }
                            } else {
                                if (futureTime == -1) {
                                    futureIndex = k;
                                    futureTime = checkTime;
                                } else if (checkTime < futureTime) {
                                    futureIndex = k;
                                    futureTime = checkTime;
                                }
                            }
                        }
                    }

                    int mInterval = 0;
                    if (pill.getRepeatInterval() != 0) {
                        mInterval = pill.getRepeatInterval();
                    } else {
                        mInterval = 15;
                    }
                    // the latest past untaken dose repeats unless the next dose is near
                    if (pastIndex != -1 && futureIndex != -1) {
                        // If the next dose is within the interval, index stays -1 and no dose
                        // repeats. If every untaken dose is still ahead, none repeats either.
                        if ((futureTime - nowTime) > mInterval) {
                            index = pastIndex;
                        }
                    } else if (pastIndex != -1 && futureIndex == -1) {
                        index = pastIndex;
                    }
                }

                for (int k = 0; k < pill.getFrequencies().size(); k++) {
                    // The slot id is the pill id plus 10000 per dose, e.g. pill 42 dose 2 gives
                    // 20042. scheduleAlarm then adds 20000000, which matches the ids
                    // cancelPillAlarmSlots clears.
                    int alarmId = (int) pill.getId() + 10000 * k;
                    if (!taken[k]) {
                        FrequencyModel frequency = (FrequencyModel) pill.getFrequencies().get(k);
                        if (index == k) {
                            scheduleAlarm(context, alarmId, frequency.getHour(), frequency.getMinute(), true, pill);
                        } else {
                            scheduleAlarm(context, alarmId, frequency.getHour(), frequency.getMinute(), false, pill);
                        }
                    } else {
                        // A dose already taken gets no alarm, and its preset is removed under the
                        // slot id without the 20000000 offset.
                        EventTracker.getInstance().logEvent(this, alarmId + "/已经服用");
                        //取消所有服药已经taken 的提醒
                        AutoCheckPrefs.getInstance().removePreSettingItem(this, (long) alarmId);
                    }
                }
            }
        }

    }

    /**
     * Always scheduled with repeats allowed, at the pill's own hour and minute.
     */
    private void scheduleBirthControlPill(Context context, Pill rpill) {
        PillBirthControl pill = new PillBirthControl(rpill);
        scheduleAlarm(context, (int) pill.getId(), pill.getHour(), pill.getMinute(), true, pill);
    }

    private void scheduleInjectionPill(Context context, Pill rpill) {
        PillInjection pill =  new PillInjection(rpill);
        long todayMillis = AppSettings.DateUtils.getTodayMillis();
        PillTipHelper PillTipHelper = new PillTipHelper();
        // The alarm is set only when the record's date equals today's start-of-day millis, so any
        // other day gets no alarm.
        PillRecord record = PillTipHelper.getRecord(context, rpill, false);
        if (record != null){
            if (record.getDate() == todayMillis){
                scheduleAlarm(context, (int) pill.getId(), pill.getHour(), pill.getMinute(), true, pill);
            }
        }
    }

    private void schedulePatchPill(Context context, Pill rpill) {
        PillPatch pill = new PillPatch(rpill);
        long todayMillis = AppSettings.DateUtils.getTodayMillis();
        PillTipHelper PillTipHelper = new PillTipHelper();
        PillRecord record = PillTipHelper.getRecord(context, rpill, false);
        if (record != null){
            if (record.getDate() == todayMillis){
                scheduleAlarm(context, (int) pill.getId(), pill.getHour(), pill.getMinute(), true, pill);
            }
        }
    }

    private void scheduleVRingPill(Context context, Pill rpill) {
        PillVRing pill = new PillVRing(rpill);
        long todayMillis = AppSettings.DateUtils.getTodayMillis();
        PillTipHelper PillTipHelper = new PillTipHelper();
        PillRecord record = PillTipHelper.getRecord(context, rpill, false);
        if (record != null){
            if (record.getDate() == todayMillis){
                scheduleAlarm(context, (int) pill.getId(), pill.getHour(), pill.getMinute(), true, pill);
            }
        }
    }

    private void scheduleIudPill(Context context, Pill rpill) {
        PillIUD pill = new PillIUD(rpill);
        long todayMillis = AppSettings.DateUtils.getTodayMillis();
        PillTipHelper PillTipHelper = new PillTipHelper();
        PillRecord record = PillTipHelper.getRecord(context, rpill, false);
        if (record != null){
            if (record.getDate() == todayMillis){
                scheduleAlarm(context, (int) pill.getId(), pill.getHour(), pill.getMinute(), true, pill);
            }
        }
    }


    //根据minutes参数提醒服药
    private void scheduleAlarm(Context context, int id, int minuteOfDay, int minute, boolean frequent, Pill pill) {
        // Offsets the id into the range that the cancel methods rebuild. The same id is the
        // PendingIntent request code and the reminder id.
        int pillId = id + 20000000;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        // The minuteOfDay argument is used as the hour of day.
        c.set(Calendar.HOUR_OF_DAY, minuteOfDay);
        c.set(Calendar.MINUTE, minute);
        // A dose at hour 0 or 24 with minute 0 fires 30 seconds past the minute; every other time
        // fires at second 0.
        if (minuteOfDay == 0 || minuteOfDay == 24) {
            if (minute == 0) {
                c.set(Calendar.SECOND, 30);
            } else {
                c.set(Calendar.SECOND, 0);
            }
        } else {
            c.set(Calendar.SECOND, 0);
        }
        c.set(Calendar.MILLISECOND, 0);
        //flagTime还是用于指示普通提醒
        long flagTime = c.getTimeInMillis();

        boolean findFrequentTime = false;
        // Repeats need frequent set and a nonzero interval and count; otherwise the dose alarm is
        // set once at flagTime.
        if (frequent && pill.getRepeatInterval() != 0 && pill.getRepeatCount() != 0) {
            int mInterval = pill.getRepeatInterval();
            int mCount = pill.getRepeatCount();
            /*各因子时间区间为repeatTime到
                mInterval * mCount
            flagTime + mInterval * mCount
            flagTime + mInterval * (mCount - 1)
            ……
            flagTime + mInterval * 1
            flagTime + mInterval * 0
                上述时间区间中：
            离当前时间最近的未来时（如果包含当前时间）作为提醒时间
            */
            findFrequentTime = true;
            // Steps forward from the dose time by the interval until the time is later than now,
            // at most mCount steps. Example: dose 09:00, interval 10, count 3, now 09:25 gives
            // 09:10, 09:20, then 09:30. If a step crosses into another day of the month, no repeat
            // alarm is set.
            for (int i = 0; i < mCount; i++) {
                if (c.getTimeInMillis() > System.currentTimeMillis()) {
                    break;
                }
                c.add(Calendar.MINUTE, mInterval);
                if (currentDay != c.get(Calendar.DAY_OF_MONTH)) {
                    findFrequentTime = false;
                    break;
                }
            }
            // the found time must stay within the repeat window
            if (c.getTimeInMillis() > (mCount * mInterval * 60 * 1000L + flagTime)) {
                findFrequentTime = false;
            }

            if (findFrequentTime) {
                // When the time moved past flagTime, the cached reminder for this id is cancelled
                // first so it does not fire in addition.
                if (c.getTimeInMillis() > flagTime) {//修改提醒时为flag时，需要把提醒取消，否则会多一个提醒
                    ReminderCache cache = ReminderCache.getInstance();
                    cache.cancelReminder(context, pillId);
                }

                // After all steps the time may still be at or before now (e.g. now 09:35 in the
                // example above ends at 09:30); setAlarm then does nothing.
                setAlarm(context, c.getTimeInMillis(), pillId, minuteOfDay, minute);

            }
        } else {//如果不是频繁
            setAlarm(context, c.getTimeInMillis(), pillId, minuteOfDay, minute);
        }

        try {
            PillNotificationStore pillNotificationStore = new PillNotificationStore(context);
            // A stored later time for this id, for today's day of month and still in the future,
            // is also applied. Because setAlarm reuses the same PendingIntent, it replaces the
            // alarm set above.
            if (pillNotificationStore.hasFrequentTime(pillId)) {
                long pillFrequentTime = pillNotificationStore.getFrequentTime(pillId);
                // a stored later time for today replaces the alarm
                if (pillFrequentTime > flagTime && pillFrequentTime > System.currentTimeMillis()) {
                    final Calendar c1 = Calendar.getInstance();
                    c1.setTimeInMillis(pillFrequentTime);
                    // Only the seconds and millis are normalised; the stored hour and minute are
                    // kept.
                    if (currentDay == c1.get(Calendar.DAY_OF_MONTH)) {
                        if (minuteOfDay == 0 || minuteOfDay == 24) {
                            if (minute == 0) {
                                c1.set(Calendar.SECOND, 30);
                            } else {
                                c1.set(Calendar.SECOND, 0);
                            }
                        } else {
                            c1.set(Calendar.SECOND, 0);
                        }
                        c1.set(Calendar.MILLISECOND, 0);

                        // When a repeat time was found, the stored time wins only if it is earlier
                        // than that time.
                        if (findFrequentTime) {
                            if (pillFrequentTime < c.getTimeInMillis()) {
                                if (c1.getTimeInMillis() > flagTime) {
                                    ReminderCache cache = ReminderCache.getInstance();
                                    cache.cancelReminder(context, pillId);
                                }
                                setAlarm(context, c1.getTimeInMillis(), pillId, minuteOfDay, minute);
                            }
                        } else {
                            setAlarm(context, c1.getTimeInMillis(), pillId, minuteOfDay, minute);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAlarm(Context context, long timeInMillis, int pillId, int minuteOfDay, int minute) {
        // Past times are skipped, so nothing is registered or logged for them.
        if (timeInMillis >= System.currentTimeMillis()) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction(getAlertAction());
            intent.putExtra("id", pillId);

            // The action and request code must match the intents built in the cancel methods.
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent, so setting the same id again
            // replaces its alarm.
            PendingIntent operation = PendingIntent.getBroadcast(this, pillId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire at the exact time even in
            // Doze; older versions use set.
            if (Build.VERSION.SDK_INT > 22) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, operation);
            }
            // With job scheduling on, the same time is also kept in the reminder cache as seconds
            // since today's start, e.g. 09:30 gives 34200.
            if (NotificationJobScheduler.getInstance().isJobSchedulingEnabled(context)) {
                if (timeInMillis >= System.currentTimeMillis()) {
                    ReminderCache cache = ReminderCache.getInstance();
                    ReminderCache.Reminder reminder = cache.newReminder();
                    reminder.id = pillId;
                    int offset = (int) ((timeInMillis - AppSettings.DateUtils.getTodayMillis()) / 1000L);
                    reminder.offset = offset;
                    cache.addReminder(context, reminder, timeInMillis, true);
                }
            }
            EventTracker.getInstance().logEvent(context, "add " + pillId + "/"
                    + new SimpleDateFormat().format(new Date(timeInMillis)));
            // Records the hour and minute under the offset id for the auto-check settings.
            AutoCheckPrefs.getInstance().updatePreSetting(context, pillId, minuteOfDay, minute);
        }
    }



    /**
     * Cancels the single-time alarm and job of each pill under id plus 20000000. The rebuilt
     * PendingIntent must match the one set in setAlarm: same action and request code. A null list
     * cancels nothing.
     */
    private void cancelPillAlarms(Context context, ArrayList<Pill> allPills) {
        // Remove alarms from the AlarmManager.
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (allPills != null) {
            for (int i = 0; i < allPills.size(); i++) {
                int id = (int) allPills.get(i).getId() + 20000000;
                EventTracker.getInstance().logEvent(context, "cancel " + id);
                Intent intent = new Intent();
                intent.setAction(getAlertAction());
                intent.putExtra("id", id);
                PendingIntent operation = PendingIntent.getBroadcast(context, id,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(operation);
            }
        }

        if (NotificationJobScheduler.getInstance().isJobSchedulingEnabled(context)) {
            if (allPills != null) {
                for (int i = 0; i < allPills.size(); i++) {
                    int id = (int) allPills.get(i).getId() + 20000000;
                    NotificationJobScheduler.getInstance().cancelJob(context, id);
                }
            }
        }


    }

    // cancels the five per-dose alarm slots of each pill
    private void cancelPillAlarmSlots(Context context, ArrayList<Pill> allPills) {
        // Remove alarms from the AlarmManager.
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (allPills != null) {
            for (int i = 0; i < allPills.size(); i++) {
                new PillCommon(allPills.get(i));
                for (int j = 0; j < 5; j++) {
                    // The ids for j from 0 to 4 match those scheduleFrequencyAlarms builds from
                    // pill id plus 10000 per dose, offset by scheduleAlarm.
                    int id = (int) allPills.get(i).getId() + 20000000 + 10000 * j;
                        EventTracker.getInstance().logEvent(context, "cancel " + id);
                        Intent intent = new Intent();
                        intent.setAction(getAlertAction());
                        intent.putExtra("id", id);
                        PendingIntent operation = PendingIntent.getBroadcast(context, id,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(operation);

                }
            }
        }

        // Scheduled jobs under the same five ids are cancelled only while job scheduling is
        // enabled.
        if (NotificationJobScheduler.getInstance().isJobSchedulingEnabled(context)) {
            if (allPills != null) {
                for (int i = 0; i < allPills.size(); i++) {
                    new PillCommon(allPills.get(i));
                    for (int j = 0; j < 5; j++) {
                        int id = (int) allPills.get(i).getId() + 20000000 + 10000 * j;
                        NotificationJobScheduler.getInstance().cancelJob(context, id);
                    }
                }
            }
        }
    }

    /**
     * Shared by setAlarm and both cancel methods; if it differed, cancelled intents would not
     * match the set ones.
     */
    private String getAlertAction() {
        return "com.dralavia.periodcalendar.alert_notification";
    }
}
