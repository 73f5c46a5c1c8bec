/*
 * Edits a patch-type pill (name, reminder switch, time, start date, reminder count, reminder text,
 * wear and break schedule), then writes it to the pill database and reschedules its reminders. The
 * caller goes through start with a serialized Pill and an isNew flag. initData builds two
 * PillPatch objects from that pill: patch, which the listeners edit, and originalPatch, which
 * keeps the loaded values for comparison. Saving and leaving both run a notification and
 * exact-alarm permission gate that may return early, so the user presses again once the prompt is
 * handled. Results from the notification settings screen, the runtime permission prompt and the
 * reminder-times editor come back through the callbacks at the end and feed analytics or redraw
 * the reminder list.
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
import com.dralavia.periodcalendar.pill.PillPatch;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.ActivityClickListener;
import unnamed.AdAnalytics;
import unnamed.AdaptiveDimensionsCallback;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AdPrefs;
import unnamed.Analytics2;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.BaseActivity2;
import unnamed.PatchClickListener;
import unnamed.CommonDialogListener;
import unnamed.SyncPrefs;
import unnamed.CycleCalculator;
import unnamed.DateFormatter;
import unnamed.TimePickerHelper;
import unnamed.DateSelectListener;
import unnamed.DebugToast;
import unnamed.DialogUtil;
import unnamed.PeriodCalculator;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.PatchImplantSettingBinding;
import unnamed.FeatureConfig;
import unnamed.LanguageUtil;
import unnamed.LocaleTextUtil;
import unnamed.NotificationHelper;
import unnamed.CoroutineScopeFactory;
import unnamed.NumberPickerUtil;
import unnamed.AutoBackup;
import unnamed.PillDbHelper;
import unnamed.RemoteConfig;
import unnamed.ReminderScheduler;
import unnamed.StatisticsUtil;
import unnamed.TextChangeListener;
import unnamed.TimeSelectListener;
import unnamed.PatchValueListener;
import unnamed.ViewBinder;
import unnamed.ViewStateListener;

public class PatchSettingActivity extends BaseActivity2 {

    public static final int DEFAULT_INT = 0;
    /**
     * Assigned in onCreate before any listener is attached; every handler reaches the views
     * through it, so none of them may run before onCreate.
     */
    public PatchImplantSettingBinding binding;
    public AdaptiveLayoutHelper helper;
    /**
     * Working copy that the view listeners change; checkSave writes exactly this object to the
     * database.
     */
    public PillPatch patch;
    /**
     * Holds the values as loaded and is never modified in this class; at save time it is compared
     * with patch to decide whether reminders must be reissued.
     */
    public PillPatch originalPatch;
    /**
     * A new entry always starts with reminders switched on, and on back it always gets the save
     * dialog, even when nothing was edited.
     */
    public boolean isNew;
    /**
     * Trimmed name of the incoming pill; the duplicate-name check runs only when the edited name
     * differs from it, so re-saving an unrenamed pill is never rejected as a duplicate of itself.
     */
    public String originalName = "";
    /**
     * When true, the next onResume redraws the reminder times and marks the data as changed, then
     * clears the flag so the redraw happens once.
     */
    public boolean needsRefresh = false;
    /**
     * Mirrors the reminder switch; it only becomes patch.remind (1 or 0) at save time.
     */
    public boolean reminderEnabled;
    /**
     * Starts true and is cleared by requestExactAlarmPermission, so the exact-alarm gate in
     * checkSave and handleBack interrupts at most once per activity instance; the next press goes
     * straight through.
     */
    public boolean askExactAlarm = true;
    /**
     * Decides in handleBack whether to show the save dialog or just finish.
     */
    public boolean dataChanged = false;

    /**
     * The caller gets the outcome in its onActivityResult under requestCode; RESULT_OK is set only
     * after a successful save in checkSave. The pill travels as a Serializable extra and is read
     * back with getSerializableExtra.
     */
    public static void start(Activity activity, Pill pill, boolean isNew,
                             int requestCode) {
        Intent intent = new Intent(activity, PatchSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void setTAG() {
        TAG = "PatchSettingActivity";
    }

    /**
     * Requires the "pill" extra and its name to be non-null, since the name is trimmed without a
     * check.
     */
    @Override
    public final void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        Pill originalPill = (Pill) intent.getSerializableExtra("pill");
        originalName = originalPill.getName().trim();
        patch = new PillPatch(originalPill);
        originalPatch = new PillPatch(originalPill);
        // An empty reminder text is replaced with a formatted resource string that takes the pill
        // name, so the text field never starts blank.
        if (TextUtils.isEmpty(patch.getDescribe())) {
            patch.setDescribe(getString(R.string.patch_default_note, patch.getName()));
        }
        // Forcing remind to 1 here overrides whatever the stored pill had; for example, a new pill
        // stored with remind 0 becomes 1, and the line below then sets reminderEnabled to true.
        if (isNew) {
            patch.setNotificationSwitch(1);
        }
        reminderEnabled = patch.getNotificationSwitch() == 1;
    }

    /**
     * Order matters: the binding must be inflated before the layout helper is built, and initData
     * must run before any line that reads patch to fill a view.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PatchImplantSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);

        helper = new AdaptiveLayoutHelper(binding.root, new ActivityClickListener(this, 27));

        initData();
        BaseActivity2.applyInsets(binding.root, binding.saveButton);
        binding.backButton.setOnClickListener(new PatchClickListener(this, 2));
        binding.saveButton.setOnClickListener(new PatchClickListener(this, 3));
        // In Korean the title is the pill name plus a fixed Korean suffix; every other language
        // uses the name, a space and a resource string.
        if (!LocaleTextUtil.isLanguage(locale, "ko")) {
            binding.titleText.setText(patch.getName() + " "
                    + getString(R.string.pill_reminder_setting));
        } else {
            binding.titleText.setText(patch.getName() + " 알림 설정");
        }
        binding.nameEdit.setText(patch.getName());
        binding.nameEdit.setSelection(patch.getName().length());
        binding.nameEdit.addTextChangedListener(new TextChangeListener(this, 1));
        binding.reminderSwitch.setChecked(reminderEnabled);
        // With reminders off the dependent rows are drawn at 30% opacity and the reminder text
        // field is disabled; with them on everything is fully opaque.
        binding.timeLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.dateLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.countLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.scheduleLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.intervalLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.byDateLayout.setAlpha(reminderEnabled ? 1.0f : 0.3f);
        binding.reminderContentEdit.setEnabled(reminderEnabled);

        binding.reminderSwitchLayout
                .setOnClickListener(new PatchClickListener(this, 4));
        // A 24-hour device formats with HH:mm in the locale of the app's chosen language;
        // otherwise hh:mm aa is always used with the English locale, so 21:05 shows as "21:05" or
        // "09:05 PM".
        Locale timeLocale = LanguageUtil.toLocale(LanguageUtil.getLanguage(this));
        LocaleTextUtil.showTime(patch.getHour(), patch.getMinute(),
                DateFormat.is24HourFormat(this) ? new SimpleDateFormat("HH:mm", timeLocale)
                        : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                binding.timeText);
        binding.timeLayout.setOnClickListener(new PatchClickListener(this, 5));
        // Each inline picker starts collapsed, and its current value comes from patch.
        binding.timePickerLayout.setVisibility(View.GONE);
        ViewBinder.bindTimePicker(this, patch.getHour(), patch.getMinute(),
                binding.hourPicker, binding.minutePicker, binding.amPmPicker,
                new TimeSelectListener(this, 9));
        binding.dateText
                .setText(CycleCalculator.formatDate(this,
                        patch.getStartDate(), locale));
        binding.dateLayout.setOnClickListener(new PatchClickListener(this, 6));
        binding.datePickerLayout.setVisibility(View.GONE);

        TimePickerHelper.setupDayChecks(this,
                patch.getStartDate(),
                binding.yearPicker, binding.monthPicker, binding.dayPicker,
                new DateSelectListener(this, 6));
        // The count row shows the number followed by the unit word for that number, e.g. 3 becomes
        // "3 " plus the unit returned for 3.
        binding.countText.setText(patch.getBreakDays()
                + " " + LanguageUtil.getTimesUnit(patch.getBreakDays(), this));
        binding.countUnitText.setText(LanguageUtil.getTimesUnit(patch.getBreakDays(), this));
        binding.countLayout.setOnClickListener(new PatchClickListener(this, 7));
        binding.countPickerLayout.setVisibility(View.GONE);
        // The count picker is limited to 1 through 99 before the stored count is applied to it.
        ViewBinder.initNumberPicker(binding.countPicker, 1, 99, false);
        NumberPickerUtil.setValue(binding.countPicker,
                patch.getBreakDays());
        binding.countPicker.setOnValueChangedListener(new PatchValueListener(this, 6));
        binding.reminderContentEdit.setText(patch.getDescribe());
        binding.reminderContentEdit.setSelection(patch.getDescribe().length());
        binding.reminderContentEdit.addTextChangedListener(new TextChangeListener(this, 0));

        // Binds the patch-specific wear-days, break-days and change-day rows and their pickers to
        // patch in one call, starting in the current reminder state.
        ViewBinder.bindPatchSchedule(this, reminderEnabled, patch,
                binding.patchDaysLayout, binding.patchDaysText, binding.wearDaysLayout,
                binding.wearDaysText, binding.breakDaysLayout, binding.breakDaysText,
                binding.changeDayLayout, binding.changeDayText, binding.wearDaysPickerLayout,
                binding.breakDaysPickerLayout, binding.wearDaysPicker,
                binding.breakDaysPicker, binding.wearDaysUnitText, binding.breakDaysUnitText,
                new ViewStateListener(this, 7));
        // Fills the list of extra reminder times from patch; onResume and onActivityResult call
        // this code path again to redraw it.
        ReminderScheduler.showReminders(this, patch, binding.reminderTimesLayout,
                binding.reminderTimesContainer, binding.reminderTimesTitle);

        binding.intervalLayout.setOnClickListener(new PatchClickListener(this, 0));
        binding.byDateLayout.setOnClickListener(new PatchClickListener(this, 1));

        // Registers for adaptive layout dimension updates once all views are bound.
        watchAdaptiveDimensions(new AdaptiveDimensionsCallback(this, 0));
    }

    /**
     * Static entry for saving. It hides the keyboard, runs the permission gate, validates the name
     * and only then writes. Each early return leaves the screen open with nothing saved.
     */
    public static void checkSave(PatchSettingActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.binding.nameEdit.getWindowToken(), 0);
        try {
            // On API 33 and up, a denied POST_NOTIFICATIONS permission triggers the system prompt
            // only while the stored ask flag allows it. The flag is cleared first so the prompt is
            // requested once. The answer arrives in onRequestPermissionsResult with code 100, and
            // the user must press save again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_DENIED
                        && SyncPrefs.shouldAskNotificationPermission(activity)) {
                    SyncPrefs.setAskNotificationPermission(activity, false);
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                    Analytics2.getInstance()
                            .logEvent(activity, "notification_permission", "show_medicine", "");
                    Analytics2.getInstance()
                            .logEvent(activity, "notification_permission",
                                    "systempopshow_".concat(DateFormatter.getUserTypeTag(activity)), "");
                    // Extra prompt-shown events go only to users who are on day one, are new, and
                    // installed the current version.
                    if (DateFormatter.isDayOne(activity) && DateFormatter.isNewUser(activity)
                            && DateFormatter.isCurrentVersionInstall(activity)) {
                        Analytics2.getInstance()
                                .logEvent(activity, "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.getInstance()
                                .logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
                AdAnalytics.getInstance();
                // When the prompt is not shown but notifications are still blocked, the user is
                // sent to the notification settings screen instead of saving.
                if (CoroutineScopeFactory
                        .areNotificationsBlocked(activity)) {
                    activity.openNotificationSettings(activity);
                    return;
                }
            }
            // Below API 33 there is no runtime permission, so only the app-wide notification
            // switch is checked before redirecting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                if (!new NotificationHelper(activity).notificationManager.areNotificationsEnabled()) {

                    activity.openNotificationSettings(activity);
                    return;
                }
            }
            // Android 12+: ask for the exact alarm permission if it is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && activity.askExactAlarm) {
                    activity.requestExactAlarmPermission();
                    return;
                }
            }

        } catch (Exception e) {
            // Any exception raised by the permission checks is printed and execution continues to
            // validation and saving.
            e.printStackTrace();
        }
        // An empty name moves focus to the name field and shows a message; nothing is written and
        // the activity stays open.
        if (TextUtils.isEmpty(activity.patch.getName())) {
            // 姓名不能为空
            activity.binding.nameEdit.requestFocus();
            DebugToast.show(
                    new WeakReference<>(activity),
                    activity.getString(R.string.pill_name_empty));
        } else {
            boolean ok = true;
            // Existing names come as one comma-separated string, and each token is trimmed before
            // an exact, case-sensitive comparison. For example, with "A, B" and a new name "B",
            // the tokens are "A" and "B"; "B" matches, the exists dialog appears and ok becomes
            // false.
            if (!TextUtils.equals(activity.originalName, activity.patch.getName())) {
                StringTokenizer st = new StringTokenizer(
                        AppContext2.getHiddenList(activity), ",");
                while (st.hasMoreElements()) {
                    String na = st.nextElement().toString().trim();
                    if (TextUtils.equals(na, activity.patch.getName())) {
                        // 姓名已存在
                        activity.binding.nameEdit.requestFocus();
                        unnamed.AdManager.showDuplicate(
                                activity, activity.patch.getName());
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                // The switch state and the reminder text are copied into patch only here, so edits
                // made to the text field reach the database only through this step.
                Pill composePatch = activity.patch;
                composePatch.setNotificationSwitch(activity.reminderEnabled ? 1 : 0);
                composePatch.setDescribe(PeriodCalculator.getInputText(activity.binding.reminderContentEdit));

                PillPatch updatePatch = activity.patch;
                // extraData is rebuilt from the current fields so the stored record matches the
                // edited schedule.
                updatePatch.setPillTypeJson(updatePatch.toSubtypeJson());

                com.dralavia.periodcalendar.data.PillDao pdh = AppContext2.pillDb;

                // The pill is updated, the cached list is reloaded, and then originalPatch is
                // compared with patch; the result tells scheduleReminders whether to reissue
                // reminders.
                pdh.updatePill(activity, activity.patch,
                        activity.patch.getName());
                pdh.close(activity);
                boolean reissueNursePill = PillDbHelper
                        .isChanged(activity.originalPatch, activity.patch);

                pdh.updateReminder(activity, activity.patch, true,
                        reissueNursePill);


                // Only a newly added pill increments the stored pill count, records the statistic
                // and, when remote config enables it, runs the pill-added handler.
                if (activity.isNew) {
                    StatisticsUtil.
                            logEvent(7);
                    ne.AppConfig.setPillCount(activity, ne.AppConfig.getPillCount(activity) + 1);
                    if (FeatureConfig.getInstance().autoBackup) {
                        AutoBackup.getInstance().schedule(activity, true);
                    }

                    String en = DateFormatter
                            .getNewUserTag(activity);
                    String entry = DateFormatter
                            .getEntryTag(activity);
                    // New-user events are sent only when a new-user tag exists and the user counts
                    // as new. English users get four extra events ending in _en, and every such
                    // user gets four ending in _all. For example, with entry tag x and new-user
                    // tag y, the last event name is x_entry_y_all.
                    if (null != en) {
                        if (DateFormatter
                                .isNewUser(activity)) {
                            if (AppContext2.isEnglish(activity)) {
                                Analytics2.getInstance()
                                        .logEvent(
                                                activity,
                                                "newuser_behavior",
                                                "all_entry_all_en",
                                                "");

                                Analytics2.getInstance()
                                        .logEvent(
                                                activity,
                                                "newuser_behavior",
                                                "all_entry_" + en + "_en",
                                                "");

                                Analytics2.getInstance()
                                        .logEvent(
                                                activity,
                                                "newuser_behavior",
                                                entry.concat("_entry_all_en"),
                                                "");

                                Analytics2.getInstance()
                                        .logEvent(
                                                activity,
                                                "newuser_behavior",
                                                entry + "_entry_" + en + "_en",
                                                "");
                            }

                            Analytics2.getInstance()
                                    .logEvent(
                                            activity,
                                            "newuser_behavior",
                                            "all_entry_all_all",
                                            "");

                            Analytics2.getInstance()
                                    .logEvent(
                                            activity,
                                            "newuser_behavior",
                                            "all_entry_" + en + "_all",
                                            "");

                            Analytics2.getInstance()
                                    .logEvent(
                                            activity,
                                            "newuser_behavior",
                                            entry.concat("_entry_all_all"),
                                            "");

                            Analytics2.getInstance()
                                    .logEvent(
                                            activity,
                                            "newuser_behavior",
                                            entry + "_entry_" + en + "_all",
                                            "");
                        }
                    }
                }
                // RESULT_OK is what the launching activity receives from start.
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }

    }

    /**
     * Request 0 is the reminder-times editor; its result marks the data as changed and updates the
     * list. Request 4 is the notification settings screen opened by openNotificationSettings; on
     * return the code re-checks whether notifications are blocked and logs the outcome.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            dataChanged = true;
            ReminderScheduler.handleResult(resultCode, data,
                    this, patch, binding.reminderTimesContainer,
                    binding.reminderTimesTitle);
        } else if (requestCode == 4) {
            boolean blocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance()
                    .logEvent(this,
                            "notification_permission",
                            (!blocked ? "allow" : "notallow").concat("_medicine"),
                            "");
            if (!blocked) {
                Analytics2.getInstance()
                        .logEvent(this, "notification_permission",
                                "allow_".concat(DateFormatter.getUserTypeTag(this)), "");
                // Day-one allow events need all three conditions; the aos13 variant is logged only
                // on API 33 and up.
                if (DateFormatter.isDayOne(this) && DateFormatter.isNewUser(this)
                        && DateFormatter.isCurrentVersionInstall(this)) {
                    Analytics2.getInstance()
                            .logEvent(this, "notification_permission", "allow_newuserday1", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Analytics2.getInstance()
                                .logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                    }
                }
            }

            // The allowed marker is stored only when notifications are allowed on day one. The
            // core event below is logged whenever the marker exists for a new user, even if it was
            // set on an earlier visit.
            if (!blocked && DateFormatter.isDayOne(this)) {
                AdPrefs.markNotificationAllowed(this);

            }
            if (AdPrefs.hasMarkedNotificationAllowed(this) && DateFormatter.isNewUser(this)) {
                LanguageUtil.logEvent(this, "notification1", "core_event");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // needsRefresh is consumed here, so the reminder list is rebuilt and dataChanged set only
        // once per request.
        if (needsRefresh) {
            dataChanged = true;
            needsRefresh = false;
            ReminderScheduler.showReminders(this, patch, binding.reminderTimesLayout,
                    binding.reminderTimesContainer, binding.reminderTimesTitle);
        }
    }

    /**
     * Both version branches use the app notification settings action; from Android O the package
     * extra and another extra are added, and the app_package and app_uid extras are always added.
     * It is started for result with code 4 so the return lands in onActivityResult. If that launch
     * throws, the app details page is tried with a package URI, and a second failure is only
     * reported.
     */
    public final void openNotificationSettings(PatchSettingActivity activity) {
        try {
            Intent intent = new Intent();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        activity.getPackageName());
                intent.putExtra(
                        Settings.EXTRA_CHANNEL_ID,
                        activity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra("app_package",
                    activity.getPackageName());
            intent.putExtra("app_uid",
                    activity.getApplicationInfo().uid);
            activity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance()
                    .log(activity,
                            "jumpToNotificationSetting Error " + e);
            // fall back to the app details page
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package",
                        activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 4);
            } catch (Exception e1) {
                e1.printStackTrace();
                ErrorReporter.getInstance()
                        .log(activity,
                                "jumpToNotificationSetting Error Second"
                                        + e1);
            }
        }
        // These events are logged after the attempt whether or not either settings screen actually
        // opened.
        Analytics2.getInstance()
                .logEvent(PatchSettingActivity.this, "notification_permission", "show_medicine", "");
        Analytics2.getInstance()
                .logEvent(this, "notification_permission",
                        "systempageshow_".concat(DateFormatter.getUserTypeTag(this)), "");
        if (DateFormatter.isDayOne(this) && DateFormatter.isNewUser(this)
                && DateFormatter.isCurrentVersionInstall(this)) {
            Analytics2.getInstance()
                    .logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.getInstance()
                    .logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    /**
     * Shows a confirm dialog about exact alarms and clears askExactAlarm, so the gate does not ask
     * again. If showing the dialog throws, the system exact-alarm request screen for this package
     * is opened directly as a new task, and the exception is reported.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil
                    .showConfirmDialog(PatchSettingActivity.this,
                            R.string.exact_alarm_permission_message, R.string.ok,
                            new CommonDialogListener(this, 2));

            askExactAlarm = false;

        } catch (Exception e) {
            e.printStackTrace();
            askExactAlarm = false;
            Intent intent = new Intent(
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // lazily create the shared reporter
            if (ErrorReporter.instance == null) {
                ErrorReporter config = new ErrorReporter();
                config.state = -2;
                config.lastIndex = -1;
                config.lastCount = -1;
                ErrorReporter.instance = config;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * Runs the same permission gate as checkSave before leaving, but without the redirect for
     * blocked notifications. An early return keeps the screen open.
     */
    @Override
    public final void handleBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.nameEdit.getWindowToken(), 0);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_DENIED
                        && SyncPrefs.shouldAskNotificationPermission(this)) {
                    SyncPrefs.setAskNotificationPermission(this, false);
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                    Analytics2.getInstance()
                            .logEvent(this, "notification_permission", "show_medicine", "");
                    Analytics2.getInstance()
                            .logEvent(this, "notification_permission",
                                    "systempopshow_".concat(DateFormatter.getUserTypeTag(this)), "");
                    if (DateFormatter.isDayOne(this) && DateFormatter.isNewUser(this)
                            && DateFormatter.isCurrentVersionInstall(this)) {
                        Analytics2.getInstance()
                                .logEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.getInstance()
                                .logEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
            }
            // Android 12+: ask for the exact alarm permission if it is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms() && askExactAlarm) {
                    requestExactAlarmPermission();
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unsaved edits, or any new pill, bring up the save dialog with separate confirm and
        // cancel listeners; otherwise the activity just finishes with no result set.
        if (dataChanged || isNew) {
            DialogUtil.showSaveDialog(
                    PatchSettingActivity.this,
                    new CommonDialogListener(this, 0),
                    new CommonDialogListener(this, 1));
        } else {
            finish();
        }

    }

    /**
     * Handles only code 100, the POST_NOTIFICATIONS request made by checkSave or handleBack.
     * Unlike the settings-screen path, it also logs a notallow_ event with the user-type tag, and
     * day-one allow events need day one, a new user and a current-version install.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == 100) {
            boolean blocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance()
                    .logEvent(this,
                            "notification_permission",
                            (!blocked ? "allow" : "notallow").concat("_medicine"),
                            "");
            String enString = DateFormatter
                    .getUserTypeTag(this);
            Analytics2.getInstance()
                    .logEvent(this,
                            "notification_permission",
                            (!blocked ? "allow_" : "notallow_").concat(enString),
                            "");
            if (!blocked && DateFormatter.isDayOne(this) && DateFormatter.isNewUser(this)
                    && DateFormatter.isCurrentVersionInstall(this)) {
                Analytics2.getInstance()
                        .logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance()
                            .logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            // Same marker rule as in onActivityResult: it is stored on a day-one allow, and the
            // core event follows whenever the marker exists for a new user.
            if (!blocked && DateFormatter.isDayOne(this)) {
                AdPrefs.markNotificationAllowed(this);
            }
            if (AdPrefs.hasMarkedNotificationAllowed(this) && DateFormatter.isNewUser(this)) {
                LanguageUtil.logEvent(this, "notification1", "core_event");
            }
        }
    }

}
