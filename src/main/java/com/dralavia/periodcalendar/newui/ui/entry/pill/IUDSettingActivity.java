/*
 * Edits the reminder of an IUD-type pill: its name, on/off state, time, start date, repeat count,
 * interval with unit, install and remove notice texts, sound and options. initData builds two
 * PillIUD objects from the "pill" intent extra; one is edited by the views and the other is kept
 * as a baseline, so save can tell whether the reminder itself changed. Both leaving (onBack) and
 * saving (save) first pass a chain of notification and exact-alarm permission checks, and each
 * prompt ends the call early, so the user has to press again. Only then does save check the name,
 * store the pill, reschedule its reminder and finish with RESULT_OK. Results from the permission
 * prompt (code 100) and the settings screen (code 4) only update analytics and the granted flag,
 * while result code 0 updates the sound.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillIUD;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.ActivityClickListener;
import unnamed.AdAnalytics;
import unnamed.AdManager;
import unnamed.AdPrefs;
import unnamed.AdaptiveLayoutHelper;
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
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.EventLogger;
import unnamed.IudDimensionListener;
import unnamed.IudSettingBinding;
import unnamed.ItemSelectListener;
import unnamed.LanguageUtil;
import unnamed.LocaleTextUtil;
import unnamed.NumberPickerListener;
import unnamed.NumberPickerUtil;
import unnamed.PeriodCalculator;
import unnamed.PickerChangeListener;
import unnamed.PickerValueListener;
import unnamed.PillDbHelper;
import unnamed.ReminderScheduler;
import unnamed.SettingClickListener;
import unnamed.StatisticsUtil;
import unnamed.TextWatcherListener;
import unnamed.TimePickerHelper;
import unnamed.ValueChangeListener;
import unnamed.ViewBinder;

public class IUDSettingActivity extends BaseActivity2 {

    public static final int DEFAULT_STATE = 0;

    /**
     * Working copy that the pickers and text watchers change; this is what save stores.
     */
    public PillIUD pill;
    /**
     * Baseline built from the same extra and never edited here; save compares it with pill through
     * PillDbHelper.hasReminderChanged.
     */
    public PillIUD originalPill;
    public IudSettingBinding binding;
    /**
     * Read from the "isNew" extra. For a new pill, initData forces enable to 1, onBack always asks
     * before discarding, and save raises the stored pill count and sends new-user events.
     */
    public boolean isNew;
    /**
     * State of the reminder switch. It sets the rows' alpha and the notice fields' enabled state
     * in onCreate, and save writes it to pill.enable as 1 or 0.
     */
    public boolean isPillTaken;
    /**
     * Trimmed name the pill had on entry; save checks the name list for duplicates only when the
     * current name differs from this.
     */
    public String originalName = "";
    /**
     * One-shot flag read by onResume: when it is set, the next resume marks the screen as changed,
     * clears the flag and rebinds the sound views.
     */
    public boolean resumeRefresh = false;
    /**
     * Starts true and is cleared by requestExactAlarmPermission on both of its paths, so one visit
     * to this screen shows the exact-alarm prompt at most once.
     */
    public boolean exactAlarmPromptPending = true;
    public boolean hasPendingChanges = false;
    public AdaptiveLayoutHelper permissionLauncher;

    /**
     * The extras written here are the ones initData reads. startActivityForResult lets the caller
     * see the RESULT_OK that save sets.
     */
    public static void start(Activity activity, Pill pill, boolean isNew, int requestCode) {
        Intent intent = new Intent(activity, IUDSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onBack() {
        // The keyboard is hidden first so it does not stay over the permission prompt, the discard
        // dialog or the previous screen.
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.binding.etName.getWindowToken(), 0);

        try {
            // On Android 13 and later, when the notification permission is denied and the one-time
            // flag still allows it, the flag is cleared before asking, so this system prompt
            // appears at most once. The back press is then consumed by the return below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && this.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == -1
                    && SyncPrefs.canRequestNotificationPermission(this)) {
                SyncPrefs.setCanRequestNotificationPermission(this, false);
                this.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "notification_permission", "show_medicine", "");
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "notification_permission", "systempopshow_".concat(DateFormatter.getEventSuffix(this)), "");
                if (DateFormatter.isNewUser(this) && DateFormatter.isNewUserPeriod(this)
                        && DateFormatter.isFirstDay(this)) {
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                }

                return;
            }

            // On Android 12 and later, without exact-alarm access, the guide is shown only while
            // exactAlarmPromptPending is true. After that, back goes through normally even when
            // exact alarms are still off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()
                    && this.exactAlarmPromptPending) {
                this.requestExactAlarmPermission();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing pill with no pending edits closes at once. New pills, and edited ones, get
        // the discard dialog with the two DialogCallback instances.
        if (!this.hasPendingChanges && !this.isNew) {
            this.finish();
        } else {
            DialogCallback callback = new DialogCallback(this, 0);
            DialogCallback ok = new DialogCallback(this, 1);
            DialogUtil.showUnsavedChangesDialog(this, callback, ok);
        }
    }

    /**
     * Shows a guide dialog for exact alarms. If the dialog can't be shown, it opens the system
     * exact-alarm settings for this package directly and reports the exception. The prompt flag is
     * cleared in both cases, so neither path repeats during this visit.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showMessageDialog(
                this,
                R.string.exact_alarm_permission_message,
                R.string.ok,
                new DialogCallback(this, 2)
            );
            exactAlarmPromptPending = false;
        } catch (Exception e) {
            e.printStackTrace();
            exactAlarmPromptPending = false;
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The ErrorReporter singleton is created lazily here with its starting field values,
            // so the report call below always has an instance.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.state = -2;
                reporter.lastCode = -1;
                reporter.lastType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    @Override
    public final void setTAG() {
        TAG = "IUDSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = IudSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);

        permissionLauncher = new AdaptiveLayoutHelper(
                binding.root,
                new ActivityClickListener(this, 0)
        );

        // Every binding below reads pill or isPillTaken, so initData has to finish before any view
        // is filled.
        initData();

        BaseActivity2.applyInsets(binding.root, binding.btnDelete);

        binding.btnSave.setOnClickListener(new SettingClickListener(this, 3));
        binding.btnDelete.setOnClickListener(new SettingClickListener(this, 4));

        // Korean gets a fixed Korean title after the name; other languages join the name with the
        // set_reminder_word string.
        boolean ko = "ko".equalsIgnoreCase(locale.getLanguage());
        if (!ko) {
            binding.tvTitle.setText(
                    pill.getName() + " " + getString(R.string.set_reminder_word)
            );
        } else {
            binding.tvTitle.setText(pill.getName() + " 알림 설정");
        }

        binding.etName.setText(pill.getName());
        binding.etName.setSelection(pill.getName().length());
        binding.etName.addTextChangedListener(new TextWatcherListener(this, 2));

        // 启用按钮
        binding.switchReminder.setChecked(isPillTaken);
        // A disabled reminder only dims these rows to 0.3 alpha; just the two notice EditTexts are
        // actually disabled.
        binding.layoutTime.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutStartDate.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutRepeat.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutInterval.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutInstallNotice.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutRemoveNotice.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutSound.setAlpha(isPillTaken ? 1f : 0.3f);
        binding.layoutOption.setAlpha(isPillTaken ? 1f : 0.3f);

        binding.etInstallNotice.setEnabled(isPillTaken);
        binding.etRemoveNotice.setEnabled(isPillTaken);

        // 时间
        binding.layoutSwitch.setOnClickListener(new SettingClickListener(this, 5));
        // The 24-hour pattern uses the app's chosen language, while the 12-hour pattern always
        // uses English. For example, hour 14 and minute 5 shows as "02:05 PM" in 12-hour mode.
        Locale timeLocale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        LocaleTextUtil.setTimeText(
                pill.getHour(),
                pill.getMinute(),
                DateFormat.is24HourFormat(this)
                        ? new SimpleDateFormat("HH:mm", timeLocale)
                        : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                binding.tvTime
        );

        binding.layoutTime.setOnClickListener(new SettingClickListener(this, 6));
        // Each inline picker (time, date, repeat, interval) starts collapsed under its row.
        binding.layoutTimePicker.setVisibility(View.GONE);

        ViewBinder.setupTimePickers(
                this,
                pill.getHour(),
                pill.getMinute(),
                binding.pickerHour,
                binding.pickerMinute,
                binding.pickerAmPm,
                new ItemSelectListener(this, 22)
        );

        binding.tvStartDate.setText(
                CycleCalculator.formatDate(
                        this,
                        pill.getStartDate(),
                        locale
                )
        );


        binding.layoutStartDate.setOnClickListener(new SettingClickListener(this, 7));
        binding.layoutDatePicker.setVisibility(View.GONE);

        TimePickerHelper.setupDayChecks(
                this,
                pill.getStartDate(),
                binding.pickerYear,
                binding.pickerMonth,
                binding.pickerDay,
                new ValueChangeListener(this)
        );

        // The count and its unit name are joined; for example, repeatCount 3 shows "3 " followed
        // by PluralText.getRepeatUnitName(3, this).
        binding.tvRepeat.setText(pill.getEffectiveValue() + " " + PluralText.getRepeatUnitName(pill.getEffectiveValue(), this));
        binding.tvRepeatUnit.setText(PluralText.getRepeatUnitName(pill.getEffectiveValue(), this));

        binding.layoutRepeat.setOnClickListener(new SettingClickListener(this, 8));
        binding.layoutRepeatPicker.setVisibility(View.GONE);

        // 重复周期
        ViewBinder.setupPicker(binding.pickerRepeat, 1, 20, false);
        NumberPickerUtil.setValue(binding.pickerRepeat, pill.getEffectiveValue());
        binding.pickerRepeat.setOnValueChangedListener(new ValueChangeListener(this));

        // In spite of its name, this fills tvInterval from pill.interval and pill.intervalUnit; it
        // does not touch the repeat text.
        updateRepeatLabel();

        binding.layoutInterval.setOnClickListener(new SettingClickListener(this, 0));
        binding.layoutIntervalPicker.setVisibility(View.GONE);

        ViewBinder.setupPicker(binding.pickerInterval, 1, 99, false);
        NumberPickerUtil.setValue(binding.pickerInterval, pill.getInterval());
        binding.pickerInterval.setOnValueChangedListener(new PickerChangeListener(this, 24));

        // Picker positions 0, 1 and 2 are day, week and month, the same order updateRepeatLabel
        // uses for intervalUnit.
        setupUnitPicker();
        binding.pickerIntervalUnit.setOnValueChangedListener(
                new PickerValueListener(this, 20)
        );

        // Italian always shows a fixed "Ogni" here instead of the repeat_every string.
        boolean iti = locale.getLanguage().equalsIgnoreCase("it");

        if (iti) {
            binding.tvEvery.setText("Ogni");
        } else {
            binding.tvEvery.setText(
                    getString(R.string.repeat_every)
            );
        }

        // initData has already replaced an empty or null notice with a default text, so the length
        // used for the cursor position is always from a real string. The cursor goes to the end of
        // the text.
        binding.etInstallNotice.setText(pill.getDescribe());
        binding.etInstallNotice.setSelection(pill.getDescribe().length());
        binding.etInstallNotice.addTextChangedListener(new TextWatcherListener(this, 0));

        binding.etRemoveNotice.setText(pill.getRemoveTip());
        binding.etRemoveNotice.setSelection(pill.getRemoveTip().length());
        binding.etRemoveNotice.addTextChangedListener(new TextWatcherListener(this, 1));

        ViewBinder.bindReminderViews(
                this,
                isPillTaken,
                pill,
                binding.layoutInstallReminder,
                binding.tvInstallReminder,
                binding.layoutRemoveReminder,
                binding.tvRemoveReminder,
                binding.layoutInstallTime,
                binding.tvInstallTime,
                binding.layoutRemoveTime,
                binding.tvRemoveTime,
                binding.ivInstallArrow,
                binding.ivRemoveArrow,
                binding.tvInstallLabel,
                binding.tvInstallValue,
                binding.tvRemoveLabel,
                binding.tvRemoveValue,
                new NumberPickerListener(this, 22)
        );


        // The same binding runs again in onResume when resumeRefresh is set, so a sound change
        // made elsewhere shows up on return.
        ReminderScheduler.bindViews(this, pill, binding.tvSoundTitle, binding.tvSoundName, binding.ivSoundIcon);

        binding.layoutSound.setOnClickListener(new SettingClickListener(this, 1));
        binding.layoutOption.setOnClickListener(new SettingClickListener(this, 2));

        watchAdaptiveDimensions(new IudDimensionListener(this, 0));

    }


    @Override
    public final void onResume() {
        super.onResume();
        // Coming back after resumeRefresh was set counts as an edit, so onBack will then ask
        // before discarding.
        if (resumeRefresh) {
            hasPendingChanges = true;
            resumeRefresh = false;

            ReminderScheduler.bindViews(this, pill, binding.tvSoundTitle, binding.tvSoundName, binding.ivSoundIcon);
        }
    }

    /**
     * Opens the app's notification settings with request code 4, so onActivityResult can log the
     * outcome. On API 26 and later it adds the platform package and channel extras, and the legacy
     * app_package and app_uid extras are added on every version. If that launch throws, it falls
     * back to the app details page, also with code 4. The "show" analytics below are sent in every
     * case, even when both launches failed.
     */
    public final void showNotificationSettings(IUDSettingActivity activity) {
        try {
            Intent localIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                localIntent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            } else {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            }

            localIntent.putExtra("app_package", activity.getPackageName());
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);

            activity.startActivityForResult(localIntent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "jumpToNotificationSetting Error " + e;
            ErrorLogger.getInstance().log(activity, msg);

            try {
                final Intent appDetailsIntent = new Intent();
                appDetailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                appDetailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(appDetailsIntent, 4);
            } catch (Exception e1) {
                e1.printStackTrace();
                msg = "jumpToNotificationSetting Error Second" + e1;
                ErrorLogger.getInstance().log(activity, msg);
            }
        }

        Analytics2.getInstance();
        Analytics2.sendEvent(this, "notification_permission", "show_medicine", "");
        Analytics2.getInstance();
        Analytics2.sendEvent(this, "notification_permission", "systempageshow_".concat(DateFormatter.getEventSuffix(this)), "");
        if (DateFormatter.isNewUser(this) && DateFormatter.isNewUserPeriod(this)
                && DateFormatter.isFirstDay(this)) {
            Analytics2.getInstance();
            Analytics2.sendEvent(this, "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.getInstance();
            Analytics2.sendEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    /**
     * The range is narrowed to 0..0 before the three labels are set, so NumberPicker accepts the
     * array whatever range it had before; then it is widened to 0..2. The labels are chosen for
     * pill.interval, so their wording follows the current count.
     */
    public final void setupUnitPicker() {
        String[] unitList = new String[]{
                PluralText.getDayUnitName(pill.getInterval(), this),
                PluralText.getWeekUnitName(pill.getInterval(), this),
                PluralText.getMonthUnitName(pill.getInterval(), this),
        };

        binding.pickerIntervalUnit.setMinValue(0);
        binding.pickerIntervalUnit.setMaxValue(0);
        binding.pickerIntervalUnit.setDisplayedValues(unitList);

        binding.pickerIntervalUnit.setMinValue(0);
        binding.pickerIntervalUnit.setMaxValue(2);

        NumberPickerUtil.setValue(binding.pickerIntervalUnit, pill.getIntervalUnit());
    }

    /**
     * Unit 1 with an interval of 1 uses the single show_every_week string; other weeks use the
     * formatted text. Any unit other than 0, 1 or 2 leaves the text unchanged.
     */
    public final void updateRepeatLabel() {
        final int interval = pill.getInterval();
        int type = pill.getIntervalUnit();

        // 跟随 pill.intervalUnit 选择文案
        switch (type) {
            case 0:
                binding.tvInterval.setText(PluralText.formatIntervalDays(interval, this));
                break;
            case 1:
                if (interval == 1) {
                    binding.tvInterval.setText(getString(R.string.show_every_week));
                } else {
                    binding.tvInterval.setText(PluralText.formatIntervalWeeks(interval, this));
                }
                break;
            case 2:
                binding.tvInterval.setText(PluralText.formatIntervalMonths(interval, this));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 always counts as a change, whatever resultCode is, and
        // ReminderScheduler.handleResult updates the pill's sound and its views.
        if (requestCode == 0) {
            hasPendingChanges = true;
            ReminderScheduler.handleResult(
                    resultCode,
                    data,
                    this,
                    pill,
                    binding.tvSoundName,
                    binding.ivSoundIcon
            );
        } else {
            if (requestCode == 4) {
                // Code 4 means the user came back from the settings screen opened by
                // showNotificationSettings. The current state gives "allow_medicine" or
                // "notallow_medicine", and only an allowed state sends the group and first-day
                // events.
                final boolean notificationDenied = CoroutineScopeFactory.isNotificationDisabled(this);
                final String allow = !notificationDenied ? "allow" : "notallow";
                Analytics2.getInstance();
                final String msg =
                        allow.concat("_medicine");
                Analytics2.sendEvent(this, "notification_permission", msg, "");
                if (!notificationDenied) {
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "notification_permission", "allow_".concat(DateFormatter.getEventSuffix(this)), "");
                    if (DateFormatter.isNewUser(this) && DateFormatter.isNewUserPeriod(this)
                            && DateFormatter.isFirstDay(this)) {
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "notification_permission", "allow_newuserday1", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Analytics2.getInstance();
                            Analytics2.sendEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                        }
                    }
                }

                if (!notificationDenied) {
                    if (DateFormatter.isNewUser(this)) {
                        // The granted flag is stored only for new installs.
                        AdPrefs.recordNotificationAllowed(this);
                    }
                }

                // This reads the stored flag, not the result just received, so the core event can
                // fire again for a user whose flag was set earlier.
                if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isNewUserPeriod(this)) {
                    PluralText.logEvent(this, "notification1", "core_event");
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the requestPermissions calls in onBack and save. Unlike the code 4
        // path, this also sends a "notallow_" event with the user group when permission was
        // refused.
        if (requestCode == 100) {
            final boolean notificationDenied = CoroutineScopeFactory.isNotificationDisabled(this);
            Analytics2.getInstance();
            final String msg1 =
                    (!notificationDenied ? "allow" : "notallow").concat("_medicine");
            Analytics2.sendEvent(this, "notification_permission", msg1, "");
            Analytics2.getInstance();
            final String msg2 =
                    (!notificationDenied ? "allow_" : "notallow_").concat(DateFormatter.getEventSuffix(this));
            Analytics2.sendEvent(this, "notification_permission", msg2, "");

            if (!notificationDenied) {
                if (DateFormatter.isNewUser(this) && DateFormatter.isNewUserPeriod(this)
                        && DateFormatter.isFirstDay(this)) {
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "notification_permission", "allow_newuserday1", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                    }
                }
            }

            if (!notificationDenied) {
                if (DateFormatter.isNewUser(this)) {
                    AdPrefs.recordNotificationAllowed(this);
                }
            }

            if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isNewUserPeriod(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    /**
     * The "pill" extra is required, since its name is read right away. Two PillIUD objects are
     * built from it: this.pill is edited, and originalPill is kept for comparison.
     */
    @Override
    public final void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        Pill pill = (Pill) intent.getSerializableExtra("pill");
        originalName = pill.getName().trim();
        this.pill = new PillIUD((pill));
        originalPill = new PillIUD((pill));
        // An empty or null notice is filled with the resource text formatted with the pill name,
        // so the notice fields never start blank.
        if (TextUtils.isEmpty(this.pill.getDescribe())) {
            this.pill.setDescribe(getString(
                    R.string.show_iud_install,
                    this.pill.getName()
            ));
        }

        if (TextUtils.isEmpty(this.pill.getRemoveTip())) {
            this.pill.setRemoveTip(getString(
                    R.string.show_iud_remove,
                    this.pill.getName()
            ));
        }
        // A new pill always starts with its reminder on; an existing one keeps its stored state.
        if (isNew) {
            this.pill.setNotificationSwitch(1);
        }
        isPillTaken = (this.pill.getNotificationSwitch() == 1);
    }

    /**
     * Static, so it works on the activity passed in. The gates run in this order: the one-time
     * notification request on Android 13 and later; the settings page if notifications are still
     * off; below Android 13, the app-level notification switch; the one-time exact-alarm prompt on
     * Android 12 and later; then the name checks. Any gate that shows something returns without
     * saving.
     */
    public static void save(IUDSettingActivity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                activity.binding.etName.getWindowToken(),
                0
        );

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == -1) {
                    final boolean hasShow = SyncPrefs.canRequestNotificationPermission(
                            activity
                    );
                    if (hasShow) {
                        SyncPrefs.setCanRequestNotificationPermission(activity, false);
                        activity.requestPermissions(
                                new String[]{"android.permission.POST_NOTIFICATIONS"},
                                100
                        );

                        Analytics2.getInstance();
                        Analytics2.sendEvent(activity, "notification_permission", "show_medicine", "");
                        Analytics2.getInstance();
                        Analytics2.sendEvent(activity, "notification_permission", "systempopshow_".concat(DateFormatter.getEventSuffix(activity)), "");

                        if (DateFormatter.isNewUser(activity) && DateFormatter.isNewUserPeriod(activity)
                                && DateFormatter.isFirstDay(activity)) {
                            Analytics2.getInstance();
                            Analytics2.sendEvent(activity, "notification_permission", "systempopshow_newuserday1", "");
                            Analytics2.getInstance();
                            Analytics2.sendEvent(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                        }
                        return;
                    }
                }

                // 已拒绝
                AdAnalytics.getInstance();
                boolean shouldShow = CoroutineScopeFactory.isNotificationDisabled(
                        activity
                );
                // Once the one-time request has been used, notifications that are still off send
                // the user to the settings page, and save stops there.
                if (shouldShow) {
                    activity.showNotificationSettings(activity);
                    return;
                }
            }

            // 通知总开关
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                boolean notificationsEnabled = (new unnamed.NotificationHelper(activity)).notificationManager.areNotificationsEnabled();
                if (!notificationsEnabled) {
                    activity.showNotificationSettings(activity);
                    return;
                }
            }

            // 精确闹钟权限 (Android 12+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean canScheduleExactAlarms =
                        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
                if (!canScheduleExactAlarms) {
                    // When the exact-alarm prompt was already shown during this visit, saving
                    // continues even without exact-alarm access.
                    if (activity.exactAlarmPromptPending) {
                        activity.requestExactAlarmPermission();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty name stops the save with a toast and puts focus on the name field.
        if (TextUtils.isEmpty(activity.pill.getName())) {
            activity.binding.etName.requestFocus();
            unnamed.DebugToast.show(
                    new WeakReference<>(activity),
                    activity.getString(R.string.input_name)
            );
            return;
        }

        // The stored names are split on commas and each is trimmed before the comparison. For
        // example, the stored list "Aspirin, Copper" and the name "Copper" match, so the
        // name-exists dialog is shown and nothing is saved.
        if (!TextUtils.equals(activity.originalName, activity.pill.getName())) {
            String pillName = AppContext2.getHiddenList(activity);
            boolean isExist = false;

            // 逗号做为分隔符
            for (StringTokenizer token = new StringTokenizer(pillName, ","); token.hasMoreElements(); ) {
                String name = token.nextElement().toString().trim();
                if (TextUtils.equals(name, activity.pill.getName())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                activity.binding.etName.requestFocus();
                AdManager.showDuplicate(activity, activity.pill.getName());
                return;
            }
        }

        // The final values come from the switch and straight from the two notice EditTexts. detail
        // is rebuilt afterwards, so the stored detail matches the fields set just before it.
        activity.pill.setNotificationSwitch(activity.isPillTaken ? 1 : 0);
        activity.pill.setDescribe(PeriodCalculator.getInputText(activity.binding.etInstallNotice));
        activity.pill.setRemoveTip(PeriodCalculator.getInputText(activity.binding.etRemoveNotice));
        activity.pill.setPillTypeJson(activity.pill.toSubtypeJson());

        // The pill is stored under its name and the cached data is refreshed before scheduling.
        // The comparison with originalPill tells scheduleReminder whether the reminder itself
        // changed.
        AppContext2.pillDb.updatePill(activity, activity.pill, activity.pill.getName());
        AppContext2.pillDb.refresh(activity);

        boolean res = PillDbHelper.isChanged(activity.originalPill, activity.pill);

        AppContext2.pillDb.updateReminder(
                activity,
                activity.pill,
                true,
                res
        );

        // New pills only: the usage event is recorded, the stored pill count goes up by one, and a
        // sync starts when autoSync is on.
        if (activity.isNew) {
            StatisticsUtil.logEvent(
                    11
            );

            int pillCount = ne.AppConfig.getPillCount(activity);
            ne.AppConfig.setPillCount(activity,
                    pillCount + 1
            );

            if (AppConfig.getInstance().analyticsEnabled) {
                AnalyticsManager.getInstance().getClass();
                AnalyticsManager.enableAnalytics(activity, true);
            }

            String rtd = DateFormatter.getDayLabel(activity);
            String entry = DateFormatter.getUserType(activity);

            // New-user events are sent only when an entry source exists and the user is still in
            // the new-user period. English users get the "_en" events as well as the "_all" ones.
            // For example, source "home" and user type "new" give "new_entry_home_all".
            if (rtd != null && DateFormatter.isNewUserPeriod(activity)) {
                if (AppContext2.isEnglish(activity)) {
                    Analytics2.getInstance();
                    Analytics2.sendEvent(activity, "newuser_behavior", "all_entry_all_en", "");

                    Analytics2.getInstance();
                    Analytics2.sendEvent(activity, "newuser_behavior", "all_entry_" + rtd + "_en", "");

                    Analytics2.getInstance();
                    Analytics2.sendEvent(activity, "newuser_behavior", entry.concat("_entry_all_en"), "");

                    Analytics2.getInstance();
                    Analytics2.sendEvent(activity, "newuser_behavior", entry + "_entry_" + rtd + "_en", "");
                }
                Analytics2.getInstance();
                Analytics2.sendEvent(activity, "newuser_behavior", "all_entry_all_all", "");

                Analytics2.getInstance();
                Analytics2.sendEvent(activity, "newuser_behavior", "all_entry_" + rtd + "_all", "");

                Analytics2.getInstance();
                Analytics2.sendEvent(activity, "newuser_behavior", entry.concat("_entry_all_all"), "");

                Analytics2.getInstance();
                Analytics2.sendEvent(activity, "newuser_behavior", entry + "_entry_" + rtd + "_all", "");
            }
        }
        // RESULT_OK tells the caller that launched this screen through start that the pill was
        // saved.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

}
