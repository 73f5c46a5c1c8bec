/*
 * An editing screen for one PillVRing reminder record that is opened for a result, lets the user
 * change its name, on/off switch, time, day counts, title and message, and then saves it to the
 * database and refreshes its reminder. start() passes the record and a new-record flag as extras.
 * initData() builds two PillVRing objects from that record: one is edited and the other is kept
 * for comparison. onCreate() binds every row to the edited copy. back() and savePill() both check
 * notification and exact-alarm permission before they leave or save. The answers come back through
 * onRequestPermissionsResult, onActivityResult and onResume, which log analytics and rebuild the
 * reminder views.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.AdAnalytics;
import unnamed.AdManager;
import unnamed.AdPrefs;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityVRingSettingBinding;
import unnamed.Analytics2;
import unnamed.AnalyticsManager;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.BaseActivity2;
import unnamed.SyncPrefs;
import unnamed.CoroutineScopeFactory;
import unnamed.CycleCalculator;
import unnamed.DateFormatter;
import unnamed.PluralText;
import unnamed.DebugToast;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.LanguageUtil;
import unnamed.LocaleTextUtil;
import unnamed.NotificationHelper;
import unnamed.NumberPickerUtil;
import unnamed.PeriodCalculator;
import unnamed.PillDbHelper;
import unnamed.ReminderScheduler;
import unnamed.StatisticsUtil;
import unnamed.TimePickerHelper;
import unnamed.ViewBinder;
import unnamed.LayoutCallback;
import unnamed.DimensionsCallback;
import unnamed.PillClickListener;
import unnamed.TitleTextWatcher;
import unnamed.DialogCallback;
import unnamed.TimeChangeListener;
import unnamed.ValueChangeListener;
import unnamed.IntervalChangeListener;
import unnamed.ReminderChangeListener;
import unnamed.RingtoneCallback;

/**
 * Most fields are public, and the listener objects created in onCreate receive this activity as an
 * argument, so edits made by those listeners go straight into these fields.
 */
public class VRingSettingActivity extends BaseActivity2 {

    /**
     * onRequestPermissionsResult tests the literal 100 rather than this constant, so changing the
     * value here without changing it there would stop permission results from being logged.
     */
    private static final int POST_NOTIFICATIONS_PERMISSION_CODE = 100;
    /**
     * The working copy that the views and listeners write into; savePill() writes it to the
     * database and returns RESULT_OK.
     */
    public PillVRing pill;
    /**
     * An untouched snapshot of the incoming record; savePill() compares it with pill through
     * PillDbHelper.isChanged and passes the result on to updateReminder.
     */
    public PillVRing originalPill;
    /**
     * Read once from pill.h in initData(); savePill() writes it back to pill.h as 1 or 0, and
     * onCreate uses it to dim or enable the reminder rows.
     */
    public boolean ringEnabled;
    /**
     * Holds the trimmed c value from entry; savePill() runs the duplicate-name scan only when
     * pill.c no longer equals it.
     */
    public String originalName = "";
    /**
     * When true, the next onResume clears it, sets returnedFromSettings and rebuilds the reminder
     * views, so the work runs only once per setting.
     */
    public boolean pendingPermissionCheck = false;
    public boolean isNewPill;
    public static final int NONE = 0;
    public AdaptiveLayoutHelper helper;
    public ActivityVRingSettingBinding binding;
    /**
     * Cleared on both paths of requestExactAlarmPermission(), so the exact-alarm prompt appears at
     * most once for each instance of this activity and later back or save calls go on past the
     * check.
     */
    public boolean exactAlarmPromptEnabled = true;
    /**
     * Makes back() show a confirmation dialog instead of finishing at once; onActivityResult
     * (request 0) and onResume set it.
     */
    public boolean returnedFromSettings = false;

