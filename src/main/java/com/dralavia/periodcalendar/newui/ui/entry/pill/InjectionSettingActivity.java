/*
 * Edits the reminder settings of one injection-type pill and saves them. The pill arrives in the
 * launching intent, is copied into an editable and an untouched instance, and the layout is filled
 * from the editable one. Listener objects write user changes back into it. Saving first passes
 * notification and exact-alarm permission gates that can stop the save, then validates the name,
 * writes the pill to storage, reschedules its reminder, and finishes with a result for the caller.
 * The back key runs the same permission gates before it either asks whether to keep changes or
 * simply closes.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.ActivityInjectionSettingBinding;
import unnamed.AdaptiveDimensionsCallback;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.HomeRefresh;
import unnamed.DateFormatter;
import unnamed.DatePickedListener;
import unnamed.TimePickerHelper;
import unnamed.DialogUtil;
import unnamed.DisplayUtils;
import unnamed.PeriodCalculator;
import unnamed.ErrorReporter;
import unnamed.EventLogger;
import unnamed.InjectionClickListener;
import unnamed.CommonDialogListener;
import unnamed.InjectionTextWatcher;
import unnamed.IntervalValueListener;
import unnamed.KeyboardHelper;
import unnamed.KeyboardStateListener;
import unnamed.LanguageUtil;
import unnamed.ErrorLogger;
import unnamed.AdManager;
import unnamed.AdAnalytics;
import unnamed.NotificationHelper;
import unnamed.AdPrefs;
import unnamed.CoroutineScopeFactory;
import unnamed.SyncPrefs;
import unnamed.NumberPickerUtil;
import unnamed.PillDbHelper;
import unnamed.InjectionSnoozeListener;
import unnamed.FeatureConfig;
import unnamed.ReminderScheduler;
import unnamed.ReminderViewHelper;
import unnamed.TimePickedListener;
import unnamed.DebugToast;
import unnamed.UnitValueListener;
import unnamed.AutoBackup;
import unnamed.UserStats;

/**
 * Most state is public so that the listener objects created with a reference to this activity and
 * an integer selector can read and change it directly.
 */
