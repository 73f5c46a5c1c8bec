/*
 * Edits one medication reminder passed in through the launching intent and writes it back through
 * the pill repository. initData makes an editable copy of the incoming Pill and an untouched
 * baseline copy, onCreate binds every row of the form to the editable copy, and listeners and
 * picker callbacks then change that copy. savePill and handleBackPress first pass through the same
 * permission gate (notification permission, then exact-alarm access), and they stop there whenever
 * a prompt is shown, so the user has to act again. Results come back through request codes 100
 * (runtime permission), 4 (notification settings) and 0 (ringtone).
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
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.ActivityCallback;
import unnamed.LocaleTextUtil;
import unnamed.AdaptiveLayoutHelper;
import unnamed.PeriodCalculator;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.AdAnalytics;
import unnamed.PillDbHelper;
import unnamed.AdPrefs;
import unnamed.AdManager;
import unnamed.ErrorReporter;
import com.dralavia.periodcalendar.data.PillDao;
import unnamed.ErrorLogger;
import unnamed.PluralText;
import unnamed.SyncPrefs;
import unnamed.FeatureConfig;
import unnamed.ReminderScheduler;
import unnamed.PillSettingListener;
import unnamed.BaseActivity2;
import unnamed.ReminderHourListener;
import unnamed.PillSettingBinding;
import unnamed.AdaptiveDimensionsCallback;
import unnamed.AppContext2;
import unnamed.ReminderMinuteListener;
import unnamed.ClickAction;
import unnamed.DebugToast;
import unnamed.NotificationHelper;
import unnamed.CoroutineScopeFactory;
import unnamed.CommonDialogListener;
import unnamed.TextChangeAdapter;
import unnamed.TimeSetCallback;
import unnamed.NumberPickerUtil;
import unnamed.HomeRefresh;
import unnamed.AutoBackup;
import unnamed.DialogUtil;
import unnamed.DateFormatter;
import unnamed.TimePickerHelper;
import unnamed.DateSetCallback;

/**
 * Screen holding the reminder form; all state lives in the public fields below, which the
 * ClickAction, DialogCallback and listener objects reach through the activity instance they are
 * given.
 */
public class PillSettingActivity extends BaseActivity2 {

    public static final int DEFAULT_CODE = 0;

    /**
     * Set in onCreate before any other method touches views, so every view access below assumes
     * onCreate has already run.
     */
    public PillSettingBinding binding;

    /**
     * Trimmed name of the pill as it arrived; savePill runs the duplicate-name check only when the
     * edited name differs from this.
     */
    public String originalName;
    /**
     * Mirrors editingPill.remind == 1 at load time and is written back into remind on save, so a
     * stored value other than 1 becomes 0 after saving.
     */
    public boolean remindEnabled;
    public boolean isNew;
    /**
     * Working copy that the form mutates; originalPill is a second copy of the same input, kept
     * unchanged so the save can tell whether reminder settings moved.
     */
    public PillBirthControl editingPill;
    /**
     * When false and the pill is not new, back press closes the screen without the save-changes
     * dialog.
     */
    public boolean dataChanged;
    /**
     * Consumed once in onResume, which turns it into dataChanged and rebinds the ringtone row.
     */
    public boolean pendingRefresh;
    public PillBirthControl originalPill;
    public AdaptiveLayoutHelper layoutHelper;
    /**
     * Starts true and is cleared by requestExactAlarmPermission, so the exact-alarm prompt
     * interrupts save or back at most once per activity instance.
     */
    public boolean showExactAlarmPrompt = true;

    @Override
    public final void setTAG() {
        TAG = "PillSettingActivity";
    }

    /**
     * Field defaults that initData later overwrites (originalName) or that the UI flips
     * (dataChanged, pendingRefresh).
     */
    public PillSettingActivity() {
        originalName = "";
        pendingRefresh = false;
        dataChanged = false;
    }