    /**
     * initData() reads the record back with getSerializableExtra and casts it to Pill, so the
     * record must travel as a Serializable under the key "pill". The caller gets RESULT_OK only
     * when savePill() finishes.
     */
    public static void start(Activity activity, Pill pill, boolean isNew, int requestCode) {
        Intent intent = new Intent(activity, VRingSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void setTAG() {
        TAG = "VRingSettingActivity";
    }

    /**
     * The "pill" extra must be present, because origPill.c is dereferenced without a null check. A
     * missing extra throws here, during onCreate.
     */
    @Override
    public final void initData() {
        Intent intent = getIntent();
        isNewPill = intent.getBooleanExtra("isNew", false);
        Pill origPill = (Pill) intent.getSerializableExtra("pill");
        // Trimmed only for the later comparison; pill.c itself keeps any surrounding spaces.
        originalName = origPill.getName().trim();
        pill = new PillVRing(origPill);
        originalPill = new PillVRing(origPill);

        // Empty v and z values are replaced with resource strings formatted with c, so the title
        // and message fields never open blank.
        if (TextUtils.isEmpty(pill.getDescribe())) {
            pill.setDescribe(getString(R.string.vring_default_title, pill.getName()));
        }
        if (TextUtils.isEmpty(pill.getRemoveTip())) {
            pill.setRemoveTip(getString(R.string.vring_default_message, pill.getName()));
        }
        // A new record always starts with the switch on, whatever value was stored in h.
        if (isNewPill) {
            pill.setNotificationSwitch(1);
        }
        ringEnabled = pill.getNotificationSwitch() == 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // initData() must run before the view setup below, because every row reads values from
        // pill.
        super.onCreate(savedInstanceState);
        binding = ActivityVRingSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.rootView, true);
        helper = new AdaptiveLayoutHelper(binding.rootView, new LayoutCallback(this, 18));

        initData();

        BaseActivity2.applyInsets(binding.rootView, binding.doneButton);
        binding.backButton.setOnClickListener(new PillClickListener(this, 3));
        binding.doneButton.setOnClickListener(new PillClickListener(this, 4));

        // For the Korean language the header and reminder texts are built from literal strings
        // instead of resources, and the day count goes in without a plural form.
        String lang = locale.getLanguage().toLowerCase();
        int days = pill.getContinueDays();
        if (lang.equals("ko")) {
            binding.titleText.setText(pill.getName() + " 알림 설정");
            binding.subtitleText.setText(getString(R.string.consumed).toLowerCase(locale));
            binding.remindText.setText(days + "일 후에 질 링 제거");
        } else {
            binding.titleText.setText(pill.getName() + " " + getString(R.string.vring_setting));
            binding.subtitleText.setText(getString(R.string.vring_notify) + " (" + getString(R.string.consumed).toLowerCase(locale) + ")");
            // Chooses one of three plural string resources for the count in days, and then formats
            // days into the string it picks.
            int resId = PluralText.getDayStringRes(this, days, R.string.vring_remove_days_one, R.string.vring_remove_days_few, R.string.vring_remove_days_many);
            binding.remindText.setText(getString(R.string.consumed) + " " + getString(resId, days));
        }

        binding.nameEdit.setText(pill.getName());
        binding.nameEdit.setSelection(pill.getName().length());
        binding.nameEdit.addTextChangedListener(new TitleTextWatcher(this, 2));

        binding.ringSwitch.setChecked(ringEnabled);
        // A fully opaque row (1.0) means the reminder is on. At 0.3 the rows look dimmed, but only
        // the title and message edits are actually disabled below; the rows keep their click
        // listeners.
        float alpha = ringEnabled ? 1.0f : 0.3f;
        binding.timeRow.setAlpha(alpha);
        binding.daysRow.setAlpha(alpha);
        binding.intervalRow.setAlpha(alpha);
        binding.ringtoneRow.setAlpha(alpha);
        binding.timeLabel.setAlpha(alpha);
        binding.daysLabel.setAlpha(alpha);
        binding.vibrateRow.setAlpha(alpha);
        binding.snoozeRow.setAlpha(alpha);
        binding.titleEdit.setEnabled(ringEnabled);
        binding.messageEdit.setEnabled(ringEnabled);

        binding.helpButton.setOnClickListener(new PillClickListener(this, 5));

        Locale timeLocale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        // A 24-hour display uses the app's chosen language locale. A 12-hour display always uses
        // Locale.ENGLISH, so the AM/PM marker stays in English.
        LocaleTextUtil.setTimeText(
                pill.getHour(), pill.getMinute(),
                DateFormat.is24HourFormat(this)
                        ? new SimpleDateFormat("HH:mm", timeLocale)
                        : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                binding.timeText);

        binding.timeRow.setOnClickListener(new PillClickListener(this, 6));
        binding.unusedTimeView.setVisibility(View.GONE);
        ViewBinder.setupTimePickers(this,
                pill.getHour(), pill.getMinute(),
                binding.timePickerHour, binding.timePickerMinute, binding.timePickerAmPm,
                new TimeChangeListener(this));

        binding.daysCountText.setText(pill.getContinueDays() + " " + PluralText.getDayUnit(pill.getContinueDays(), this));
        binding.daysUnitText.setText(PluralText.getDayUnit(pill.getContinueDays(), this));
        binding.daysRow.setOnClickListener(new PillClickListener(this, 7));
        binding.unusedDaysView.setVisibility(View.GONE);
        // Both pickers are limited to 1 through 99, and each starts at the count stored in pill (x
        // or y).
        ViewBinder.setupPicker(binding.daysPicker, 1, 99, false);
        NumberPickerUtil.setValue(binding.daysPicker, pill.getContinueDays());
        binding.daysPicker.setOnValueChangedListener(new ValueChangeListener(this, lang));

        // Shows the same count-plus-unit format as the day row above, but uses y.
        binding.intervalText.setText(pill.getBreakDays() + " " + PluralText.getDayUnit(pill.getBreakDays(), this));
        binding.intervalUnitText.setText(PluralText.getDayUnit(pill.getBreakDays(), this));
        binding.intervalRow.setOnClickListener(new PillClickListener(this, 8));
        binding.unusedIntervalView.setVisibility(View.GONE);
        ViewBinder.setupPicker(binding.intervalPicker, 1, 99, false);
        NumberPickerUtil.setValue(binding.intervalPicker, pill.getBreakDays());
        binding.intervalPicker.setOnValueChangedListener(new IntervalChangeListener(this));

        // This row shows the value i formatted by CycleCalculator.formatDate, and the same i
        // drives the three check views set up next.
        binding.ringtoneText.setText(CycleCalculator.formatDate(this, pill.getStartDate(), locale));
        binding.ringtoneRow.setOnClickListener(new PillClickListener(this, 0));
        binding.unusedRingtoneView.setVisibility(View.GONE);

        TimePickerHelper.setupDayChecks(this,
                pill.getStartDate(), binding.dayCheckA, binding.dayCheckB, binding.dayCheckC,
                new RingtoneCallback(this, 28));

        binding.titleEdit.setText(pill.getDescribe());
        binding.titleEdit.setSelection(pill.getDescribe().length());
        binding.titleEdit.addTextChangedListener(new TitleTextWatcher(this, 0));

        binding.messageEdit.setText(pill.getRemoveTip());
        binding.messageEdit.setSelection(pill.getRemoveTip().length());
        binding.messageEdit.addTextChangedListener(new TitleTextWatcher(this, 1));

        // The fourteen toggles receive both ringEnabled and the pill, so their starting state
        // follows the switch value read in initData().
        ViewBinder.setupDayToggles(this,
                ringEnabled, pill,
                binding.dayToggle1, binding.dayToggle2, binding.dayToggle3,
                binding.dayToggle4, binding.dayToggle5, binding.dayToggle6, binding.dayToggle7,
                binding.dayToggle8, binding.dayToggle9, binding.dayToggle10, binding.dayToggle11,
                binding.dayToggle12, binding.dayToggle13, binding.dayToggle14,
                new ReminderChangeListener(this, 28));

        // onResume calls this same setup again after a permission round trip, to rebuild the
        // reminder container.
        ReminderScheduler.setupReminder(this, pill, binding.reminderContainer, binding.reminderSwitch, binding.reminderText);

        binding.vibrateRow.setOnClickListener(new PillClickListener(this, 1));

        binding.snoozeRow.setOnClickListener(new PillClickListener(this, 2));

        watchAdaptiveDimensions(new DimensionsCallback(this, 0));
    }

    /**
     * Each check below that starts a prompt returns without leaving, so the user has to press back
     * again after answering it. Any exception in the checks is only printed, so a failing
     * permission call never blocks leaving the screen.
     */
    @Override
    public final void back() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.nameEdit.getWindowToken(), 0);

