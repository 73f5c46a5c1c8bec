/*
 * Edits the reminder settings of one implant pill and writes them to the pill database. initData
 * copies the Pill passed in the launching intent into two separate PillImplant objects: a working
 * copy that the listeners edit, and a baseline kept for comparison when saving. onCreate fills the
 * views and attaches indexed listener objects that call back into this activity. savePill passes
 * through up to three permission gates, each of which opens a prompt and returns without saving.
 * It then validates the name, stores the pill, reschedules the reminder and, for new entries,
 * records statistics. Prompt results come back through onActivityResult (codes 0 and 4) and
 * onRequestPermissionsResult (code 100), and the shared flags hasReturned and canAskExactAlarm
 * link these flows to confirmExit and savePill.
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
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillImplant;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AdPrefs;
import unnamed.AutoBackup;
import unnamed.AdaptiveDimensionListener;
import unnamed.FeatureConfig;
import unnamed.AppContext2;
import unnamed.Analytics2;
import unnamed.BaseActivity2;
import unnamed.ButtonClickListener;
import unnamed.ImplantSnoozeListener;
import unnamed.DateFormatter;
import unnamed.DateHelper;
import unnamed.TimePickerHelper;
import unnamed.PluralText;
import unnamed.CommonDialogListener;
import unnamed.DialogUtil;
import unnamed.PeriodCalculator;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.PatchImplantSettingBinding;
import unnamed.InputTextWatcher;
import unnamed.LanguageUtil;
import unnamed.LocaleTextUtil;
import unnamed.AdManager;
import unnamed.CoroutineScopeFactory;
import unnamed.NotificationHelper;
import unnamed.SyncPrefs;
import unnamed.AdAnalytics;
import unnamed.ImplantPeriodListener;
import unnamed.NumberPickerUtil;
import unnamed.ImplantDateListener;
import unnamed.PillDbHelper;
import unnamed.ReminderViewHelper;
import unnamed.RingtoneHelper;
import unnamed.StatisticsUtil;
import unnamed.DebugToast;
import unnamed.ImplantTimeListener;

public class ImplantSettingActivity extends BaseActivity2 {
    /**
     * Request code that onActivityResult treats as the ringtone result, which it passes to
     * RingtoneHelper along with the current pill.
     */
    public static final int NO_REQUEST = 0;

    /**
     * Read from the "isNew" extra; when true it forces the reminder on, makes the back path ask
     * for confirmation, and enables the count and new-user analytics in savePill.
     */
    public boolean isNew;
    /**
     * Working copy that the view listeners edit and that savePill writes to the database.
     */
    public PillImplant pill;
    /**
     * Baseline built separately from the same source Pill; savePill compares it with pill to
     * decide the medicalRefresh argument of updateReminder.
     */
    public PillImplant originalPill;
    /**
     * Trimmed name at launch; savePill runs the duplicate-name check only when pill.getName() differs
     * from it, so keeping the old name never clashes with its own entry.
     */
    public String originalName = "";
    public PatchImplantSettingBinding binding;
    public AdaptiveLayoutHelper pageHelper;
    /**
     * Switch state shown in the UI; it reaches pill.remindFlag only in savePill, as 1 or 0.
     */
    public boolean reminderEnabled;
    /**
     * One-shot flag consumed in onResume: when set, the ringtone views are redrawn and the flag is
     * cleared, so the redraw happens once per set.
     */
    public boolean needsRefresh = false;
    /**
     * Cleared the first time the exact-alarm prompt is attempted, so later back or save presses
     * skip that gate instead of prompting again.
     */
    public boolean canAskExactAlarm = true;
    /**
     * Set once the ringtone was changed or redrawn; confirmExit then shows the exit dialog instead
     * of finishing silently.
     */
    public boolean hasReturned = false;

    @Override
    public final void setTAG() {
        TAG = "ImplantSettingActivity";
    }

    @Override
    public final void initData() {
        // Requires a "pill" extra: a missing extra makes original null and the name access below
        // throws.
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        Pill original = (Pill) intent.getSerializableExtra("pill");
        originalName = original.getName().trim();
        // Two independent objects are built so that edits to pill leave originalPill unchanged for
        // the comparison in savePill.
        pill = new PillImplant(original);
        originalPill = new PillImplant(original);
        // An empty notice text is replaced with the localized reminder string formatted with the
        // pill name.
        if (TextUtils.isEmpty(pill.getDescribe())) {
            pill.setDescribe(getString(R.string.to_remind_you, pill.getName()));
        }
        if (isNew) {
            pill.setNotificationSwitch(1); // 新药片默认开启提醒
        }
        // Stored flags other than 1 count as off.
        reminderEnabled = pill.getNotificationSwitch() == 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before the helper because the helper needs binding.root, and
        // initData must run before any view below reads pill.
        binding = PatchImplantSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        pageHelper = new AdaptiveLayoutHelper(binding.root, new ActivityClickListener(this, 1));
        initData();
        fitStatusBar(binding.root, binding.backButton);

        // 保存按钮
        binding.saveButton.setOnClickListener(new ButtonClickListener(this, 2));

        // 返回按钮
        binding.backButton.setOnClickListener(new ButtonClickListener(this, 3));

        // 标题
        if (!LocaleTextUtil.isLanguage(locale, "ko")) {
            ((TextView) binding.titleText).setText(pill.getName() + " " + getString(R.string.notice_settings));
        } else {
            ((TextView) binding.titleText).setText(pill.getName() + " 알림 설정");
        }

        // 植入物名称
        binding.nameInput.setText(pill.getName());
        // Places the cursor after the last character of the name.
        binding.nameInput.setSelection(pill.getName().length());
        // Watcher index 1 is for the name field; index 0 below is for the notice field.
        binding.nameInput.addTextChangedListener(
            new InputTextWatcher(this, 1)
        );

        // 提醒开关
        binding.reminderSwitch.setChecked(reminderEnabled);
        // Reminder-dependent rows are drawn at 30% opacity and the notice field is disabled while
        // the reminder is off; the switch row remains clickable.
        binding.timeLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.dateLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.periodLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.noticeLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.ringtoneLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.volumeLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.noticeInput.setEnabled(reminderEnabled);
        binding.reminderSwitchLayout.setOnClickListener(new ButtonClickListener(this, 4));

        // 提醒时间
        TextView timeText = binding.timeText;
        int hour = pill.getHour();
        int minute = pill.getMinute();
        // A 24-hour device formats with the app language's locale; a 12-hour device always uses
        // English, so the AM/PM marker is in English, e.g. 07:30 PM.
        Locale timeLocale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        SimpleDateFormat timeFormat = DateFormat.is24HourFormat(this)
                ? new SimpleDateFormat("HH:mm", timeLocale)
                : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        LocaleTextUtil.setTimeText(hour, minute, timeFormat, timeText);
        binding.timeLayout.setOnClickListener(new ButtonClickListener(this, 5));

        // 提醒日期
        TextView dateText = binding.dateText;
        // The inline pickers start hidden; they are prepared here with the stored values so they
        // already match the text when shown.
        binding.timePickerLayout.setVisibility(View.GONE);
        ReminderViewHelper.setupTimePicker(this, pill.getHour(), pill.getMinute(), binding.hourPicker, binding.minutePicker, binding.amPmPicker, new ImplantTimeListener(this, 23));
        dateText.setText(DateHelper.formatDate(this, pill.getStartDate(), locale));
        binding.dateLayout.setOnClickListener(new ButtonClickListener(this, 6));

        // 日期选择
        binding.datePickerLayout.setVisibility(View.GONE);
        TimePickerHelper.setupDayChecks(this, pill.getStartDate(), binding.yearPicker, binding.monthPicker, binding.dayPicker, new ImplantDateListener(this, 26));
        // Shows the count followed by the unit chosen for that count, e.g. a period of 3 shows "3
        // " plus the unit returned for 3.
        binding.periodText.setText(pill.getEffectiveValue() + " " + PluralText.getPeriodUnit(pill.getEffectiveValue(), this));
        binding.periodUnitText.setText(PluralText.getPeriodUnit(pill.getEffectiveValue(), this));
        binding.periodLayout.setOnClickListener(new ButtonClickListener(this, 7));

        // 周期
        binding.periodPickerLayout.setVisibility(View.GONE);
        // The period picker allows values from 1 to 20 and is then set to the stored period.
        ReminderViewHelper.setupNumberPicker(binding.periodPicker, 1, 20, false);
        NumberPickerUtil.setValue(binding.periodPicker, pill.getEffectiveValue());
        binding.periodPicker.setOnValueChangedListener(new ImplantPeriodListener(this, 23));

        // 通知内容
        binding.noticeInput.setText(pill.getDescribe());
        // Cursor is placed at the end of the notice text; noticeText is non-empty here only if
        // initData or the stored value supplied one.
        binding.noticeInput.setSelection(pill.getDescribe().length());
        binding.noticeInput.addTextChangedListener(
            new InputTextWatcher(this, 0)
        );

        // 通知方式和隐私设置
        ReminderViewHelper.setupNoticeOptions(this, reminderEnabled, pill,
                binding.notifyModeLayout,
                binding.notifyModeText,
                binding.popupLayout,
                binding.popupSwitch,
                binding.soundLayout,
                binding.soundSwitch,
                binding.vibrateLayout,
                binding.vibrateSwitch,
                binding.privacyLayout,
                binding.privacySwitch,
                binding.privacyTitleText,
                binding.privacyHintText,
                binding.privacyContentText,
                binding.privacyPreviewText,
                new ImplantSnoozeListener(this, 23)
        );

        // Draws the ringtone name, sound title and volume from the pill's current values.
        RingtoneHelper.showRingtone(this, pill, binding.soundTitleText, binding.ringtoneText, binding.volumeText);
        binding.ringtoneLayout.setOnClickListener(new ButtonClickListener(this, 0));
        binding.volumeLayout.setOnClickListener(new ButtonClickListener(this, 1));
        watchAdaptiveDimensions(new AdaptiveDimensionListener(this, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the ringtone chooser counts as a change, so backing out later asks for
        // confirmation.
        if (requestCode == NO_REQUEST) {
            hasReturned = true;
            RingtoneHelper.onRingtoneResult(resultCode, data, this, pill, binding.ringtoneText, binding.volumeText);
        } else if (requestCode == 4) {
            boolean disabled = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            // Logs "allow_medicine" or "notallow_medicine" depending on the state after returning.
            Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow" : "allow") + "_medicine", "");
            if (!disabled) {
                Analytics2.getInstance();
                Analytics2.logEvent(
                        this,
                        "notification_permission",
                        "allow_".concat(DateFormatter.getUserTag(this)),
                        ""
                );
                // The day-one events fire only when the user is in the notification test group, is
                // a new user and is on the first day; the Android 13 event also needs API 33 or
                // later.
                if (DateFormatter.isNotificationTestUser(this) && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(
                            this,
                            "notification_permission",
                            "allow_newuserday1",
                            ""
                    );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(
                                this,
                                "notification_permission",
                                "allow_aos13newuserday1",
                                ""
                        );
                    }
                }
            }
            // The allowed mark is stored only for test-group users who now have notifications
            // enabled.
            if (!disabled && DateFormatter.isNotificationTestUser(this)) {
                AdPrefs.markNotificationAllowed(this);
            }
            // Reads the stored mark rather than the current state, so a mark set in an earlier
            // session also logs the core event for a new user.
            if (AdPrefs.isNotificationAllowed(this) && DateFormatter.isNewUser(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    // 处理返回
    @Override
    public final void confirmExit() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened by the name field before any dialog or exit.
        imm.hideSoftInputFromWindow(binding.nameInput.getWindowToken(), 0);

        try {
            int sdk = Build.VERSION.SDK_INT;
            // 通知权限被拒绝且仍可请求时，请求通知权限
            if (sdk >= Build.VERSION_CODES.TIRAMISU
                    && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                    && SyncPrefs.canRequestNotificationPermission(this)) {
                // The request flag is cleared before asking, so a later back press skips this
                // branch and moves on to the next check.
                SyncPrefs.setCanRequestNotificationPermission(this, false);
                requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        100
                );
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "systempopshow_".concat(DateFormatter.getUserTag(this)), "");
                if (DateFormatter.isNotificationTestUser(this) && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                }
                // The exit is abandoned while the system dialog is shown; the user must press back
                // again to leave.
                return;
            }
            // On Android 12 and later, without exact-alarm permission, the prompt is shown once
            // per activity instance through canAskExactAlarm, and this exit is abandoned.
            if (sdk >= Build.VERSION_CODES.S
                    && !((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()
                    && canAskExactAlarm) {
                requestExactAlarmPermission();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new pill or a changed ringtone asks through the exit dialog; otherwise the screen
        // closes without saving and without a result.
        if (hasReturned || isNew) {
            DialogUtil.showExitDialog(this,
                    new CommonDialogListener(this, 0),
                    new CommonDialogListener(this, 1)
            );
        } else {
            finish();
        }
    }


    /**
     * Static save entry point that works entirely through the given activity; every early return
     * leaves the database untouched, so the user has to press save again.
     */
    public static void savePill(ImplantSettingActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.binding.nameInput.getWindowToken(), 0);
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Android 13 and later: the runtime permission is requested only while the stored flag
            // allows it; after that, disabled notifications open the settings page.
            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                // 通知权限被拒绝且仍可请求时，请求通知权限
                if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                        && SyncPrefs.canRequestNotificationPermission(activity)) {
                    SyncPrefs.setCanRequestNotificationPermission(activity, false);
                    activity.requestPermissions(
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            100
                    );
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "notification_permission", "show_medicine", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "notification_permission", "systempopshow_".concat(DateFormatter.getUserTag(activity)), "");
                    if (DateFormatter.isNotificationTestUser(activity) && DateFormatter.isNewUser(activity) && DateFormatter.isFirstDay(activity)) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
                // Status is refreshed before the check so that a permission change made in system
                // settings is seen.
                AdAnalytics.getInstance();
                if (CoroutineScopeFactory.areNotificationsBlocked(activity)) {
                    // 检查通知权限
                    activity.openNotificationSettings(activity);
                    // While notifications are reported as disabled, every save on API 33 or later
                    // opens the settings page and returns here.
                    return;
                }
            }
            // Before Android 13 no runtime permission exists, so the notification manager's
            // enabled state is checked directly.
            if (sdk < Build.VERSION_CODES.TIRAMISU && !new NotificationHelper(activity).notificationManager.areNotificationsEnabled()) {
                activity.openNotificationSettings(activity);
                return;
            }

            // The exact-alarm gate blocks only the first attempt, because
            // requestExactAlarmPermission clears canAskExactAlarm; the next save continues.
            if (sdk >= Build.VERSION_CODES.S
                    && !((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()
                    && activity.canAskExactAlarm) {
                activity.requestExactAlarmPermission();
                return;
            }
        } catch (Exception e) {
            // If a check throws, the save continues as if every gate had passed.
            e.printStackTrace();
        }

        // An empty name focuses the name field and shows a toast without saving.
        if (TextUtils.isEmpty(activity.pill.getName())) {
            activity.binding.nameInput.requestFocus();
            DebugToast.show(new WeakReference<>(activity), activity.getString(R.string.enter_name));
            return;
        }

        // The stored names are a comma-separated list; each entry is trimmed and compared exactly,
        // so with "Pill A, Implant" a new name "Implant" matches and is rejected, while "implant"
        // does not match.
        if (!TextUtils.equals(activity.originalName, activity.pill.getName())) {
            String pillNames = AppContext2.getHiddenList(activity);
            StringTokenizer stringTokenizer = new StringTokenizer(pillNames, ",");
            while (stringTokenizer.hasMoreElements()) {
                String temp = stringTokenizer.nextElement().toString();
                if (TextUtils.equals(temp.trim(), activity.pill.getName())) {
                    activity.binding.nameInput.requestFocus();
                    AdManager.showDuplicate(activity, activity.pill.getName());
                    return;
                }
            }
        }

        // The UI state is copied into the pill only now, so cancelling never changes remindFlag or
        // noticeText.
        activity.pill.setNotificationSwitch(activity.reminderEnabled ? 1 : 0);
        activity.pill.setDescribe(PeriodCalculator.getInputText(activity.binding.noticeInput));
        // extraInfo is rebuilt last, after remindFlag and noticeText have been updated on the
        // pill.
        activity.pill.setPillTypeJson(activity.pill.toSubtypeJson());

        com.dralavia.periodcalendar.data.PillDao dbHelper = AppContext2.pillDb;
        // The pill is written and the list reloaded before the reminder is rescheduled;
        // medicalRefresh is true when isReminderChanged reports a difference from the baseline.
        dbHelper.updatePill(activity, activity.pill, activity.pill.getName());
        dbHelper.close(activity);
        boolean medicalRefresh = PillDbHelper.isChanged(activity.originalPill, activity.pill);
        dbHelper.updateReminder(activity, activity.pill, true, medicalRefresh);

        if (activity.isNew) {
            StatisticsUtil.logEvent(13);
            // The stored pill count goes up by one, and only for new entries.
            ne.AppConfig.setPillCount(activity, ne.AppConfig.getPillCount(activity) + 1);

            if (FeatureConfig.getInstance().autoBackup) {
                AutoBackup.getInstance();
                AutoBackup.getInstance().schedule(activity, true);
            }
            String country = DateFormatter.getCountry(activity);
            String language = DateFormatter.getLanguage(activity);
            // A missing country or a user who is not new ends here with RESULT_OK, skipping the
            // new-user analytics.
            if (country == null || !DateFormatter.isNewUser(activity)) {
                activity.setResult(RESULT_OK);
                activity.finish();
                return;
            }

            // English users get four extra events ending in "_en"; all users get the four "_all"
            // events. Each set crosses all or the country with all or the language, e.g. language
            // "fr" and country "CA" give "fr_entry_CA_all".
            if (AppContext2.isEnglish(activity)){
                Analytics2.getInstance();
                Analytics2.logEvent(
                        activity,
                        "newuser_behavior",
                        "all_entry_all_en",
                        ""
                );
                Analytics2.getInstance();
                Analytics2.logEvent(
                        activity,
                        "newuser_behavior",
                        "all_entry_" + country + "_en",
                        ""
                );

                Analytics2.getInstance();
                Analytics2.logEvent(
                        activity,
                        "newuser_behavior",
                        language.concat("_entry_all_en"),
                        ""
                );

                Analytics2.getInstance();
                Analytics2.logEvent(
                        activity,
                        "newuser_behavior",
                        language + "_entry_" + country + "_en",
                        ""
                );
            }

            Analytics2.getInstance();
            Analytics2.logEvent(
                    activity,
                    "newuser_behavior",
                    "all_entry_all_all",
                    ""
            );
            Analytics2.getInstance();
            Analytics2.logEvent(
                    activity,
                    "newuser_behavior",
                    "all_entry_" + country + "_all",
                    ""
            );

            Analytics2.getInstance();
            Analytics2.logEvent(
                    activity,
                    "newuser_behavior",
                    language.concat("_entry_all_all"),
                    ""
            );

            Analytics2.getInstance();
            Analytics2.logEvent(
                    activity,
                    "newuser_behavior",
                    language + "_entry_" + country + "_all",
                    ""
            );
        }

        // Existing pills, and new ones after their analytics, return RESULT_OK to the caller given
        // to launch.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The ringtone views are redrawn after returning from elsewhere when something set
        // needsRefresh, and this also counts as a change for confirmExit.
        if (needsRefresh) {
            hasReturned = true;
            needsRefresh = false;
            RingtoneHelper.showRingtone(this, pill, binding.soundTitleText, binding.ringtoneText, binding.volumeText);
        }
    }

    /**
     * Shows a confirmation dialog whose listener, index 2, handles the answer; canAskExactAlarm is
     * cleared on both paths, so this runs at most once per instance from the gates.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showExactAlarmDialog(
                    this,
                    R.string.alarm_permission_title,
                    R.string.alarm_permission_msg,
                    new CommonDialogListener(this, 2));
            canAskExactAlarm = false;
        } catch (Exception e) {
            e.printStackTrace();
            canAskExactAlarm = false;

            // If the dialog cannot be shown, the system's exact-alarm screen for this package is
            // opened directly in a new task.
            Intent intent = new Intent(
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + getPackageName())
            );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The shared reporter is created on first use with fixed initial field values, then
            // the exception is reported through it.
            if (ErrorReporter.instance == null) {
                ErrorReporter created = new ErrorReporter();
                created.mode = -2;
                created.errorCode = -1;
                created.errorCount = -1;
                ErrorReporter.instance = created;
            }
            ErrorReporter reporter = ErrorReporter.instance;
            reporter.report(this, e);
        }
    }

    /**
     * Starts this screen for a result; the pill is passed as a Serializable extra, and initData
     * reads it back under the same key.
     */
    public static void launch(Activity activity, Pill pill, boolean isNew, int requestCode) {
        Intent intent = new Intent(activity, ImplantSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the app's notification settings with request code 4, so onActivityResult can re-check
     * the state when the user returns.
     */
    public final void openNotificationSettings(ImplantSettingActivity activity){
        try {
            Intent localIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                // The package and uid are also added under the "app_package" and "app_uid" keys
                // below, on every API level.
                localIntent.putExtra(
                        Settings.EXTRA_CHANNEL_ID,
                        activity.getApplicationInfo().uid
                );
            } else {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            localIntent.putExtra("app_package", activity.getPackageName());
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivityForResult(localIntent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(
                    activity,
                    "jumpToNotificationSetting Error " + e
            );

            //进入App设置界面
            try {
                // Fallback when the notification page cannot be opened: the app's general details
                // page, still with code 4.
                Intent detailsIntent = new Intent();
                detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                detailsIntent.setData(uri);
                activity.startActivityForResult(detailsIntent, 4);
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.getInstance().log(
                        activity,
                        "jumpToNotificationSetting Error Second" +
                                e2
                );
            }
        }
        // These events are logged after either attempt, even if both failed to open a page.
        Analytics2.getInstance();
        Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "notification_permission", "systempageshow_".concat(DateFormatter.getUserTag(this)), "");
        if (DateFormatter.isNotificationTestUser(this) && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this)) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the one used by both notification permission requests; the state is read
        // again from NotificationChecker rather than from grantResults.
        if (requestCode == 100) {
            boolean disabled = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow" : "allow") + "_medicine", "");
            Analytics2.getInstance();
            // Unlike onActivityResult, the tagged event is logged for both outcomes, as "allow_"
            // or "notallow_" followed by the user tag.
            Analytics2.logEvent(
                    this,
                    "notification_permission",
                    (disabled ? "notallow_" : "allow_").concat(DateFormatter.getUserTag(this)),
                    ""
            );
            if (!disabled && DateFormatter.isNotificationTestUser(this) && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            // As in onActivityResult, only test-group users who allowed notifications get the
            // stored mark, and a new user with the mark logs the core event.
            if (!disabled && DateFormatter.isNotificationTestUser(this)) {
                AdPrefs.markNotificationAllowed(this);
            }
            if (AdPrefs.isNotificationAllowed(this) && DateFormatter.isNewUser(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }
}