    /**
     * Static entry for the save action; it returns early at the first gate that shows something
     * (permission dialog, settings screen, exact-alarm dialog, empty-name toast, duplicate-name
     * dialog), and only a run that passes all of them saves, sets RESULT_OK and finishes.
     */
    public static void savePill(PillSettingActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.binding.nameInput.getWindowToken(), 0);
        // Any exception thrown by the permission checks is printed and swallowed, and the code
        // then goes on to validate and save as if the gate had passed.
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                // The request flag is cleared before asking, so this system dialog appears on only
                // one save attempt; the save is abandoned and the user must tap save again after
                // answering.
                if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                        && SyncPrefs.shouldRequestNotificationPermission(activity)) {
                    // ask for the notification permission
                    SyncPrefs.setRequestNotificationPermission(activity, false);
                    // Request code 100 is the one onRequestPermissionsResult listens for.
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "notification_permission", "show_medicine", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "notification_permission",
                            "systempopshow_".concat(DateFormatter.getPermissionTag(activity)), "");
                    if (DateFormatter.isInstallDay(activity) && DateFormatter.isNewUser(activity)
                            && DateFormatter.isFirstOpenDay(activity)) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity, "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }
                AdAnalytics.getInstance();
                // Unlike the one-time permission request, this check has no flag, so as long as it
                // reports notifications blocked, every save tap opens the notification settings
                // instead of saving.
                if (CoroutineScopeFactory.areNotificationsBlocked(activity)) {
                    activity.jumpToNotificationSettings(activity);
                    return;
                }
            }
            // Pre-33 devices have no runtime notification permission, so only the manager's
            // enabled state is checked and a disabled state sends the user to settings.
            if (sdk < Build.VERSION_CODES.TIRAMISU && !new NotificationHelper(activity).notificationManager.areNotificationsEnabled()) {
                activity.jumpToNotificationSettings(activity);
                return;
            }
            // Exact alarm permission prompt (API 31+)
            if (sdk >= Build.VERSION_CODES.S && !((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()
                    && activity.showExactAlarmPrompt) {
                // The prompt clears showExactAlarmPrompt, so the next save tap passes this check
                // even if exact alarms are still not allowed.
                activity.requestExactAlarmPermission();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Name validation comes after the permission gate, so an empty name is reported only once
        // no prompt stands in the way.
        if (TextUtils.isEmpty(activity.editingPill.getName())) {
            activity.binding.nameInput.requestFocus();
            DebugToast.show(new WeakReference<>(activity), activity.getString(R.string.pill_name_empty));
            return;
        }
        // a renamed pill must not take the name of another saved pill
        if (!TextUtils.equals(activity.originalName, activity.editingPill.getName())) {
            // Saved names come back as one comma-separated string; each token is trimmed before
            // the exact comparison, so "A, B" matches an edited name "B" but not "b".
            String names = AppContext2.getHiddenList(activity);
            StringTokenizer tokenizer = new StringTokenizer(names, ",");
            while (tokenizer.hasMoreElements()) {
                if (TextUtils.equals(tokenizer.nextElement().toString().trim(), activity.editingPill.getName())) {
                    activity.binding.nameInput.requestFocus();
                    AdManager.showDuplicate(activity, activity.editingPill.getName());
                    return;
                }
            }
        }
        Pill pill = activity.editingPill;
        // Copies the switch state and dosage text into the pill just before saving, since those
        // views are not written to the pill while editing.
        pill.setNotificationSwitch(activity.remindEnabled ? 1 : 0);
        pill.setDescribe(PeriodCalculator.getInputText(activity.binding.dosageInput));
        PillBirthControl birthControl = activity.editingPill;
        // The description is rebuilt from the current fields so it reflects the edited values
        // rather than the ones that were loaded.
        birthControl.setPillTypeJson(birthControl.toSubtypeJson());
        PillDao repository = AppContext2.pillDb;
        Pill saved = activity.editingPill;
        // Save, refresh, then reschedule; isReminderChanged compares the untouched baseline with
        // the edited copy, and the result is passed so updateReminder knows whether scheduling
        // inputs changed.
        repository.updatePill(activity, saved, saved.getName());
        repository.close(activity);
        boolean changed = PillDbHelper.isChanged(activity.originalPill, activity.editingPill);
        repository.updateReminder(activity, activity.editingPill, true, changed);
        // Extra bookkeeping only for a newly created pill: home refresh, a stored pill count
        // incremented by one, an optional auto-backup, and new-user analytics.
        if (activity.isNew) {
            HomeRefresh.request(3);
            ne.AppConfig.setPillCount(activity, ne.AppConfig.getPillCount(activity) + 1);
            if (FeatureConfig.getInstance().autoBackup) {
                AutoBackup.getInstance().schedule(activity, true);
            }
            String entryTag = DateFormatter.getEntryTag(activity);
            String segment = DateFormatter.getUserSegment(activity);
            // The English events are logged in addition to the language-independent "_all" events,
            // so an English-speaking new user produces eight events and any other new user
            // produces four.
            if (entryTag != null && DateFormatter.isNewUser(activity)) {
                if (AppContext2.isEnglish(activity)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "newuser_behavior", "all_entry_all_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "newuser_behavior", "all_entry_" + entryTag + "_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "newuser_behavior", segment.concat("_entry_all_en"), "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity, "newuser_behavior", segment + "_entry_" + entryTag + "_en", "");
                }
                Analytics2.getInstance();
                Analytics2.logEvent(activity, "newuser_behavior", "all_entry_all_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity, "newuser_behavior", "all_entry_" + entryTag + "_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity, "newuser_behavior", segment.concat("_entry_all_all"), "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity, "newuser_behavior", segment + "_entry_" + entryTag + "_all", "");
            }
        }
        // RESULT_OK reaches the caller of launch only through this path; a cancelled back press
        // leaves the default result.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PillSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        layoutHelper = new AdaptiveLayoutHelper(binding.root,
                new ActivityCallback(this, 2));
        initData();
        applyWindowInsets(binding.root, binding.saveButton);
        binding.backButton.setOnClickListener(new ClickAction(this, 6));
        binding.saveButton.setOnClickListener(new ClickAction(this, 7));

        // Korean uses a fixed inline title suffix; other languages take it from resources, and in
        // both cases the pill name comes first.
        boolean isKo = LocaleTextUtil.isLanguage(locale, "ko");
        if (isKo) {
            binding.titleText
                    .setText(editingPill.getName() + " " + "\uc54c\ub9bc \uc124\uc815");
        } else {
            binding.titleText.setText(editingPill.getName() + " "
                    + getString(R.string.pill_reminder_setting));
        }

        binding.nameInput.setText(editingPill.getName());
        binding.nameInput.setSelection(editingPill.getName().length());
        binding.nameInput.addTextChangedListener(new TextChangeAdapter(this, 0x0));

        binding.reminderSwitch.setChecked(remindEnabled);
        // With reminders off, every reminder row is dimmed to 0.3 alpha and dosage input is
        // disabled; the rows stay clickable because only alpha changes.
        float alpha = remindEnabled ? 1f : 0.3f;
        binding.timeRow.setAlpha(alpha);
        binding.frequencyRow.setAlpha(alpha);
        binding.hourRow.setAlpha(alpha);
        binding.minuteRow.setAlpha(alpha);
        binding.dateRow.setAlpha(alpha);
        binding.soundRow.setAlpha(alpha);
        binding.intervalRow.setAlpha(alpha);
        binding.endRow.setAlpha(alpha);
        binding.startRow.setAlpha(alpha);
        binding.dosageInput.setEnabled(remindEnabled);
        binding.dosageRow.setOnClickListener(new ClickAction(this, 8));

        int hour = editingPill.getHour();
        int minute = editingPill.getMinute();
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        // 24-hour time is formatted in the app language, while 12-hour time always uses English so
        // the AM/PM marker stays in English.
        SimpleDateFormat format = DateFormat.is24HourFormat(this)
                ? new SimpleDateFormat("HH:mm", locale)
                : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        LocaleTextUtil.setTimeText(hour, minute, format, binding.timeText);
        binding.timeRow.setOnClickListener(new ClickAction(this, 9));

        binding.hiddenRow.setVisibility(View.GONE);
        // The inline time picker is bound to the same hour and minute as the text above;
        // TimeSetCallback receives the picked values.
        TimePickerHelper.bindTimePicker(this, editingPill.getHour(), editingPill.getMinute(), binding.hourPicker,
                binding.minutePicker, binding.timePicker, new TimeSetCallback(this, 8));
        // Builds the cycle and date rows from editingPill.isEverydayPill(); it is also the method to
        // call again whenever that flag changes.
        updateReminderViews();
        binding.frequencyRow.setOnClickListener(new ClickAction(this, 10));

        binding.dosageInput.setText(editingPill.getDescribe());
        binding.dosageInput.setSelection(editingPill.getDescribe().length());
        binding.dosageInput.addTextChangedListener(new TextChangeAdapter(this, 0x1));
        TimePickerHelper.bindCycleViews(this, remindEnabled, editingPill, binding.cycleLayout, binding.cycleSwitch,
                binding.takeDaysRow, binding.breakDaysRow, binding.takeDaysText, binding.takeDaysPickerLayout,
                binding.breakDaysText, binding.breakDaysPickerLayout, binding.takeDaysPicker, binding.breakDaysPicker,
                binding.takeDaysValueText, binding.takeDaysUnitText, binding.breakDaysValueText,
                binding.breakDaysUnitText, new PillSettingListener(this, 9));

        // The ringtone row is bound only on a normal creation; during an adaptive-layout rebinding
        // it is skipped and keeps its earlier state.
        if (!isAdaptiveRebinding()) {
            ReminderScheduler.bindRingtone(this, editingPill, binding.ringtoneRow, binding.ringtoneText,
                    binding.ringtoneSubText);
        }

        binding.endRow.setOnClickListener(new ClickAction(this, 0x0));
        binding.startRow.setOnClickListener(new ClickAction(this, 0x1));

        // Registers for layout size changes; AdaptiveDimensionsCallback is handed this activity to rebuild the
        // layout.
        watchAdaptiveDimensions(new AdaptiveDimensionsCallback(this, 0));
    }

    @Override
    public final void initData() {
        PillSettingActivity context = this;
        Intent intent = getIntent();
        boolean isNew = intent.getBooleanExtra("isNew", false);
        this.isNew = isNew;
        Pill pill = (Pill) intent.getSerializableExtra("pill");
        context.originalName = pill.getName().trim();
        // Two independent copies of the same input, so edits to editingPill never change the
        // baseline that savePill compares against.
        context.editingPill = new PillBirthControl(pill);
        context.originalPill = new PillBirthControl(pill);
        // An empty reminder text is replaced with a resource string formatted with the pill name, so the
        // dosage field never starts blank.
        if (TextUtils.isEmpty(editingPill.getDescribe())) {
            Object[] args = new Object[1];
            args[0] = editingPill.getName();
            editingPill.setDescribe(getString(R.string.pill_default_note, args));
        }
        // New pills always start with the reminder on, whatever the passed-in pill says.
        if (isNew) {
            editingPill.setNotificationSwitch(1);
        }
        int remind = editingPill.getNotificationSwitch();
        if (remind == 1) {
            context.remindEnabled = true;
        } else {
            context.remindEnabled = false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Any ringtone result, even a cancelled one, marks the form changed, so back press
            // will then ask to save.
            dataChanged = true;
            ReminderScheduler.onRingtoneResult(resultCode, data, this, editingPill, binding.ringtoneText,
                    binding.ringtoneSubText);
        } else if (requestCode == 4) {
            String event;
            boolean notallow = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            if (notallow) {
                event = "notallow_medicine";
            } else {
                event = "allow_medicine";
            }
            Analytics2.logEvent(this, "notification_permission", event, "");

            if (!notallow) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission",
                        "allow_".concat(DateFormatter.getPermissionTag(this)), "");
                if (DateFormatter.isInstallDay(this)) {
                    if (DateFormatter.isNewUser(this)) {
                        if (DateFormatter.isFirstOpenDay(this)) {
                            Analytics2.getInstance();
                            Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Analytics2.getInstance();
                                Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                            }
                        }
                    }
                }
            }
            // The granted flag is stored only when notifications are allowed on the install day;
            // the core event after it fires for a new user whenever that flag is set, including a
            // flag stored on an earlier visit.
            if (!notallow) {
                if (DateFormatter.isInstallDay(this)) {
                    AdPrefs.setNotificationGranted(this);
                }
            }
            if (AdPrefs.isNotificationGranted(this) && DateFormatter.isNewUser(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    @Override
    public final void handleBackPress() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(binding.nameInput.getWindowToken(), 0);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                        && SyncPrefs.shouldRequestNotificationPermission(this)) {
                    // ask for the notification permission
                    SyncPrefs.setRequestNotificationPermission(this, false);
                    // Uses the same request code 100 as savePill, so both paths share the handling
                    // in onRequestPermissionsResult.
                    requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission",
                            "systempopshow_".concat(DateFormatter.getPermissionTag(this)), "");
                    if (DateFormatter.isInstallDay(this)) {
                        if (DateFormatter.isNewUser(this)) {
                            if (DateFormatter.isFirstOpenDay(this)) {
                                Analytics2.getInstance();
                                Analytics2.logEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                                Analytics2.getInstance();
                                Analytics2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                            }
                        }
                    }
                    return;
                }
            }
            // Exact alarm permission prompt (API 31+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!am.canScheduleExactAlarms() && showExactAlarmPrompt) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With nothing edited on an existing pill, the screen closes directly; otherwise the two
        // DialogCallbacks handle the save and discard choices.
        if (!dataChanged && !isNew) {
            finish();
            return;
        }
        DialogUtil.showSaveChangesDialog(this, new CommonDialogListener(this, 0x0), new CommonDialogListener(this, 0x1));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean blocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", blocked ? "notallow_medicine" : "allow_medicine", "");
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission",
                    (blocked ? "notallow_" : "allow_").concat(DateFormatter.getPermissionTag(this)), "");
            // Day-one events need all three new-user checks to pass, and the Android 13 variant is
            // also gated on SDK 33 or later.
            if (!blocked && DateFormatter.isInstallDay(this) && DateFormatter.isNewUser(this)
                    && DateFormatter.isFirstOpenDay(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            if (!blocked) {
                if (DateFormatter.isInstallDay(this)) {
                    AdPrefs.setNotificationGranted(this);
                }
            }
            if (AdPrefs.isNotificationGranted(this) && DateFormatter.isNewUser(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    /**
     * Opens the app's notification settings with code 4 so onActivityResult can log the outcome;
     * if that launch throws, it falls back to the app details screen with the same code.
     */
    public final void jumpToNotificationSettings(PillSettingActivity context) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            // These extra keys are added on every SDK level, alongside the standard package extra
            // used on O and above.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivityForResult(intent, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().log(context, "jumpToNotificationSetting Error " + ex);
            // fallback: open app detail settings
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, 4);
            } catch (Exception ex2) {
                ex2.printStackTrace();
                ErrorReporter.getInstance().log(context, "jumpToNotificationSetting Error Second" + ex2);
            }
        }
        // The "page shown" analytics are logged even when both launches failed, because they sit
        // outside the try blocks.
        Analytics2.getInstance();
        Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "notification_permission",
                "systempageshow_".concat(DateFormatter.getPermissionTag(this)), "");
        if (DateFormatter.isInstallDay(this)) {
            if (DateFormatter.isNewUser(this)) {
                if (DateFormatter.isFirstOpenDay(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag makes the refresh run once per set, on the first resume after it was raised.
        if (pendingRefresh) {
            dataChanged = true;
            pendingRefresh = false;
            ReminderScheduler.bindRingtone(this, editingPill, binding.ringtoneRow, binding.ringtoneText,
                    binding.ringtoneSubText);
        }
    }

    /**
     * Toggles between continuous mode, which hides the cycle rows and their pickers, and cyclic
     * mode, which shows and binds them; the rows named hour and minute hold active days and pause
     * days, not a time.
     */
    public final void updateReminderViews() {
        if (editingPill.isEverydayPill()) {
            binding.reminderOptionsLayout.setBackgroundResource(R.drawable.shape_bg_setting);
            binding.detailSwitch.setChecked(true);
            binding.hourRow.setVisibility(View.GONE);
            binding.hourPickerLayout.setVisibility(View.GONE);
            binding.minuteRow.setVisibility(View.GONE);
            binding.minutePickerLayout.setVisibility(View.GONE);
            binding.dateRow.setVisibility(View.GONE);
            binding.datePickerLayout.setVisibility(View.GONE);
            binding.soundRow.setVisibility(View.GONE);
            return;
        }
        // In cyclic mode every picker layout starts collapsed; a tap on its row, through
        // ClickAction, is what opens it.
        binding.reminderOptionsLayout.setBackgroundResource(R.drawable.shape_bg_reminder_setting_top);
        binding.detailSwitch.setChecked(false);
        // hour
        binding.hourRow.setVisibility(View.VISIBLE);
        // The unit is built from the same count as the value, for example 21 active days gives "21
        // " plus the unit that PluralText returns for 21.
        binding.hourValueText.setText(editingPill.getContinuePillDays() + " " + PluralText.getDayUnit(editingPill.getContinuePillDays(), this));
        binding.hourUnitText.setText(PluralText.getDayUnit(editingPill.getContinuePillDays(), this));
        binding.hourRow.setOnClickListener(new ClickAction(this, 0x2));
        binding.hourPickerLayout.setVisibility(View.GONE);
        // Both day pickers are limited to 1 to 99, so a stored count outside that range cannot be
        // shown in the picker as it is.
        TimePickerHelper.setRange(binding.hourNumberPicker, 1, 99, false);
        NumberPickerUtil.setValue(binding.hourNumberPicker, editingPill.getContinuePillDays());
        binding.hourNumberPicker.setOnValueChangedListener(new ReminderHourListener(this, 9));
        // minute
        binding.minuteRow.setVisibility(View.VISIBLE);
        binding.minuteValueText.setText(editingPill.getBreakDays() + " " + PluralText.getDayUnit(editingPill.getBreakDays(), this));
        binding.minuteUnitText.setText(PluralText.getDayUnit(editingPill.getBreakDays(), this));
        binding.minuteRow.setOnClickListener(new ClickAction(this, 0x3));
        binding.minutePickerLayout.setVisibility(View.GONE);
        TimePickerHelper.setRange(binding.minuteNumberPicker, 1, 99, false);
        NumberPickerUtil.setValue(binding.minuteNumberPicker, editingPill.getBreakDays());
        binding.minuteNumberPicker.setOnValueChangedListener(new ReminderMinuteListener(this, 10));
        // date
        binding.dateRow.setVisibility(View.VISIBLE);
        // The start date is formatted by the shared date calculator with the activity's locale
        // field, not the app-language locale built in onCreate.
        binding.dateText.setText(AppContext2.dateCalculator.formatDate(this, editingPill.getStartDate(), locale));
        binding.dateRow.setOnClickListener(new ClickAction(this, 4));
        binding.datePickerLayout.setVisibility(View.GONE);
        // The year, month and day pickers start at startDate, and DateSetCallback receives what
        // the user picks.
        TimePickerHelper.setupDayChecks(this, editingPill.getStartDate(), binding.yearPicker, binding.monthPicker,
                binding.dayPicker, new DateSetCallback(this, 0xB));
        // sound
        binding.soundRow.setVisibility(View.VISIBLE);
        // The sound switch shows pauseReminder, that is, whether the reminder also fires during
        // pause days.
        binding.soundSwitch.setChecked(editingPill.isBreakDaysAlert());
        binding.soundRow.setOnClickListener(new ClickAction(this, 5));
    }

    /**
     * The flag is cleared on both paths, so this prompt appears at most once per activity
     * instance; if the dialog cannot be shown, the system exact-alarm settings screen is opened
     * directly instead.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showConfirmDialog(this, R.string.exact_alarm_permission_message, R.string.ok, new CommonDialogListener(this, 0x2));
            showExactAlarmPrompt = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            showExactAlarmPrompt = false;
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The logger singleton is created lazily with fixed starting values the first time a
            // failure is reported here.
            if (ErrorLogger.instance == null) {
                ErrorLogger logger = new ErrorLogger();
                logger.mode = -2;
                logger.code = -1;
                logger.level = -1;
                ErrorLogger.instance = logger;
            }
            ErrorLogger reporter = ErrorLogger.instance;
            reporter.report(this, ex);
        }
    }

    /**
     * Starts the screen for a result under the caller's request code; the caller gets RESULT_OK
     * only when savePill completes.
     */
    public static void launch(Activity context, Pill data, boolean isNew, int reqCode) {
        Intent i = new Intent(context, PillSettingActivity.class);
        i.putExtra("pill", data);
        i.putExtra("isNew", isNew);
        context.startActivityForResult(i, reqCode);
    }
}