        try {
            // The flag is cleared before the system dialog is requested, so that on Android 13 and
            // later the system prompt is asked only once through this path, even if the user
            // denies it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_DENIED
                    && SyncPrefs.canRequestNotificationPermission(this)) {
                SyncPrefs.setCanRequestNotificationPermission(this, false);
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_PERMISSION_CODE);
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission", "systempopshow_" + DateFormatter.getEventSuffix(this), "");
                // The day-one events are logged only when all three DateFormatter new-user checks
                // return true.
                if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                }
                return;
            }
            // On Android 12 and later, if exact alarms cannot be scheduled, a prompt is shown, but
            // only while exactAlarmPromptEnabled is still true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && exactAlarmPromptEnabled) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The confirmation dialog gets two DialogCallback objects; a record that has not been
        // edited and has no settings round trip simply finishes with no result set.
        if (returnedFromSettings || isNewPill) {
            DialogUtil.showUnsavedChangesDialog(this, new DialogCallback(this, 0), new DialogCallback(this, 1));
        } else {
            finish();
        }
    }

    /**
     * Normally this only shows an in-app dialog. If showing the dialog throws, it opens the system
     * exact-alarm settings page for this package straight away and reports the exception. The flag
     * is cleared on both paths, so this method will not be triggered a second time.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showMessageDialog(this,
                    R.string.exact_alarm_permission_message, R.string.ok,
                    new DialogCallback(this, 2));
            exactAlarmPromptEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
            exactAlarmPromptEnabled = false;
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // lazily create the shared error reporter
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.code = -2;
                reporter.level = -1;
                reporter.type = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * The order of the gates matters. First come the permission checks, then the empty-name check
     * and then the duplicate-name check, and each one returns without saving. Only after all of
     * them pass are the field values copied into pill, the record and its reminder written, and
     * the screen finished with RESULT_OK.
     */
    public static void savePill(VRingSettingActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.binding.nameEdit.getWindowToken(), 0);

        try {
            // On Android 13 and later, a denied permission that may still be asked for triggers
            // the system prompt. Once that is no longer possible, isNotificationDenied sends the
            // user to the notification settings page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_DENIED
                        && SyncPrefs.canRequestNotificationPermission(activity)) {
                    SyncPrefs.setCanRequestNotificationPermission(activity, false);
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_PERMISSION_CODE);
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "notification_permission", "show_medicine", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "notification_permission", "systempopshow_" + DateFormatter.getEventSuffix(activity), "");
                    if (DateFormatter.isNewUser(activity) && DateFormatter.isFirstDay(activity) && DateFormatter.matchesNewUserDayOne(activity)) {
                        Analytics2.prepare();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.prepare();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
                AdAnalytics.ensureInitialized();
                if (CoroutineScopeFactory.areNotificationsBlocked(activity)) {
                    activity.openNotificationSettings(activity);
                    return;
                }
            }
            // Below Android 13 there is no runtime permission, so the code checks whether
            // notifications are enabled at all and opens the settings page if they are not.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                NotificationHelper notificationHelper = new NotificationHelper(activity);
                if (!notificationHelper.notificationManager.areNotificationsEnabled()) {
                    activity.openNotificationSettings(activity);
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && activity.exactAlarmPromptEnabled) {
                    activity.requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty c value puts focus back on the name field and shows a toast; nothing is saved.
        if (TextUtils.isEmpty(activity.pill.getName())) {
            activity.binding.nameEdit.requestFocus();
            DebugToast.show(new WeakReference<>(activity), activity.getString(R.string.ph11));
            return;
        }

        // The stored list is split on commas and each token is trimmed before an exact,
        // case-sensitive comparison with c. For example, with the list "A, B" and the name "B",
        // the token " B" trims to "B" and matches, so the duplicate message is shown. c itself is
        // not trimmed, so "B " would not match.
        if (!TextUtils.equals(activity.originalName, activity.pill.getName())) {
            String hiddenList = AppContext2.getHiddenList(activity);
            StringTokenizer tokenizer = new StringTokenizer(hiddenList, ",");
            while (tokenizer.hasMoreElements()) {
                String name = tokenizer.nextElement().toString();
                if (TextUtils.equals(name.trim(), activity.pill.getName())) {
                    activity.binding.nameEdit.requestFocus();
                    AdManager.showDuplicate(activity, activity.pill.getName());
                    return;
                }
            }
        }

        // These values are copied only at save time, so edits to the title and message fields
        // count only when the user saves.
        activity.pill.setNotificationSwitch(activity.ringEnabled ? 1 : 0);
        activity.pill.setDescribe(PeriodCalculator.getInputText(activity.binding.titleEdit));
        activity.pill.setRemoveTip(PeriodCalculator.getInputText(activity.binding.messageEdit));
        // l takes the value returned by pill.c().
        activity.pill.setPillTypeJson(activity.pill.toSubtypeJson());

        com.dralavia.periodcalendar.data.PillDao dbHelper = AppContext2.pillDb;
        dbHelper.updatePill(activity, activity.pill, activity.pill.getName());
        dbHelper.close(activity);

        // isChanged is worked out after h, v, z and l have been copied, so it reflects every edit
        // when it is passed to updateReminder.
        boolean isChanged = PillDbHelper.isChanged(activity.originalPill, activity.pill);
        dbHelper.updateReminder(activity, activity.pill, true, isChanged);

        // Only new records raise the stored count by one and log the new-user entry events.
        if (activity.isNewPill) {
            StatisticsUtil.logEvent(5);
            int count = ne.AppConfig.getPillCount(activity);
            count++;
            ne.AppConfig.setPillCount(activity, count);

            AppConfig config = AppConfig.getInstance();
            if (config.analyticsEnabled) {
                AnalyticsManager.getInstance();
                AnalyticsManager.enableAnalytics(activity, true);
            }

            String country = DateFormatter.getDayLabel(activity);
            String userGroup = DateFormatter.getDevice(activity);
            // When country is non-null and the user counts as new, the four "_all" events are
            // always logged, with names built from country and userGroup such as
            // "all_entry_<country>_all". The four "_en" events are added only when tracking is
            // enabled.
            if (country != null && DateFormatter.isNewUserPeriod(activity)) {
                boolean trackingEnabled = AppContext2.isEnglish(activity);
                if (trackingEnabled) {
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "newuser_behavior", "all_entry_all_en", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "newuser_behavior", "all_entry_" + country + "_en", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "newuser_behavior", userGroup + "_entry_all_en", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(activity, "newuser_behavior", userGroup + "_entry_" + country + "_en", "");
                }
                Analytics2.prepare();
                Analytics2.logEvent(activity, "newuser_behavior", "all_entry_all_all", "");
                Analytics2.prepare();
                Analytics2.logEvent(activity, "newuser_behavior", "all_entry_" + country + "_all", "");
                Analytics2.prepare();
                Analytics2.logEvent(activity, "newuser_behavior", userGroup + "_entry_all_all", "");
                Analytics2.prepare();
                Analytics2.logEvent(activity, "newuser_behavior", userGroup + "_entry_" + country + "_all", "");
            }
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Both request paths use code 4, which onActivityResult uses to re-check the permission. The
     * analytics at the end run whether or not either settings page could be opened. In the shown
     * calls the activity parameter is always this same activity.
     */
    public final void openNotificationSettings(VRingSettingActivity activity) {
        try {
            Intent intent = new Intent();
            // Both version branches use the app notification settings action; only API 26 and
            // later add the package and channel extras from Settings. The "app_package" and
            // "app_uid" extras that follow are added in every case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(activity, "jumpToNotificationSetting Error " + e);
            // If the notification settings page cannot be opened, the app details page for this
            // package is tried next, with the same request code.
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 4);
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.getInstance().log(activity, "jumpToNotificationSetting Error Second" + e2);
            }
        }
        Analytics2.prepare();
        Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
        Analytics2.prepare();
        Analytics2.logEvent(this, "notification_permission", "systempageshow_" + DateFormatter.getEventSuffix(this), "");
        if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 0 and 4 are ignored.
        switch (requestCode) {
            case 0:
                // Coming back from request 0 marks the screen so that back() asks for confirmation
                // before leaving, and ReminderScheduler applies the returned data to the reminder
                // switch and text.
                returnedFromSettings = true;
                ReminderScheduler.onReminderResult(resultCode, data, this, pill,
                        binding.reminderSwitch, binding.reminderText);
                break;
            case 4: {
                // The permission state is read again on return rather than taken from resultCode,
                // because a settings page returns no useful result.
                boolean denied = CoroutineScopeFactory.areNotificationsBlocked(this);
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission",
                        (!denied ? "allow" : "notallow") + "_medicine", "");
                if (!denied) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission",
                            "allow_" + DateFormatter.getEventSuffix(this), "");
                    if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                        Analytics2.prepare();
                        Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Analytics2.prepare();
                            Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                        }
                    }
                }
                // A new-user entry is marked as asked only when notifications ended up allowed.
                if (!denied && DateFormatter.isNewUser(this)) {
                    AdPrefs.recordNotificationAllowed(this);
                }
                if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isFirstDay(this)) {
                    PluralText.logEvent(this, "notification1", "core_event");
                }
                break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before the reminder views are rebuilt, so a later resume does not
        // repeat the rebuild.
        if (pendingPermissionCheck) {
            returnedFromSettings = true;
            pendingPermissionCheck = false;
            ReminderScheduler.setupReminder(this, pill, binding.reminderContainer, binding.reminderSwitch, binding.reminderText);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The state is read from isNotificationDenied rather than from grantResults, so a
        // cancelled request with empty arrays is still handled, and counted as not allowed. Unlike
        // the settings path in onActivityResult, this path also logs a "notallow_" group event.
        if (requestCode == 100) {
            boolean denied = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission",
                    (!denied ? "allow" : "notallow") + "_medicine", "");
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission",
                    (!denied ? "allow_" : "notallow_") + DateFormatter.getEventSuffix(this), "");
            if (!denied && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            if (!denied && DateFormatter.isNewUser(this)) {
                AdPrefs.recordNotificationAllowed(this);
            }
            if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isFirstDay(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }
}