public class InjectionSettingActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;

    public ActivityInjectionSettingBinding binding;
    /**
     * Working copy that the listeners and save() change; it is what gets written to storage.
     */
    public PillInjection editingPill;
    /**
     * Separate copy built from the same intent pill and never edited, so save() can tell whether
     * the reminder type changed.
     */
    public PillInjection originalPill;
    /**
     * Trimmed name at load time; save() only runs the duplicate-name check when the edited name
     * differs from it.
     */
    public String originalName = "";
    public boolean isNew;
    /**
     * Switch state; it controls row dimming and is copied into editingPill.remind only when
     * saving.
     */
    public boolean isReminderEnabled;
    /**
     * While false, onResume does nothing; once set, the next onResume refreshes the ringtone views
     * and clears it again.
     */
    public boolean needsRefresh = false;
    public KeyboardHelper keyboardHelper;
    /**
     * Starts true and is cleared once the exact-alarm dialog has been tried, so that prompt
     * appears at most once per activity instance.
     */
    public boolean showExactAlarmPrompt = true;
    /**
     * Set after a ringtone result or a resume refresh; when true, pressing back asks whether to
     * keep changes instead of closing at once.
     */
    public boolean returnedFromPicker = false;

    @Override
    public final void setTAG() {
        TAG = "InjectionSettingActivity";
    }

    /**
     * The caller gets the outcome in onActivityResult under requestCode; only save() sets a result
     * before finishing.
     */
    public static void start(Activity activity, Pill pill, boolean isNew, int requestCode) {
        Intent intent = new Intent(activity, InjectionSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Back press passes through the same permission gates as save(), in the same order, and each
     * gate that fires consumes the press; the user must press back again to get past it.
     */
    @Override
    public final void onBackClicked() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.nameEdit.getWindowToken(), 0);
        try {
            // The system prompt is shown only while the stored preference still allows it, and the
            // preference is cleared first, so a denied permission is asked for only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
                if (SyncPrefs.canRequestNotificationPermission(this)) {
                    SyncPrefs.setCanRequestNotificationPermission(this, false);
                    requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                    EventLogger.getInstance();
                    EventLogger.log(this, "notification_permission", "show_medicine", "");
                    EventLogger.getInstance();
                    EventLogger.log(this, "notification_permission", "systempopshow_".concat(UserStats.getUserTypeTag(this)), "");
                    if (UserStats.isNotificationTrackUser(this) && UserStats.isNewUser(this) && UserStats.isFirstDay(this)) {
                        EventLogger.getInstance();
                        EventLogger.log(this, "notification_permission", "systempopshow_newuserday1", "");
                        EventLogger.getInstance();
                        EventLogger.log(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    // Returning here leaves the screen open; the outcome arrives in
                    // onRequestPermissionsResult with code 100.
                    return;
                }
            }
            // Exact-alarm access exists from API 31; after requestExactAlarmPermission clears
            // showExactAlarmPrompt, a later back press falls through to the save-or-close step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && showExactAlarmPrompt) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure in the permission checks is only printed, and the back handling
            // continues as if no gate had fired.
            e.printStackTrace();
        }

        // A new pill always gets the keep-changes dialog, even when nothing was edited; the two
        // listeners use selectors 0 and 1 to tell the dialog's choices apart.
        if (returnedFromPicker || isNew) {
            DialogUtil.showSaveChangesDialog(this,
                new CommonDialogListener(this, 0),
                new CommonDialogListener(this, 1)
            );
        } else {
            finish();
        }
    }

    /**
     * Runs from onCreate before any view is filled; the "pill" extra must be present, since its
     * name is read without a null check.
     */
    @Override
    public final void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        Pill pillInfo = (Pill) intent.getSerializableExtra("pill");

        // Stored trimmed, so a name loaded as "Shot B " compares as "Shot B" in the duplicate
        // check.
        originalName = pillInfo.getName().trim();
        // Both copies come from the same intent pill, so changes to editingPill never reach
        // originalPill.
        editingPill = new PillInjection(pillInfo);
        originalPill = new PillInjection(pillInfo);

        // An empty reminder text is filled from a string resource that includes the pill name, so
        // the content field never starts blank.
        if (TextUtils.isEmpty(editingPill.getDescribe())) {
            editingPill.setDescribe(getString(R.string.settings_injection_remind_content, editingPill.getName()));
        }

        // New pills start with the reminder switched on whatever the stored value was; existing
        // pills keep their stored flag.
        if (isNew) {
            editingPill.setNotificationSwitch(1);
        }
        isReminderEnabled = (editingPill.getNotificationSwitch() == 1);
    }

    /**
     * Request code 4 matches both launches in openNotificationSettings, so the notification state
     * is checked again whatever page the user returns from.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Ringtone picks come back under code 0; the helper updates editingPill and the
            // ringtone text and icon, and the flag makes back ask about saving.
            case 0:
                returnedFromPicker = true;
                ReminderScheduler.onRingtoneResult(
                    resultCode, data, this,
                    editingPill,
                    binding.ringtoneText,
                    binding.ringtoneIcon
                );
                break;
            // Whether notifications are now off is read afresh, since the user could change it on
            // the settings page without any result data.
            case 4:
                boolean notificationsDisabled = CoroutineScopeFactory.areNotificationsBlocked(this);
                EventLogger.getInstance();
                EventLogger.log(this, "notification_permission", (!notificationsDisabled ? "allow" : "notallow").concat("_medicine"), "");

                if (!notificationsDisabled) {
                    EventLogger.getInstance();
                    EventLogger.log(this, "notification_permission", "allow_".concat(UserStats.getUserTypeTag(this)), "");
                    if (UserStats.isNotificationTrackUser(this) && UserStats.isNewUser(this) && UserStats.isFirstDay(this)) {
                        EventLogger.getInstance();
                        EventLogger.log(this, "notification_permission", "allow_newuserday1", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            EventLogger.getInstance();
                            EventLogger.log(this, "notification_permission", "allow_aos13newuserday1", "");
                        }
                    }
                }
                // The allowed state is recorded only for tracked users, and the core event then
                // depends on that stored record, not on this result alone.
                if (!notificationsDisabled && UserStats.isNotificationTrackUser(this)) {
                    AdPrefs.recordAllowed(this);
                }
                // Checks the stored record, so for a new user the core event is logged again on
                // every later return here once it has been recorded.
                if (AdPrefs.isAllowedRecorded(this) && UserStats.isNewUser(this)) {
                    CommonUtils.logCoreEvent(this, "notification1", "core_event");
                }
                break;
        }
    }

    /**
     * Views are filled in layout order from editingPill, which initData must have built first;
     * each picker layout starts hidden and its row listener toggles it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInjectionSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        // The keyboard helper is created before initData, but its listener only reacts to later
        // keyboard changes.
        keyboardHelper = new KeyboardHelper(binding.root, new KeyboardStateListener(this, 2));
        initData();

        BaseActivity.setupInsets(binding.root, binding.saveButton);

        binding.nameRow.setOnClickListener(new InjectionClickListener(this, 2));
        binding.saveButton.setOnClickListener(new InjectionClickListener(this, 3));

        // In Korean the title is built from a literal Korean suffix instead of the
        // settings_reminder string.
        if (!DisplayUtils.isLanguage(locale, "ko")) {
            binding.titleText.setText(editingPill.getName() + " " + getString(R.string.settings_reminder));
        } else {
            binding.titleText.setText(editingPill.getName() + " 알림 설정");
        }

        binding.nameEdit.setText(editingPill.getName());
        binding.nameEdit.setSelection(editingPill.getName().length());
        binding.nameEdit.addTextChangedListener(new InjectionTextWatcher(this, 1));

        binding.reminderSwitch.setChecked(isReminderEnabled);
        // Rows belonging to the reminder are dimmed to 30% opacity while it is off; they keep
        // their click listeners, and only the content field is disabled.
        binding.timeRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.startDateRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.repeatRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.contentRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.soundRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.vibrationRow.setAlpha(isReminderEnabled ? 1.0f : 0.3f);
        binding.contentEdit.setEnabled(isReminderEnabled);

        binding.headerRow.setOnClickListener(new InjectionClickListener(this, 4));
        TextView injection_custom_date_value = binding.injectionCustomDateValue;
        // The 24-hour pattern uses the app language's locale, while the 12-hour pattern always
        // uses English, so 21:05 reads "09:05 PM" whatever the app language.
        Locale timeLocale = CommonUtils.getLocale(LanguageUtil.getLanguage(this));
        DisplayUtils.setTimeText(
                editingPill.getHour(), editingPill.getMinute(),
                DateFormat.is24HourFormat(this) ? new SimpleDateFormat("HH:mm", timeLocale)
                        : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                injection_custom_date_value);

        binding.timeRow.setOnClickListener(new InjectionClickListener(this, 5));
        binding.timePickerLayout.setVisibility(View.GONE);
        int reminderHour = editingPill.getHour();
        int reminderMinute = editingPill.getMinute();
        ReminderViewHelper.setupTimePicker(
                this, reminderHour, reminderMinute, binding.hourPicker, binding.minutePicker, binding.amPmPicker, new TimePickedListener(this, 24)
        );

        TextView injection_start_date_value = binding.injectionStartDateValue;
        String startDate = DateFormatter.formatDate(this, editingPill.getStartDate(), locale);
        injection_start_date_value.setText(startDate);

        binding.startDateRow.setOnClickListener(new InjectionClickListener(this, 6));
        binding.startDatePickerLayout.setVisibility(View.GONE);
        long time = editingPill.getStartDate();
        TimePickerHelper.setupDayChecks(this, time, binding.yearPicker, binding.monthPicker, binding.dayPicker, new DatePickedListener(this, 27));

        // Unit 0 shows days and 1 shows weeks, for example interval 3 with unit 1 becomes "3 "
        // followed by the week unit text; any other unit leaves the text as the layout set it.
        int periodicityCycle = editingPill.getUnit();
        switch (periodicityCycle) {
            case 0:
                binding.repeatText.setText(editingPill.getWeek() + " " + CommonUtils.getDayUnitText(editingPill.getWeek(), this));
                break;
            case 1:
                binding.repeatText.setText(editingPill.getWeek() + " " + CommonUtils.getWeekUnitText(editingPill.getWeek(), this));
                break;
        }

        binding.repeatRow.setOnClickListener(new InjectionClickListener(this, 7));
        binding.repeatPickerLayout.setVisibility(View.GONE);
        NumberPickerView injection_day_interval_value = binding.injectionDayIntervalValue;
        // The interval picker allows 1 to 99, so an interval of 0 cannot be picked.
        ReminderViewHelper.setPickerRange(injection_day_interval_value, 1, 99, false);
        NumberPickerUtil.setValue(injection_day_interval_value, editingPill.getWeek());
        injection_day_interval_value.setOnValueChangedListener(new IntervalValueListener(this, 22));

        // Must run before the unit listener is attached, so setting the initial unit does not go
        // through that listener.
        setupRepeatPicker();

        binding.unitPicker.setOnValueChangedListener(new UnitValueListener(this, 24));

        binding.contentEdit.setText(editingPill.getDescribe());
        binding.contentEdit.setSelection(editingPill.getDescribe().length());
        binding.contentEdit.addTextChangedListener(new InjectionTextWatcher(this, 0));

        // The helper gets every reminder-type view in one call and reports type changes through
        // the listener with selector 24.
        ReminderViewHelper.setupReminderViews(
            this, isReminderEnabled,
            editingPill, binding.remindTypeLayout,
            binding.remindTypeText, binding.remindNormalLayout, binding.remindNormalCheck, binding.remindAdvanceLayout,
            binding.remindAdvanceCheck, binding.remindBothLayout, binding.remindBothCheck,
            binding.remindAdvanceDayPicker,
            binding.remindAdvanceTimePicker,
            binding.remindNormalText, binding.remindAdvanceText, binding.remindBothText, binding.remindTipText,
            new InjectionSnoozeListener(this, 24)
        );

        ReminderScheduler.refreshRingtoneViews(
            this, editingPill,
            binding.ringtoneRow,
            binding.ringtoneText,
            binding.ringtoneIcon
        );

        binding.soundRow.setOnClickListener(new InjectionClickListener(this, 0));

        binding.vibrationRow.setOnClickListener(new InjectionClickListener(this, 1));

        // Layout adjustments that depend on the final view sizes go through this callback instead
        // of running here.
        watchAdaptiveDimensions(new AdaptiveDimensionsCallback(this, 0));
    }

    /**
     * Only code 100, the notification request made from onBackClicked or save(), is handled; other
     * codes go only to the base class.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean notificationsDisabled = CoroutineScopeFactory.areNotificationsBlocked(this);
            EventLogger.getInstance();
            EventLogger.log(this, "notification_permission", (!notificationsDisabled ? "allow" : "notallow").concat("_medicine"), "");
            EventLogger.getInstance();
            EventLogger.log(this, "notification_permission", (!notificationsDisabled ? "allow_" : "notallow_").concat(UserStats.getUserTypeTag(this)), "");

            // The day-one events need notifications to be on and the user to be tracked, new and
            // on the first day; the API 33 event is added on top of the other one.
            if (!notificationsDisabled && UserStats.isNotificationTrackUser(this) && UserStats.isNewUser(this) && UserStats.isFirstDay(this)) {
                EventLogger.getInstance();
                EventLogger.log(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    EventLogger.getInstance();
                    EventLogger.log(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            // Same recording rule as the code-4 branch of onActivityResult, so both paths to
            // enabling notifications store the allowed state the same way.
            if (!notificationsDisabled && UserStats.isNotificationTrackUser(this)) {
                AdPrefs.recordAllowed(this);
            }
            if (AdPrefs.isAllowedRecorded(this) && UserStats.isNewUser(this)) {
                CommonUtils.logCoreEvent(this, "notification1", "core_event");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning without touching the flags means an ordinary resume never marks the screen as
        // changed.
        if (!needsRefresh) {
            return;
        }
        // The flag is cleared before refreshing, so the refresh runs once per request.
        returnedFromPicker = true;
        needsRefresh = false;
        ReminderScheduler.refreshRingtoneViews(
            this, editingPill,
            binding.ringtoneRow,
            binding.ringtoneText,
            binding.ringtoneIcon
        );
    }

    /**
     * Takes the activity as a parameter and also uses this; the same instance is passed at every
     * call in this class.
     */
    public final void openNotificationSettings(InjectionSettingActivity activity) {
        try {
            Intent intent = new Intent();
            // From API 26 the package is passed through the platform extras; older versions use
            // the same action and rely only on the extras added after the branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            }
            // These extras are added for all API levels, next to the platform ones on newer
            // versions.
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(activity, "jumpToNotificationSetting Error " + e);

            // If the notification page cannot be opened, the general app-details page for this
            // package is tried, under the same request code.
            try {
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(settingsIntent, 4);
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.getInstance().log(activity, "jumpToNotificationSetting Error Second" + e2);
            }
        }

        // The page-shown events are logged after the attempt whether or not either page opened,
        // using the "systempageshow_" prefix to keep them apart from the system pop-up events.
        EventLogger.getInstance();
        EventLogger.log(this, "notification_permission", "show_medicine", "");
        EventLogger.getInstance();

        String popShowTag = "systempageshow_";
        EventLogger.log(this, "notification_permission", popShowTag.concat(UserStats.getUserTypeTag(this)), "");
        if (UserStats.isNotificationTrackUser(this) && UserStats.isNewUser(this) && UserStats.isFirstDay(this)) {
            EventLogger.getInstance();
            EventLogger.log(this, "notification_permission", popShowTag + "newuserday1", "");
            EventLogger.getInstance();
            EventLogger.log(this, "notification_permission", popShowTag + "aos13newuserday1", "");
        }
    }

    /**
     * Fills the unit picker with two labels, days at value 0 and weeks at value 1, both worded for
     * the current interval, then selects the pill's unit.
     */
    public final void setupRepeatPicker() {
        String[] repeatDisplayedValues = new String[2];
        repeatDisplayedValues[0] = CommonUtils.getDayUnitText(editingPill.getWeek(), this);
        repeatDisplayedValues[1] = CommonUtils.getWeekUnitText(editingPill.getWeek(), this);
        // The range is first reduced to one value so that, while the labels are swapped, the range
        // never covers more entries than the label array holds.
        binding.unitPicker.setMinValue(0);
        binding.unitPicker.setMaxValue(0);
        binding.unitPicker.setDisplayedValues(repeatDisplayedValues);
        binding.unitPicker.setMinValue(0);
        binding.unitPicker.setMaxValue(1);
        // Value 0 or 1 here matches the intervalUnit cases that set the repeat text in onCreate.
        NumberPickerUtil.setValue(binding.unitPicker, editingPill.getUnit());
    }

    /**
     * Clears showExactAlarmPrompt on both paths, so back and save stop offering the prompt after
     * the first try in this activity instance.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showExactAlarmDialog(this,
                R.string.exact_alarm_permission_title,
                R.string.exact_alarm_permission_description,
                new CommonDialogListener(this, 2)
            );
            // Cleared only after the dialog call returns; if the call throws, the catch clears it
            // instead.
            showExactAlarmPrompt = false;
        } catch (Exception e) {
            e.printStackTrace();
            showExactAlarmPrompt = false;
            // When the dialog cannot be shown, the system's exact-alarm request page for this
            // package is opened directly instead.
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // The reporter is created lazily with its status fields set before first use, then
            // given the exception.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.status = -2;
                reporter.lastCode = -1;
                reporter.lastType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter statusReporter = ErrorReporter.instance;
            statusReporter.report(this, e);
        }
    }

    /**
     * Static and driven by the save button; every early return leaves the screen open, so the user
     * must tap save again after a permission step.
     */
    public static void save(InjectionSettingActivity activity) {
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.binding.nameEdit.getWindowToken(), 0);
        try {
            // On API 33 and up the runtime permission request comes first; the settings page is
            // opened only when no request can be made and notifications are still off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED && SyncPrefs.canRequestNotificationPermission(activity)) {
                    SyncPrefs.setCanRequestNotificationPermission(activity, false);
                    // Uses code 100, which onRequestPermissionsResult handles; the prompt is
                    // allowed once, since the preference is cleared just before.
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                    EventLogger.getInstance();
                    EventLogger.log(activity, "notification_permission", "show_medicine", "");
                    EventLogger.getInstance();
                    EventLogger.log(activity, "notification_permission", "systempopshow_".concat(UserStats.getUserTypeTag(activity)), "");
                    if (UserStats.isNotificationTrackUser(activity) && UserStats.isNewUser(activity) && UserStats.isFirstDay(activity)) {
                        EventLogger.getInstance();
                        EventLogger.log(activity, "notification_permission", "systempopshow_newuserday1", "");
                        EventLogger.getInstance();
                        EventLogger.log(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
                AdAnalytics.getInstance();
                // The singleton is fetched before notification state is read; when notifications
                // are off, save stops and the settings page opens with code 4.
                if (CoroutineScopeFactory.areNotificationsBlocked(activity)) {
                    activity.openNotificationSettings(activity);
                    return;
                }
            }
            // Below API 33 there is no runtime permission to ask for, so the notification
            // manager's enabled state decides whether the settings page opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !new NotificationHelper(activity).notificationManager.areNotificationsEnabled()) {
                activity.openNotificationSettings(activity);
                return;
            }
            // The exact-alarm gate is last and fires only once per instance, since
            // requestExactAlarmPermission clears showExactAlarmPrompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && activity.showExactAlarmPrompt) {
                    activity.requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            // A failure in any gate is printed and the save goes ahead without the remaining
            // checks.
            e.printStackTrace();
        }

        // An empty name blocks saving; focus moves to the name field and a toast shows the
        // injection-name hint.
        if (TextUtils.isEmpty(activity.editingPill.getName())) {
            activity.binding.nameEdit.requestFocus();
            DebugToast.show(new WeakReference<>(activity), activity.getString(R.string.settings_injection_name));
            return;
        }

        // The check is skipped when the name is unchanged, so an existing pill saved under its own
        // name does not count as a duplicate of itself.
        if (!TextUtils.equals(activity.originalName, activity.editingPill.getName())) {
            String names = AppContext2.getHiddenList(activity);
            // Stored names are split on commas and trimmed, so with "Pill A, Shot B" a new name of
            // "Shot B" matches and the duplicate dialog is shown.
            StringTokenizer tokenizer = new StringTokenizer(names, ",");
            while (tokenizer.hasMoreElements()) {
                if (TextUtils.equals(tokenizer.nextElement().toString().trim(), activity.editingPill.getName())) {
                    activity.binding.nameEdit.requestFocus();
                    AdManager.showDuplicate(activity, activity.editingPill.getName());
                    return;
                }
            }
        }

        // The switch state and content field reach the pill only now, so a save that stops early
        // leaves editingPill.remind as it was.
        activity.editingPill.setNotificationSwitch(activity.isReminderEnabled ? 1 : 0);
        activity.editingPill.setDescribe(PeriodCalculator.getInputText(activity.binding.contentEdit));
        // Extra is rebuilt from the pill's current fields after the other changes, so it reflects
        // them.
        activity.editingPill.setPillTypeJson(activity.editingPill.toSubtypeJson());

        com.dralavia.periodcalendar.data.PillDao pillDbHelper = AppContext2.pillDb;
        // Write, cache refresh and reminder scheduling run in this order, so the reminder is set
        // from the pill just stored.
        pillDbHelper.updatePill(activity, activity.editingPill, activity.editingPill.getName());
        pillDbHelper.close(activity);
        // The type-change flag compares the untouched copy with the edited one and is passed to
        // the scheduler.
        boolean hasTypeChanged = PillDbHelper.isChanged(activity.originalPill, activity.editingPill);
        pillDbHelper.updateReminder(activity, activity.editingPill, true, hasTypeChanged);

        // Only a new pill raises the stored pill count by one, for example from 2 to 3, and
        // triggers the optional sync and new-user events.
        if (activity.isNew) {
            HomeRefresh.request(9);
            ne.AppConfig.setPillCount(activity, ne.AppConfig.getPillCount(activity) + 1);
            if (FeatureConfig.getInstance().autoBackup) {
                AutoBackup.getInstance();
                AutoBackup.getInstance().schedule(activity, true);
            }
            String regionCode = UserStats.getRegionCode(activity);
            String languageCode = UserStats.getLanguageCode(activity);
            // A missing region code skips every new-user event, including the English ones.
            if (regionCode != null && UserStats.isNewUser(activity)) {
                // English users get the "_en" events in addition to the "_all" events below, which
                // every new user gets.
                if (AppContext2.isEnglish(activity)) {
                    EventLogger.getInstance();
                    EventLogger.log(activity, "newuser_behavior", "all_entry_all_en", "");
                    EventLogger.getInstance();
                    EventLogger.log(activity, "newuser_behavior", "all_entry_" + regionCode + "_en", "");
                    EventLogger.getInstance();
                    EventLogger.log(activity, "newuser_behavior", languageCode.concat("_entry_all_en"), "");
                    EventLogger.getInstance();
                    EventLogger.log(activity, "newuser_behavior", languageCode + "_entry_" + regionCode + "_en", "");
                }
                EventLogger.getInstance();
                EventLogger.log(activity, "newuser_behavior", "all_entry_all_all", "");
                EventLogger.getInstance();
                EventLogger.log(activity, "newuser_behavior", "all_entry_" + regionCode + "_all", "");
                EventLogger.getInstance();
                EventLogger.log(activity, "newuser_behavior", languageCode.concat("_entry_all_all"), "");
                EventLogger.getInstance();
                EventLogger.log(activity, "newuser_behavior", languageCode + "_entry_" + regionCode + "_all", "");
            }
        }

        // RESULT_OK tells the caller of start() that the pill was saved.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
