/*
 * Turns a scheduled reminder code into a posted Android notification, or declines to post one.
 * showReminder is the only public entry: it applies the saved app language, skips codes that
 * ReminderManager already holds as active, and then branches on the code's range. The small codes
 * 1, 2, 4, 14, 32 and 64 are cycle reminders, codes from 20000000 to 29999999 are per-dose pill
 * reminders, and codes of 30000000 and above are water reminders. Cycle codes go through
 * showPeriodAlert and showPeriodNotification, while pill codes load the pill and call a
 * type-specific prepare method that reaches showPillAlert and showPillNotification. Every path
 * that posts marks its key shown in ReminderManager first and builds a tap intent that opens
 * MainActivity or AdActivity depending on the rated flag.
 */
package app.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.AlertSetting;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralavia.periodcalendar.analytics.EventTracker;
import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.PendingIntentUtil;
import app.cache.PillCache;
import app.cache.PeriodCache;
import app.core.AppSettings;
import app.core.DateUtils;
import app.autocheck.AutoCheckStore;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.pill.PillScheduler;
import app.remoteconfig.SettingsUtils;

public class ReminderNotifier {

    /**
     * Bound to the main looper, so the delayed pill cache refresh posted from showReminder runs on
     * the UI thread, whatever thread called showReminder.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds the tap action for the water notification with the fixed request code 11, so every
     * water alert resolves to the same PendingIntent slot under the flags that PendingIntentUtil
     * supplies.
     */
    private PendingIntent createWaterPendingIntent(Context context) {
        Intent intent;
        // When hasBeenRated is true the tap opens MainActivity in a new task; when it is false the
        // tap opens AdActivity and clears any existing task first.
        if (AppSettings.getInstance().hasBeenRated || (AppSettings.getInstance().hasBeenRated && System.currentTimeMillis() -
                app.remoteconfig.AppSettings.getLastAdShowTime(context) < 1 * 60 * 1000)) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, AdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // setLastAdShowTime runs whichever activity was picked, and it runs when the intent is
        // built, before any tap.
        app.remoteconfig.AppSettings.setLastAdShowTime(context);
        intent.putExtra("notification", true);
        // Type 11 is the same number this class uses as the water notification id and request
        // code.
        intent.putExtra("notification_type", 11);
        return PendingIntent.getActivity(context, 11, intent, PendingIntentUtil.getPendingIntentFlags());
    }

    /**
     * Uses the same routing as createWaterPendingIntent, but for cycle reminders: the reminder
     * type (1, 2, 4, 14, 32 or 64) is both the notification_type extra and the request code, so
     * each type keeps its own PendingIntent.
     */
    private PendingIntent createNotificationPendingIntent(Context context, int type) {
        Intent intent;
        if (AppSettings.getInstance().hasBeenRated || (AppSettings.getInstance().hasBeenRated && System.currentTimeMillis() -
                app.remoteconfig.AppSettings.getLastAdShowTime(context) < 1 * 60 * 1000)) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, AdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        app.remoteconfig.AppSettings.setLastAdShowTime(context);
        intent.putExtra("notification", true);
        intent.putExtra("notification_type", type);
        return PendingIntent.getActivity(context, type, intent, PendingIntentUtil.getPendingIntentFlags());
    }

    /**
     * Returns a raw Intent rather than a PendingIntent because showPillNotification wraps it later
     * with notificationId as the request code. The type extra is the fixed pill marker 20000000.
     * The other extras carry today's date from DateHelper, the per-dose notification id and the
     * model, which showPillAlert passes as the negated pill id, so pill 7 gives -7.
     */
    private Intent createPillIntent(Context context, int notificationId, int model) {
        Intent intent;
        if (AppSettings.getInstance().hasBeenRated || (AppSettings.getInstance().hasBeenRated &&
                System.currentTimeMillis() - app.remoteconfig.AppSettings.getLastAdShowTime(context) < 1 * 60 * 1000)) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, AdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        app.remoteconfig.AppSettings.setLastAdShowTime(context);
        intent.putExtra("notification", true);
        intent.putExtra("notification_type", 20000000);
        intent.putExtra("notification_date", DateUtils.DateHelper.getToday());
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_pill_model", model);
        return intent;
    }

    /**
     * Tells whether a non-common pill is already logged in the given day cell. It returns false
     * for a null cell, a cell without a note, pill type 1 or empty pill JSON. Otherwise it scans
     * the note's JSON array for an entry whose id equals the pill id and whose take_type is
     * nonzero. A parse error is printed and reported as not taken, so a malformed note lets the
     * reminder through.
     */
    private boolean hasTakenPillToday(Context context, Pill pill, Cell cell) {
        if (cell == null) {
            return false;
        }
        if (cell.getNote() == null) {
            return false;
        }
        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday check:" + pill.getId() + "#" + pill.getName());
        String json = cell.getNote().getPillJson();
        if (pill.getPillType() == 1 || TextUtils.isEmpty(json)) {
            CrashReportManager.getInstance().writeLog(context, "haveEatPillToday result:false");
            return false;
        }
        try {
            JSONArray tagJson = new JSONArray(json);
            for (int i = 0; i < tagJson.length(); i++) {
                JSONObject tag = tagJson.getJSONObject(i);
                // An entry without an id reads as -1 and one without take_type reads as 0, so
                // neither counts as taken. The first match with a nonzero take_type ends the scan.
                if (pill.getId() == tag.optLong("id", -1)) {
                    if (tag.optInt("take_type", 0) != 0) {
                        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday result:true");
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        CrashReportManager.getInstance().writeLog(context, "haveEatPillToday result:false");
        return false;
    }

    /**
     * Handles one dose of a common (classify 0) pill. It reads which doses are already ticked for
     * today and finds the dose whose id equals notificationId. When that dose is ticked, it
     * returns the pill without posting; otherwise it posts through showPillAlert. Null means
     * showPillAlert declined because the id was already active, and showReminder then returns
     * false.
     */
    private PillCommon prepareCommonPill(Context context, Pill pill, int notificationId, Cell cell) {
        boolean show = true;
        PillCommon commonPill = new PillCommon(pill);
        // Holds five dose slots; index i matches dose i in the pill's frequency list.
        boolean[] frequencyTaken = new boolean[5];
        if (cell != null) {
            try {
                NoteCompat note = cell.getNote();
                // The frequency JSON is an object keyed by pill name, and each value is an array
                // of strings where "1" marks that dose as taken. For example, {"Iron":["1","0"]}
                // ticks dose 0 only. A missing name, any other value or a parse error leaves the
                // dose unticked.
                if (note != null && note.getFrequencyTaken() != null && !note.getFrequencyTaken().equals("")) {
                    JSONObject commonPillJSONObject = new JSONObject(note.getFrequencyTaken());
                    if (commonPillJSONObject.has(commonPill.getName())) {
                        JSONArray frequencyArray = commonPillJSONObject.getJSONArray(commonPill.getName());
                        for (int i = 0; i < frequencyArray.length(); i++) {
                            if (frequencyArray.getString(i).equals("1")) {
                                frequencyTaken[i] = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each daily dose has its own notification id: pill id + dose index * 10000 + 20000000
        if (commonPill.getFrequencyList() != null) {
            int i = 0;
            // Worked case: pill id 7 with three doses gives the ids 20000007, 20010007 and
            // 20020007, so notificationId 20010007 stops at i = 1. If no dose matches, the loop
            // runs out and the alert is posted anyway.
            while (true) {
                if (i >= commonPill.getFrequencyList().size()) {
                    break;
                }
                if (notificationId == ((int) pill.getId() + i * 10000 + 20000000)) {
                    if (frequencyTaken[i]) {
                        return commonPill;
                    }
                    break;
                } else {
                    i++;
                }
            }
        }
        // A description that is empty, or that equals the default tip formatted in the current
        // locale, is replaced by that default text. Any other description is posted as written.
        String DEFAULT_TIP = context.getString(R.string.take_common_pill_text, commonPill.getName());
        if (commonPill.getDescribe().equals("") || commonPill.getDescribe().equals(DEFAULT_TIP)) {
            show = showPillAlert(context, commonPill, context.getString(R.string.take_common_pill_text,
                    commonPill.getName()), commonPill.getName(), commonPill.getAlertSetting(), notificationId);
        } else {
            show = showPillAlert(context, commonPill, commonPill.getDescribe(),
                    commonPill.getName(), commonPill.getAlertSetting(), notificationId);
        }
        if (show) {
            return commonPill;
        }
        return null;
    }

    /**
     * Handles a birth control pill. An everyday pill always posts its description under the plain
     * pill name. For other pills, the days since the start date are folded into a cycle of wear
     * days plus break days. On a wear day the name gets a localized "pill N of M" suffix and the
     * alert posts. On a break day it posts only when break-day alerts are enabled. Returns null
     * when nothing posted or the id was already active.
     */
    private PillBirthControl prepareBirthControlPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillBirthControl birthControlPill = new PillBirthControl(pill);
        String name = birthControlPill.getName();
        int wearDays = birthControlPill.getContinuePillDays();
        int stopDays = birthControlPill.getBreakDays();
        long startTime = birthControlPill.getStartDate();
        // Gives the days since the start date, rounded half up (BigDecimal rounding mode 4). Ten
        // calendar days that span a daylight saving change measure 9.958 days and still count as
        // 10.
        int took = new BigDecimal(((double) (DateUtils.DateHelper.getToday() - startTime)) / 86400000.0d).
                setScale(0, 4).intValue();
        if (birthControlPill.isEverydayPill()) {
            show = showPillAlert(context, birthControlPill, birthControlPill.getDescribe(),
                    "" + pill.getName(), birthControlPill.getAlertSetting(), notificationId);
        } else {
            // Gives the position inside the cycle, and a cycle length of zero falls back to 2 so
            // the modulo has a divisor. Example: with 21 wear days and 7 break days, took = 30
            // gives pass = 30 % 28 = 2, a wear day shown as pill 3 of 21. took = 48 gives pass 20,
            // still a wear day, while took = 50 gives pass 22, a break day.
            int pass = took % (wearDays + stopDays == 0 ? 2 : (wearDays + stopDays));
            if (pass < wearDays) {
                Configuration config = context.getResources().getConfiguration();
                // Spanish builds the suffix inline. Russian passes a fixed abbreviated Russian day
                // word to take_pill_days. Every other language asks LanguageUtils for a day label
                // that agrees with wearDays, in lowercase.
                if (config.locale.getLanguage().toLowerCase().equals("es")) {
                    name += "(Pastilla" + (pass + 1) + " de " + wearDays + ")";
                } else if (config.locale.getLanguage().toLowerCase().equals("ru")) {
                    String days = context.getResources().getString(R.string.take_pill_days,
                            pass + 1, wearDays, "дн.");
                    name += "(" + days + ")";
                } else {
                    String daysWord = LanguageUtils.getDayLabel(wearDays, context).toLowerCase();
                    String days = context.getResources().getString(R.string.take_pill_days,
                            pass + 1, wearDays, daysWord);
                    name += "(" + days + ")";
                }
                show = showPillAlert(context, birthControlPill, birthControlPill.getDescribe(),
                        name, birthControlPill.getAlertSetting(), notificationId);
            } else if (birthControlPill.isBreakDaysAlert()) {
                show = showPillAlert(context, birthControlPill, birthControlPill.getDescribe(),
                        name, birthControlPill.getAlertSetting(), notificationId);
            }
        }
        if (show) {
            return birthControlPill;
        }
        return null;
    }

    /**
     * Handles an IUD by looking up PillScheduler's record for the pill. Record state 2 posts the
     * removal tip and state 4 posts the description. Any other state, a missing record or a record
     * on another day posts nothing and yields null.
     */
    private PillIUD prepareIudPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillIUD IUDPill = new PillIUD(pill);
        long now = DateUtils.DateHelper.getToday();
        PillRecord pillRecord = new PillScheduler().getPillRecord(context, pill,
                false);
        // The comparison uses ==, so the record's take time must equal the exact day value from
        // getToday, not just any moment of today.
        if (pillRecord != null && pillRecord.getTakeTime() == now) {
            switch (pillRecord.getStateForPill(pill)) {
                case 2:
                    show = showPillAlert(context, IUDPill, IUDPill.getRemoveTip(),
                            pill.getName(), IUDPill.getAlertSetting(), notificationId);
                    break;
                case 4:
                    show = showPillAlert(context, IUDPill, IUDPill.getDescribe(),
                            pill.getName(), IUDPill.getAlertSetting(), notificationId);
                    break;
            }
        }
        if (show) {
            return IUDPill;
        }
        return null;
    }

    /**
     * Handles an implant: it posts the description only when the scheduler record's take time
     * equals today's value, whatever the record's state; otherwise it returns null.
     */
    private PillImplant prepareImplantPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillImplant implantPill = new PillImplant(pill);
        long now = DateUtils.DateHelper.getToday();
        PillRecord pillRecord = new PillScheduler().getPillRecord(context, pill,
                false);
        if (pillRecord != null && pillRecord.getTakeTime() == now) {
            show = showPillAlert(context, implantPill, implantPill.getDescribe(),
                    pill.getName(), implantPill.getAlertSetting(), notificationId);
        }
        if (show) {
            return implantPill;
        }
        return null;
    }

    /**
     * Injections post their description every time they are asked, with no date or state check in
     * this method. Null comes back only when showPillAlert finds the id already active.
     */
    private PillInjection prepareInjectionPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillInjection injectionPill = new PillInjection(pill);
        String text = injectionPill.getName();
        show = showPillAlert(context, injectionPill, injectionPill.getDescribe(), text, injectionPill.getAlertSetting(),
                notificationId);
        if (show) {
            return injectionPill;
        }
        return null;
    }

    /**
     * Patch alerts behave like injections: there is no schedule check here, and null means the id
     * was already active.
     */
    private PillPatch preparePatchPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillPatch patchPill = new PillPatch(pill);
        String text = patchPill.getName();
        show = showPillAlert(context, patchPill, patchPill.getDescribe(), text,
                patchPill.getAlertSetting(), notificationId);
        if (show) {
            return patchPill;
        }
        return null;
    }

    /**
     * Handles a VRing pill with the same scheduler lookup as the IUD, but with its own state
     * numbers.
     */
    private PillVRing prepareVRingPill(Context context, Pill pill, int notificationId) {
        boolean show = false;
        PillVRing VRingPill = new PillVRing(pill);
        long now = DateUtils.DateHelper.getToday();
        PillRecord pillRecord = new PillScheduler().getPillRecord(context, pill, false);
        // The alert is posted only when the record falls on today. State 3 (the removal day) shows
        // the removal tip and state 2 (the insertion day) the description, while other states post nothing.
        if (pillRecord != null && pillRecord.getTakeTime() == now) {
            switch (pillRecord.getStateForPill(pill)) {
                case 3:
                    show = showPillAlert(context, VRingPill, VRingPill.getRemoveTip(), pill.getName(),
                            VRingPill.getAlertSetting(), notificationId);
                    break;
                case 2:
                    show = showPillAlert(context, VRingPill, VRingPill.getDescribe(),
                            pill.getName(), VRingPill.getAlertSetting(), notificationId);
                    break;
            }
        }
        if (show) {
            return VRingPill;
        }
        return null;
    }

    /**
     * Posts a cycle reminder. The notification id equals the type, so a newer alert of one type
     * replaces the one still in the tray instead of stacking beside it. On Android O and later the
     * channel must exist before notify, so it is created first with a localized label chosen by
     * type.
     */
    private void showPeriodNotification(Context context, String text, PendingIntent intent,
            int type) {
        // The channel id is the reminder type, so period, fertility, ovulation, daily log, period
        // end and input reminders each get their own channel.
        String channelId = String.valueOf(type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int label = 0;
            switch (type) {
                case 1:
                    label = R.string.period_alert;
                    break;
                case 2:
                    label = R.string.fertility_alert;
                    break;
                case 4:
                    label = R.string.ovulation_alert;
                    break;
                case 14:
                    label = R.string.daily_reminder_title;
                    break;
                case 32:
                    label = R.string.end_reminder_title;
                    break;
                case 64:
                    label = R.string.period_input_reminder_title;
                    break;
            }
            String name = context.getString(label);
            NotificationHelper.getInstance()
                    .createCycleChannel(context, name, channelId);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // setOnlyAlertOnce keeps sound and vibration from repeating when the same id is posted
        // again while the notification is still shown.
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setContentIntent(intent);
        builder.setLights(Color.GREEN, 1000, 1000);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failure in notify is printed and swallowed, so showPeriodAlert still reports the alert
        // as shown.
        try {
            nm.notify(type, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one pill notification. The ticker gets t, the title gets content and the
     * body gets largeContent; showPillAlert fills these with the type title plus "!", the pill
     * description and the display name. On O and later the channel keyed by id is created from the
     * pill's alert setting, and if that creation fails the error is printed and posting goes on.
     */
    private void showPillNotification(Context context, Intent updateIntent, String pillName,
            String t, int notificationId, String content, String largeContent, AlertSetting setting, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationHelper.getInstance()
                        .createPillChannel(context, pillName, id, setting);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Using notificationId as the request code keeps each dose's tap intent, with its own
        // extras, apart from the other doses of the same pill.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, updateIntent,
                PendingIntentUtil.getPendingIntentFlags());
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(t);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_REMINDER);
        builder.setContentTitle(content);
        builder.setContentText(largeContent);
        builder.setContentIntent(pIntent);
        builder.setLights(Color.GREEN, 1000, 1000);
        // On O and later the channel's settings govern sound and vibration, so these builder calls
        // take effect before O. A null setting adds neither.
        if (setting != null) {
            if (setting.getRing() && setting.getRingUri(context) != null) {
                builder.setSound(setting.getRingUri(context));
            }
            if (setting.getVibrate()) {
                // The pattern is in milliseconds: wait 100, buzz 10, wait 100, then buzz 1000.
                builder.setVibrate(new long[]{100, 10, 100, 1000});
            }
        }
        try {
            manager.notify(notificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates cycle alerts. It returns false when ReminderManager already holds this type, then
     * marks the type shown and logs the totals event. It then checks the user's reminder bit for
     * types 1, 2, 4 and 64, where an unset bit returns false without posting. Types 14 and 32 have
     * no bit test here, because showReminder checks their notiSwitch instead.
     */
    private boolean showPeriodAlert(Context context, int type, String text) {
        if (ReminderManager.getInstance().hasActiveReminder(context, type)) {
            return false;
        }
        // Marking happens before the bit test, so a type that is switched off in settings is still
        // recorded as shown and counted in the totals event.
        ReminderManager.getInstance().markShown(context, type);
        EventTracker.logEvent(context, "通知", "弹出-总计");
        // Each type's own value is its bit, so flags of 5 (1 | 4) allow types 1 and 4 but not type
        // 2.
        int reminder = SettingsUtils.getReminderFlags(context);
        switch (type) {
            case 1:
                if ((reminder & 1) != 1) {
                    return false;
                }
                EventReporter.getInstance().reportEvent(context, "通知", "弹出", "经期开始");
                break;
            case 2:
                if ((reminder & 2) != 2) {
                    return false;
                }
                EventReporter.getInstance().reportEvent(context, "通知", "弹出", "受孕期");
                break;
            case 4:
                if ((reminder & 4) != 4) {
                    return false;
                }
                EventReporter.getInstance().reportEvent(context, "通知", "弹出", "排卵日");
                break;
            case 64:
                if ((reminder & 0x40) != 64) {
                    return false;
                }
                EventReporter.getInstance().reportEvent(context, "通知", "弹出", "经期未输入");
                break;
        }
        showPeriodNotification(context, text, createNotificationPendingIntent(context, type), type);
        CrashReportManager.getInstance().writeLog(context, "show notification period: " + type);
        return true;
    }

    /**
     * Shared by all the prepare methods. When the avoid-pill option is off, any non-common pill
     * returns true without posting or marking, and the prepare methods treat that as shown.
     * Otherwise it dedupes on notificationId, picks a localized title by classify and pill type,
     * logs a snooze event for contraceptive types whose snooze interval or repeat is set, and
     * posts. An unknown pill type leaves the title empty, so the ticker is just "!".
     */
    private boolean showPillAlert(Context context, Pill pill, String describe, String pillName, AlertSetting setting, int notificationId) {
        Intent updateIntent = createPillIntent(context, notificationId, (int) (pill.getId() * -1));
        String title = "";
        // The channel id is the pill id plus 20000000, taken as a long. Each pill has one channel
        // that all its doses share, so each pill's ring and vibrate settings live in their own
        // channel.
        String channelId = String.valueOf((long) (pill.getId() + 20000000));
        boolean isCommonPill = pill.getClassify() == 0;
        if (!SettingsUtils.isAvoidPillEnabled(context) && !isCommonPill) {
            CrashReportManager.getInstance().writeLog(context, "避孕药选项关闭，无通知");
            return true;
        }
        // The dedup key is the per-dose notificationId, so two doses of one pill are tracked
        // separately.
        if (ReminderManager.getInstance().hasActiveReminder(context, notificationId)) {
            return false;
        }
        ReminderManager.getInstance().markShown(context, notificationId);
        EventTracker.logEvent(context, "通知", "弹出-总计");
        try {
            switch (pill.getClassify()) {
                case 0:
                    EventReporter.getInstance().reportEvent(context, "通知", "弹出", "普通药物");
                    title = context.getString(R.string.other_medicine) + " " + context.getString(R.string.alert)
                            .toLowerCase() + "!";
                    break;
                default:
                    switch (pill.getPillType()) {
                        case 3:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "避孕药");
                            title = context.getString(R.string.contraceptive_pill) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","避孕药");
                            }
                            break;
                        case 5:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "避孕环");
                            title = context.getString(R.string.contraceptive_vring) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","避孕环");
                            }
                            break;
                        case 7:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "避孕贴");
                            title = context.getString(R.string.contraceptive_patch) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","避孕贴");
                            }
                            break;
                        case 9:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "避孕针");
                            title = context.getString(R.string.contraceptive_injection) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","避孕针");
                            }
                            break;
                        case 11:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "IUD");
                            title = context.getString(R.string.iud) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","IUD");
                            }
                            break;
                        case 13:
                            EventReporter.getInstance().reportEvent(context, "通知", "弹出", "避孕棒");
                            title = context.getString(R.string.contraceptive_implant) + " " + context
                                    .getString(R.string.alert);
                            if (pill.getSnoozeInterval() != 0 || pill.getSnoozeRepeat() != 0) {
                                EventReporter.getInstance().reportEvent(context, "通知", "重复提醒","避孕棒");
                            }
                            break;
                        default:
                            title = "";
                            break;
                    }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        showPillNotification(context, updateIntent, pill.getName(), title + "!", notificationId,
                describe, pillName, setting, channelId);
        CrashReportManager.getInstance().writeLog(context, "show notification pill:" +
                notificationId + " of " + pill.getName() + " type " + pill.getPillType());
        return true;
    }

    /**
     * Posts the water reminder. Deduping is keyed on the reminder code, but the notification id
     * and channel id are the fixed notificationId, which showReminder passes as 11, so a new water
     * alert replaces an unread one. The sound uri and vibrate flag come from the saved water
     * settings.
     */
    private boolean showDrinkWaterNotification(Context context, int notificationId, int reminder,
            String text, Uri uri, boolean isVibrate) {
        if (ReminderManager.getInstance().hasActiveReminder(context, reminder)) {
            return false;
        }
        ReminderManager.getInstance().markShown(context, reminder);
        EventTracker.logEvent(context, "通知", "弹出-总计");
        EventReporter.getInstance().reportEvent(context, "通知", "弹出", "喝水");
        String id = String.valueOf(notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.drink_reminder);
            NotificationHelper.getInstance()
                    .createCycleChannel(context, name, id);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setContentIntent(createWaterPendingIntent(context));
        builder.setLights(Color.GREEN, 1000, 1000);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (uri != null) {
            builder.setSound(uri);
        }
        if (isVibrate) {
            builder.setVibrate(new long[]{100, 10, 100, 1000});
        }
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.notify(notificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReportManager.getInstance().writeLog(context, "show notification water: " + reminder);
        return true;
    }

    /**
     * The single entry point. It is synchronized, so two codes firing together on this instance
     * cannot both pass the active check before a helper marks one of them. It returns false only
     * when the code is already active or when a chosen helper declines. Most other outcomes return
     * true, including the case where nothing is posted. A period of -1 is replaced by a fallback
     * that differs per branch.
     */
    public synchronized boolean showReminder(final Context context, int reminder, int period) {
        // The language is applied first so that every getString call below returns text in the
        // user's chosen language.
        LanguageUtils.setAppLocale(context, SettingsUtils.getLanguageIndex(context));
        if (ReminderManager.getInstance().hasActiveReminder(context, reminder)) {
            return false;
        }
        // Handles the period start reminder. The days to the next period come from the cached
        // period JSON under next_period_days, or -1 when missing. With no saved settings it posts
        // only when that value is 2; with saved settings it posts when the value equals the saved
        // day, which defaults to 1. A JSON error is recorded and the method ends returning true.
        if (reminder == 1) {
            try {
                String data = SettingsUtils.getPeriodReminderJson(context);
                JSONObject allData = new JSONObject(PeriodCache.getInstance().getCachedData(context));
                int uploadData =allData.optInt("next_period_days", -1);
                if (data.equals("")) {
                    if (uploadData == 2) {
                        String text = context.getString(LanguageUtils
                                        .pluralChoose(context, 2, R.string.period_is_coming_in_day,
                                                R.string.period_is_coming_in_days,
                                                R.string.period_is_coming_in_days_2),
                                2);
                        return showPeriodAlert(context, 1, text);
                    }
                } else {
                    JSONObject reminderData = new JSONObject(data);
                    int day = reminderData.optInt("day", 1);
                    if (uploadData == day) {
                        String describe = reminderData.optString("describe", "");
                        // An empty text stands for the reminder page's default one, which it stores as "".
                        if (describe.equals("")) {
                            describe = context.getString(LanguageUtils.pluralChoose(context, day, R.string.start_reminder_text_one, R.string.start_reminder_text, R.string.start_reminder_text_2), day);
                        }
                        // Every occurrence of the saved day's digits is rewritten to period, or to
                        // 2 when period is -1. With day 3 and the text "Period in 3 days", period
                        // 3 keeps the text unchanged and period -1 gives "Period in 2 days".
                        describe = describe.replace(String.valueOf(day), ((period == -1) ? 2 : period) + "");
                        return showPeriodAlert(context, 1, describe);
                    }
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } else if (reminder == 2) {
            // The fertility reminder, unlike type 1, compares no day, so it is offered every time
            // the code fires; the saved day defaults to 0.
            try {
                JSONObject reminderData =
                        new JSONObject(SettingsUtils.getFertilityReminderJson(context));
                int day = reminderData.optInt("day", 0);
                String describe = reminderData.optString("describe", "");
                // An empty text stands for the reminder page's default one, which it stores as "".
                if (describe.equals("")) {
                    describe = context.getString(LanguageUtils.pluralChoose(context, day, R.string.fertility_reminder_text_one, R.string.fertility_reminder_text, R.string.fertility_reminder_text_2), day);
                }
                // The day's digits are swapped for period, or for 0 when period is -1. For
                // example, day 2 with the text "Fertile in 2 days" and period 5 gives "Fertile in
                // 5 days".
                describe = describe.replace(String.valueOf(day), ((period == -1) ? 0 : period) + "");
                return showPeriodAlert(context, 2, describe);
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } else if (reminder == 4) {
            // The ovulation reminder follows the fertility path with its own saved JSON and text
            // resources, including the fallback to 0 when period is -1.
            try {
                JSONObject reminderData =
                        new JSONObject(SettingsUtils.getOvulationReminderJson(context));
                int day = reminderData.optInt("day", 0);
                String describe = reminderData.optString("describe", "");
                // An empty text stands for the reminder page's default one, which it stores as "".
                if (describe.equals("")) {
                    describe = context.getString(LanguageUtils.pluralChoose(context, day, R.string.ovulation_reminder_text_one, R.string.ovulation_reminder_text, R.string.ovulation_reminder_text_2), day);
                }
                describe = describe.replace(String.valueOf(day), ((period == -1) ? 0 : period) + "");
                return showPeriodAlert(context, 4, describe);
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } else if (reminder == 64) {
            // Here period acts as a day-of-year filter: -1 or 0 means any day, and any other value
            // must equal today's Calendar.DAY_OF_YEAR (1 to 366). For example, period 45 posts
            // only on February 14.
            if (period == -1) {
                period = 0;
            }
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (period == 0 || period == today) {
                String reminderData = SettingsUtils.getPeriodInputReminderJson(context);
                // With no saved JSON the stock text is used. If reading that text throws, a fixed
                // English sentence is posted instead.
                if (reminderData.equals("")) {
                    try {
                        String text = context.getString(R.string.period_input_default_notificaiton_text);
                        return showPeriodAlert(context, 64, text);
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(context, e);
                        String text = "Did you forget to input your period?";
                        return showPeriodAlert(context, 64, text);
                    }
                } else {
                    try {
                        // A saved describe is posted as it is, even when empty. A parse failure is
                        // recorded and returns true without posting.
                        JSONObject data = new JSONObject(reminderData);
                        String describe = data.optString("describe", "");
                        return showPeriodAlert(context, 64, describe);
                    } catch (JSONException e) {
                        CrashReporter.getInstance().recordException2(context, e);
                        return true;
                    }
                }
            }
        } else if (reminder == 14 || reminder == 32) {
            // The daily log and period end reminders, while their switch is on.
            try {
                // Each type reads its own JSON through unnamed.LanguageUtil. Nothing posts when
                // that JSON is empty or when notiSwitch is not 1, and an empty describe falls back
                // to the stock text for the type.
                String data = reminder == 14 ? unnamed.LanguageUtil.getDailyReminderJson(context) : unnamed.LanguageUtil.getEndReminderJson(context);
                if (!data.equals("")) {
                    JSONObject reminderData = new JSONObject(data);
                    if (reminderData.optInt("notiSwitch", 0) == 1) {
                        String describe = reminderData.optString("describe", "");
                        return showPeriodAlert(context, reminder, describe.equals("") ? context.getString(reminder == 14 ? R.string.daily_reminder_text : R.string.end_reminder_text) : describe);
                    }
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } else if (reminder > 20000000 && reminder < 30000000) {
            Pill pill = DateUtils.PillQuery
                    .getPill(context, reminder % 10000, true);
            CrashReportManager.getInstance()
                    .writeLog(context, "ready show:" + reminder + "/" + pill.getName() + "/" +
                            pill.getPillType());
            Cell cell = DateUtils.DateHelper
                    .getCell(context, DateUtils.noteDao, DateUtils.DateHelper.getToday(), true);
            boolean ringTakenPill = false;
            // A notificationSwitch other than 1 returns true without posting. Common pills skip
            // hasTakenPillToday and rely on per-dose ticks; other pills already taken today return
            // true without a notification.
            if (pill.getNotificationSwitch() == 1) {
                if (pill.getClassify() == 0) {
                    Pill commonPill = prepareCommonPill(context, pill, reminder, cell);
                    if (commonPill == null) {
                        return false;
                    }
                    if (commonPill.getSnoozeRepeat() != 0) {
                        ringTakenPill = true;
                    }
                    // The pill id goes to AutoCheckStore after every non-null prepare, including a
                    // common dose that was already ticked and so never posted.
                    AutoCheckStore.getInstance().addResultId(context, pill.getId());
                } else if (!hasTakenPillToday(context, pill, cell)) {
                    // A pill type other than 3, 5, 7, 9, 11 or 13 matches no case, posts nothing
                    // and falls through with ringTakenPill false, returning true.
                    switch (pill.getPillType()) {
                        case 3:
                            Pill birthControlPill = prepareBirthControlPill(context, pill, reminder);
                            if (birthControlPill == null) {
                                return false;
                            }
                            if (birthControlPill.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                        case 11:
                            Pill iudPill = prepareIudPill(context, pill, reminder);
                            if (iudPill == null) {
                                return false;
                            }
                            if (iudPill.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                        case 13:
                            Pill implantPill = prepareImplantPill(context, pill, reminder);
                            if (implantPill == null) {
                                return false;
                            }
                            if (implantPill.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                        case 9:
                            Pill injectionPill = prepareInjectionPill(context, pill, reminder);
                            if (injectionPill == null) {
                                return false;
                            }
                            if (injectionPill.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                        case 7:
                            Pill birthControlPatch = preparePatchPill(context, pill, reminder);
                            if (birthControlPatch == null) {
                                return false;
                            }
                            if (birthControlPatch.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                        case 5:
                            Pill vRingPill = prepareVRingPill(context, pill, reminder);
                            if (vRingPill == null) {
                                return false;
                            }
                            if (vRingPill.getSnoozeRepeat() != 0) {
                                ringTakenPill = true;
                            }
                            AutoCheckStore.getInstance().addResultId(context, pill.getId());
                            break;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
            // Only alerts whose pill has a nonzero snooze repeat schedule a refresh, and at most
            // one per 3 seconds. With lastSyncTime at t, a second snoozable alert at t + 1 s
            // returns here, while one at t + 4 s stamps a new time.
            if (!ringTakenPill || System.currentTimeMillis() - AppSettings.getInstance().lastSyncTime < 3000L) {
                return true;
            }
            AppSettings.getInstance().lastSyncTime = System.currentTimeMillis();
            // The pill cache refresh runs 3 seconds later on the main looper, using the context
            // passed to this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PillCache.getInstance().refresh(context, true);
                }
            }, 3000L);
            return true;
        } else if (reminder >= 30000000 && DateUtils.isWaterReminderOn(context)) {
            try {
                int startTime, endTime;
                String describe;
                Uri soundUri = null;
                boolean isVibrate = false;
                String reminderData = DateUtils.getWaterReminderJson(context);
                if (reminderData.equals("")) {
                    startTime = 1000;
                    endTime = 2100;
                    describe = context.getString(R.string.time_to_drink_water);
                    // With no saved settings the flow goes to the window check below with the
                    // default times.
                } else {
                    JSONObject data = new JSONObject(reminderData);
                    // Times are HHMM integers, so 1000 is 10:00 and 2100 is 21:00. The sound comes
                    // from the ringPath and ringUrl pair through NotificationHelper, and isVibrate
                    // defaults to false.
                    startTime = data.optInt("startTime", 1000);
                    endTime = data.optInt("endTime", 2100);
                    describe = data.optString("describe", "");
                    if (describe.equals("")) {
                        describe = context.getString(R.string.time_to_drink_water);
                    }
                    String url = data.optString("ringUrl", "");
                    String path = data.optString("ringPath", "");
                    soundUri = NotificationHelper.getSoundUri(path, url);
                    isVibrate = data.optBoolean("isVibrate");
                }
                long now = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                // sTime is today at the start time and eTime is today at the end time plus a
                // 5-minute grace, so with the default times the window runs from 10:00 to 21:05
                // inclusive.
                calendar.set(Calendar.HOUR_OF_DAY, startTime / 100);
                calendar.set(Calendar.MINUTE, (startTime % 100));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long sTime = calendar.getTimeInMillis();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.HOUR_OF_DAY, endTime / 100);
                calendar2.set(Calendar.MINUTE, (endTime % 100));
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                calendar2.add(Calendar.MINUTE, 5);
                long eTime = calendar2.getTimeInMillis();
                // An end time before the start time wraps past midnight. Example, 2200 to 0600:
                // the first test covers today from 00:00 to 06:05 and the second covers today
                // 22:00 to tomorrow 00:05, so 23:30 and 05:00 post while 12:00 does not.
                if (endTime < startTime) {
                    //sTime 在0点以后，eTime在24点以前
                    Calendar todayStart = Calendar.getInstance();
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.SECOND, 0);
                    todayStart.set(Calendar.MILLISECOND, 0);
                    long startTimeToday = todayStart.getTimeInMillis();
                    Calendar tomorrowStart = Calendar.getInstance();
                    tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
                    tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
                    tomorrowStart.set(Calendar.MINUTE, 0);
                    tomorrowStart.set(Calendar.SECOND, 0);
                    tomorrowStart.set(Calendar.MILLISECOND, 0);
                    tomorrowStart.add(Calendar.MINUTE, 5);
                    long endTimeTomorrow = tomorrowStart.getTimeInMillis();
                    if ((now >= startTimeToday && now <= eTime) || ((now >= sTime) && (now <= endTimeTomorrow))) {
                        return showDrinkWaterNotification(context, 11, reminder,
                                describe, soundUri, isVibrate);
                    }
                } else {
                    // Equal start and end times land here and leave only the 5-minute grace: 0800
                    // to 0800 posts from 08:00 to 08:05.
                    if (now >= sTime && now <= eTime) {
                        return showDrinkWaterNotification(context, 11, reminder,
                                describe, soundUri, isVibrate);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading settings or posting is printed, and the method then
                // returns true.
                e.printStackTrace();
            }
        } else {
            // Codes that match no branch, such as 3 or exactly 20000000, return true with nothing
            // posted.
            return true;
        }
        // Reached when a cycle or water branch posted nothing or caught an error; the method still
        // reports true.
        return true;
    }

}
