/*
 * Edits the reminder settings of one pill passed in by start(), working on a copy and writing it
 * back only when the user saves. initData builds two PillCommon copies from the intent extra:
 * currentPill receives every edit made through the views and listeners, while originalPill stays
 * untouched so the save step can tell whether the reminder changed. onCreate fills the views and
 * wires the listeners, and updateRepeatText and refreshFrequencyList rebuild the repeat summary
 * and the dose-time rows. Both save and back first run notification and exact-alarm permission
 * checks, which can end the call early so that the user must tap again. The modified and isNew
 * flags decide whether leaving asks the user to discard changes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillCommon;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.FrequencyClickListener;
import unnamed.LocaleTextUtil;
import unnamed.CommonDurationListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AppContext2;
import unnamed.TimePickerHelper;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.AdAnalytics;
import unnamed.PillDbHelper;
import unnamed.AdPrefs;
import unnamed.AdManager;
import android.content.SharedPreferences;
import unnamed.ErrorLogger;
import unnamed.CommonDateListener;
import unnamed.FrequencyDialog;
import unnamed.PeriodCalculator;
import unnamed.ErrorReporter;
import unnamed.PluralText;
import unnamed.SyncPrefs;
import unnamed.FeatureConfig;
import unnamed.ReminderScheduler;
import unnamed.FrequencyEditCallback;
import unnamed.StringBuilderUtil;
import unnamed.BaseActivity2;
import unnamed.ItemFrequencyBinding;
import unnamed.SettingCallback;
import unnamed.AppContext2;
import unnamed.DebugToast;
import unnamed.NotificationHelper;
import unnamed.CoroutineScopeFactory;
import unnamed.CycleCalculator;
import unnamed.NumberPickerUtil;
import unnamed.StatisticsUtil;
import unnamed.AutoBackup;
import unnamed.DialogUtil;
import unnamed.DateFormatter;
import unnamed.AdaptiveCallback;
import unnamed.DimensionsWatcher;
import unnamed.ViewBinder;
import unnamed.CommonSettingBinding;
import unnamed.CommonClickListener;
import unnamed.SettingTextWatcher;
import unnamed.CommonDialogListener;

public class CommonSettingActivity extends BaseActivity2 {

    /**
     * Zero is used as the "no end date" value of getEndDate() and as the "no end" index of the
     * duration picker.
     */
    public static final int NO_VALUE = 0;

    public CommonSettingBinding binding;
    /**
     * Working copy that the view listeners write into. checkAndSave copies the switch state, the
     * note and the rebuilt reminder data into it right before it is stored.
     */
    public PillCommon currentPill;
    /**
     * Snapshot built from the same intent extra and never edited here, so that
     * PillDbHelper.hasReminderChanged can compare it with currentPill after saving.
     */
    public PillCommon originalPill;
    /**
     * Trimmed name as it was when the screen opened. The duplicate-name check in checkAndSave runs
     * only when the edited name differs from it.
     */
    public String originalName = "";
    /**
     * Mirrors the reminder switch. While it is false the rows below are drawn at 0.3 alpha and the
     * note field is disabled, and on save it becomes remind 1 or 0.
     */
    public boolean reminderOn;
    public boolean isNew;
    /**
     * Holds one helper per displayed dose-time row. refreshFrequencyList clears it before
     * rebuilding the rows, so it never keeps helpers for rows that were removed.
     */
    public final ArrayList<AdaptiveLayoutHelper> frequencyHelpers = new ArrayList<>();
    /**
     * Set by edits such as a sound result. When it is true, or when the pill is new, the back
     * action shows a discard dialog instead of finishing.
     */
    public boolean modified = false;
    /**
     * Cleared once the exact-alarm prompt has been tried, so later save or back taps go on without
     * asking again.
     */
    public boolean canAskExactAlarm = true;
    /**
     * Consumed in onResume: when it is set, the sound views are rebound once and the flag is
     * reset.
     */
    public boolean pendingSoundRefresh = false;
    public AdaptiveLayoutHelper adaptiveHelper;

    /**
     * Launches the screen for a result. The "pill" extra must be a Pill because initData casts it
     * without a check, and a successful save answers with RESULT_OK (-1).
     */
    public static void start(Activity activity, Pill pill, boolean isNew, int requestCode) {
        Intent intent = new Intent(activity, CommonSettingActivity.class);
        intent.putExtra("pill", pill);
        intent.putExtra("isNew", isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void setTAG() {
        TAG = "CommonSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommonSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        adaptiveHelper = new AdaptiveLayoutHelper(binding.root, new AdaptiveCallback(this, 0));
        // initData must run before the views are filled, because every setText below reads
        // currentPill or reminderOn.
        initData();
        BaseActivity2.applyWindowInsets(binding.root, binding.saveButton);
        binding.backButton.setOnClickListener(new CommonClickListener(this, 3));
        binding.saveButton.setOnClickListener(new CommonClickListener(this, 4));
        // Korean locales get a fixed title text after the name, while all other locales append the
        // reminder_settings string.
        if (!LocaleTextUtil.isLanguage(locale, "ko")) {
            binding.titleText.setText(currentPill.getName() + " " + getString(R.string.reminder_settings));
        } else {
            binding.titleText.setText(currentPill.getName() + " 알림 설정");
        }
        binding.nameEdit.setText(currentPill.getName());
        binding.nameEdit.setSelection(currentPill.getName().length());
        binding.nameEdit.addTextChangedListener(new SettingTextWatcher(this, 1));
        binding.reminderSwitch.setChecked(reminderOn);
        // The rows are only dimmed, not disabled, when the reminder is off. The note field is the
        // only control actually disabled here.
        binding.startDateRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.repeatRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.durationRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.noteRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.soundRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.vibrateRow.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.addTimeButton.setAlpha(reminderOn ? 1.0f : 0.3f);
        binding.noteEdit.setEnabled(reminderOn);

        binding.reminderSwitchRow.setOnClickListener(new CommonClickListener(this, 5));

        binding.startDateText.setText(AppContext2.cycleCalculator.formatDate(CommonSettingActivity.this, currentPill.getStartDate(), this.locale));
        binding.startDateRow.setOnClickListener(new CommonClickListener(this, 6));
        // Single-element array used as a mutable holder for the duration in days. Both the
        // date-picker listener and the duration-picker listener receive this same array, so a
        // change made through one is seen by the other.
        final int[] date = new int[1];
        binding.datePickerLayout.setVisibility(View.GONE);
        if (currentPill.getEndDate() == NO_VALUE) {
            date[0] = NO_VALUE;
            binding.durationText.setText(getString(R.string.MayDay_CycleDay_TEXT));
            binding.durationUnitText.setText("");
        } else {
            // The count is inclusive: if daysBetween returns 2 for the start and end dates, the
            // duration shown and selected is 3 days.
            date[0] = CycleCalculator.daysBetween(currentPill.getStartDate(), currentPill.getEndDate()) + 1;
            binding.durationText.setText(StringBuilderUtil.newBuilder(date[0], " ").append(PluralText.getDayUnit(date[0], this)).toString());
            binding.durationUnitText.setText(PluralText.getDayUnit(date[0], this));
        }
        // The year, month and day pickers start at currentPill.getStartDate(), and their listener is
        // given the shared duration holder.
        TimePickerHelper.setupDatePickers(this, currentPill.getStartDate(), binding.yearPicker, binding.monthPicker, binding.dayPicker, new CommonDateListener(CommonSettingActivity.this, date, false, 15));
        binding.repeatRow.setOnClickListener(new CommonClickListener(this, 7));

        updateRepeatText();

        binding.durationRow.setOnClickListener(new CommonClickListener(this, 8));
        binding.durationPickerLayout.setVisibility(View.GONE);
        // index 0 stands for "no end", the rest for a number of days
        String[] dayArray = new String[366];
        dayArray[0] = getString(R.string.MayDay_CycleDay_TEXT);

        for (int i = 1; i < dayArray.length; i++) {
            dayArray[i] = String.valueOf(i);
        }

        // NumberPicker checks the displayed array against the current range. The range is
        // therefore narrowed to 0..0 first, the 366 labels are set, and only then is the maximum
        // widened to 365. Index 0 shows the "no end" label and index N means N days.
        binding.durationPicker.setMinValue(NO_VALUE);
        binding.durationPicker.setMaxValue(NO_VALUE);
        binding.durationPicker.setDisplayedValues(dayArray);
        binding.durationPicker.setMinValue(NO_VALUE);
        binding.durationPicker.setMaxValue(365);
        // A stored duration of 0 selects the "no end" entry.
        NumberPickerUtil.setValue(binding.durationPicker, date[0]);
        binding.durationPicker.setOnValueChangedListener(new CommonDurationListener(15, this, date));
        binding.addTimeButton.setOnClickListener(new CommonClickListener(this, 0));

        binding.noteEdit.setText(currentPill.getNote());
        binding.noteEdit.setSelection(currentPill.getNote().length());
        binding.noteEdit.addTextChangedListener(new SettingTextWatcher(this, 0));

        // Hands the style, alarm, popup, light, snooze, repeat-alert and lock-screen rows to
        // ViewBinder together with reminderOn and currentPill, with a SettingCallback (selector
        // 12) for changes.
        ViewBinder.bindReminderViews(this, reminderOn, currentPill, binding.styleRow, binding.styleText, binding.alarmRow, binding.alarmText, binding.popupRow, binding.popupSwitch,
                binding.lightRow, binding.lightSwitch, binding.snoozeRow, binding.snoozeText, binding.repeatAlertRow, binding.repeatAlertText,
                binding.lockScreenRow, binding.lockScreenSwitch,
                new SettingCallback(this, 12));

        // The sound switch, text and layout are bound here, and rebound the same way in onResume
        // when pendingSoundRefresh is set.
        ReminderScheduler.bindSoundViews(this, currentPill, binding.soundSwitch, binding.soundText, binding.soundLayout);

        binding.soundRow.setOnClickListener(new CommonClickListener(this, 1));

        binding.vibrateRow.setOnClickListener(new CommonClickListener(this, 2));
        watchAdaptiveDimensions(new DimensionsWatcher(this, 0));
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        // The extra is cast directly, so any caller must put a Pill under "pill". A missing extra
        // fails on pill.name below.
        Object object = intent.getSerializableExtra("pill");
        Pill pill = (Pill) object;
        originalName = pill.getName().trim();
        // Two separate copies are built from the same Pill, so edits to currentPill leave
        // originalPill as the comparison baseline.
        currentPill = new PillCommon(pill);
        originalPill = new PillCommon(pill);

        // An empty or null note is replaced by a default built from the pill name, so the note
        // field never opens blank.
        if (TextUtils.isEmpty(currentPill.getNote())) {
            currentPill.setNote(NumberPickerUtil.getDefaultNote(CommonSettingActivity.this,
                    currentPill.getName()));
        }
        // A new pill always starts with its reminder on, whatever the passed object held.
        if (isNew) {
            currentPill.setNotificationSwitch(1);
        }
        reminderOn = currentPill.getNotificationSwitch() == 1;

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the POST_NOTIFICATIONS request made by checkAndSave and
        // onBackAction. This branch only logs analytics and records the grant; it does not resume
        // the save or back action that was interrupted.
        if (requestCode == 100) {
            boolean blocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            Analytics2.logEvent(CommonSettingActivity.this,
                    "notification_permission", (blocked ? "notallow" : "allow") + "_medicine", "");
            Analytics2.getInstance();
            Analytics2.logEvent(CommonSettingActivity.this,
                    "notification_permission", (blocked ? "notallow_" : "allow_") + DateFormatter.getUserDayLabel(this), "");
            if (!blocked && DateFormatter.isFirstDay(this) && DateFormatter.isNewUser(CommonSettingActivity.this) && DateFormatter.isNewInstall(CommonSettingActivity.this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(CommonSettingActivity.this,
                        "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(CommonSettingActivity.this,
                            "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            // The grant is recorded in AdPrefs only when it was allowed on the first day. The core
            // event then fires only if that stored flag is set and the user is new, so a flag
            // stored on an earlier run also counts.
            if (!blocked && DateFormatter.isFirstDay(this)) {
                AdPrefs.setNotificationAllowed(this);
            }
            if (!AdPrefs.isNotificationAllowed(this)
                    || !DateFormatter.isNewUser(this)) {
                return;
            }
            PluralText.logCoreEvent(this, "notification1", "core_event");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 results are handed to ReminderScheduler.onSoundResult together with the sound
        // views, and they mark the screen modified whatever the result code.
        if (requestCode == 0) {
            modified = true;
            ReminderScheduler.onSoundResult(resultCode, data, this, currentPill, binding.soundText,
                    binding.soundLayout);
        } else if (requestCode == 4) {
            boolean blocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            Analytics2.logEvent(CommonSettingActivity.this,
                    "notification_permission", (!blocked ? "allow" : "notallow") + "_medicine", "");
            if (!blocked) {
                Analytics2.getInstance();
                Analytics2.logEvent(CommonSettingActivity.this,
                        "notification_permission", "allow_" + DateFormatter.getUserDayLabel(this), "");
                if (DateFormatter.isFirstDay(this) && DateFormatter.isNewUser(CommonSettingActivity.this) && DateFormatter.isNewInstall(CommonSettingActivity.this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(CommonSettingActivity.this,
                            "notification_permission", "allow_newuserday1", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(CommonSettingActivity.this,
                                "notification_permission", "allow_aos13newuserday1", "");
                    }
                }
            }
            if (!blocked && DateFormatter.isFirstDay(this)) {
                AdPrefs.setNotificationAllowed(this);
            }
            if (!AdPrefs.isNotificationAllowed(this)
                    || !DateFormatter.isNewUser(this)) {
                return;
            }
            PluralText.logCoreEvent(this, "notification1", "core_event");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The flag is public and is set outside this method. The refresh counts as an edit, so
        // leaving afterwards asks the user to discard.
        if (pendingSoundRefresh) {
            modified = true;
            pendingSoundRefresh = false;
            ReminderScheduler.bindSoundViews(this, currentPill, binding.soundSwitch, binding.soundText, binding.soundLayout);
        }
    }

    /**
     * Opens the system notification page for this app with request code 4, and falls back to the
     * app details page if the first launch throws. The analytics events after the try run whether
     * or not either launch worked.
     */
    public final void openNotificationSettings(CommonSettingActivity target) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, target.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, target.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra("app_package", target.getPackageName());
            intent.putExtra("app_uid", target.getApplicationInfo().uid);
            target.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(target, "jumpToNotificationSetting Error " + e);
            try {
                Intent intent = new Intent();
                // The second attempt targets the app details screen through a package: URI. If
                // this also throws, the error is only logged and the method goes on to the
                // analytics below.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", target.getPackageName(), null));
                target.startActivityForResult(intent, 4);
            } catch (Exception retryError) {
                retryError.printStackTrace();
                ErrorLogger.getInstance().log(target, "jumpToNotificationSetting Error Second" + retryError);
            }
        }
        Analytics2.getInstance();
        Analytics2.logEvent(CommonSettingActivity.this,
                "notification_permission", "show_medicine", "");
        Analytics2.getInstance();
        Analytics2.logEvent(CommonSettingActivity.this,
                "notification_permission", "systempageshow_" + DateFormatter.getUserDayLabel(this), "");
        if (DateFormatter.isFirstDay(this) && DateFormatter.isNewUser(CommonSettingActivity.this) && DateFormatter.isNewInstall(CommonSettingActivity.this)) {
            Analytics2.getInstance();
            Analytics2.logEvent(CommonSettingActivity.this,
                    "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.getInstance();
            Analytics2.logEvent(CommonSettingActivity.this,
                    "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    /**
     * Shows a confirmation dialog whose action is a DialogActionListener (selector 2).
     * canAskExactAlarm is then cleared, so this prompt is offered at most once per screen
     * instance.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showConfirmDialog(this, R.string.alarm_permission_request_title, R.string.alarm_permission_request_content, new CommonDialogListener(this, 2));
            canAskExactAlarm = false;
        } catch (Exception e) {
            e.printStackTrace();
            canAskExactAlarm = false;
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // ErrorReporter.instance is created lazily on first use with the field values set
            // below, then reused for later reports.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.mode = -2;
                reporter.code = -1;
                reporter.subCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * Static save entry point that takes the activity explicitly. The steps run in a fixed order:
     * permission gates, name validation, duplicate check, then writing and storing the pill. Any
     * return before the write leaves the stored pill untouched, and the user has to tap save
     * again.
     */
    public static void checkAndSave(CommonSettingActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.binding.nameEdit.getWindowToken(), 0);
        try {
            boolean checkAlarm = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33+, a denied POST_NOTIFICATIONS permission is requested only while
                // SyncPrefs still allows asking. That allowance is cleared first, so the
                // system prompt is shown at most once through this path.
                if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED && SyncPrefs.shouldAskNotificationPermission(activity)) {
                    SyncPrefs.setAskNotificationPermission(activity, false);
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "notification_permission", "show_medicine", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "notification_permission", "systempopshow_" + DateFormatter.getUserDayLabel(activity), "");
                    if (DateFormatter.isFirstDay(activity) && DateFormatter.isNewUser(activity) && DateFormatter.isNewInstall(activity)) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity,
                                "notification_permission", "systempopshow_newuserday1", "");
                        Analytics2.getInstance();
                        Analytics2.logEvent(activity,
                                "notification_permission", "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }else{
                    AdAnalytics.getInstance();
                    // Once asking is no longer allowed, or the permission is granted, checkAlarm
                    // holds whether notifications are blocked for the app.
                    checkAlarm=CoroutineScopeFactory.areNotificationsBlocked(activity);
                }
            }else{
                // Below API 33 the same flag comes from the helper's
                // manager.areNotificationsEnabled(), negated.
                checkAlarm=!new NotificationHelper( activity ).notificationManager.areNotificationsEnabled();
            }

            // While notifications are blocked, every save tap goes to the settings page whether or
            // not the reminder switch is on. Saving is reached only once notifications are
            // enabled.
            if (checkAlarm) {
                activity.openNotificationSettings(activity);
                return;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                // 检查是否有精确闹钟权限
                boolean canScheduleExactAlarms = alarmManager.canScheduleExactAlarms();
                if (!canScheduleExactAlarms && activity.canAskExactAlarm) {
                    activity.requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception during the permission checks is only printed, and saving continues as
            // if all checks had passed.
            e.printStackTrace();
        }

        // TextUtils.isEmpty treats null and "" alike. In either case focus returns to the name
        // field and a hint toast is shown.
        if (TextUtils.isEmpty(activity.currentPill.getName())) {
            activity.binding.nameEdit.requestFocus();
            DebugToast.show(new WeakReference(activity), activity.getString(R.string.reminder_name_hint));
            return;
        }

        // a renamed pill must not clash with an existing one
        if (!TextUtils.equals(activity.originalName, activity.currentPill.getName())) {
            // The existing names arrive as one comma-separated string, and each token is trimmed
            // before comparing. For example, "Pill A, Pill B" yields "Pill A" and "Pill B".
            String names = AppContext2.getHiddenList(activity);
            StringTokenizer st = new StringTokenizer(names, ",");
            while (st.hasMoreElements()) {
                String n = st.nextElement().toString().trim();
                if (TextUtils.equals(n, activity.currentPill.getName())) {
                    activity.binding.nameEdit.requestFocus();
                    AdManager.showNameExistsDialog(activity,
                            activity.currentPill.getName());
                    return;
                }
            }
        }

        // The switch state, the current note text and the rebuilt reminder data are written into
        // currentPill only now, right before storing, so a discarded screen never alters the
        // stored pill.
        activity.currentPill.setNotificationSwitch(activity.reminderOn ? 1 : 0);

        activity.currentPill.setNote(PeriodCalculator.getText(activity.binding.noteEdit));

        activity.currentPill.setPillTypeJson(activity.currentPill.toSubtypeJson());

        // The pill is saved, the list is reloaded, and then it is compared with originalPill. The
        // result of hasReminderChanged is passed to updateReminder as its last argument.
        AppContext2.pillDb.updatePill(activity, activity.currentPill, activity.currentPill.getName());
        AppContext2.pillDb.close(activity);
        boolean changed = PillDbHelper.isChanged(activity.originalPill, activity.currentPill);
        AppContext2.pillDb.updateReminder(activity, activity.currentPill, true, changed);

        if (activity.isNew) {

            StatisticsUtil.logEvent(1);

            // The stored counter is the count from getPillCommonCount plus one, written under
            // "insert_pill_common_num". Each null check silently skips the write if prefs or the
            // editor are missing.
            int count = AppContext2.getPillCommonCount(activity) + 1;
            SharedPreferences prefs = AppContext2.getPrefs(activity);

            if (prefs!=null) {
                SharedPreferences.Editor editor  = prefs.edit();
                if (editor != null){
                    SharedPreferences.Editor updated = editor.putInt("insert_pill_common_num", count);
                    if (updated != null) updated.apply();
                }
            }

            if (FeatureConfig.getInstance().autoBackup) {
                AutoBackup.getInstance();
                AutoBackup.getInstance().schedule(activity, true);
            }
            String lang = DateFormatter.getLanguageTag(activity);
            String county = DateFormatter.getCountryTag(activity);
            // New-user entry events are logged in four scopes, combining all or country with all
            // or language. English users get four extra events with the "_en" suffix, and a null
            // language skips all of them.
            if (lang != null && DateFormatter.isNewUser(activity)) {
                if (AppContext2.isEnglish(activity)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "newuser_behavior", "all_entry_all_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "newuser_behavior", "all_entry_" + lang + "_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "newuser_behavior", county + "_entry_all_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(activity,
                            "newuser_behavior", county + "_entry_" + lang + "_en", "");
                }
                Analytics2.getInstance();
                Analytics2.logEvent(activity,
                        "newuser_behavior", "all_entry_all_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity,
                        "newuser_behavior", "all_entry_" + lang + "_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity,
                        "newuser_behavior", county + "_entry_all_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(activity,
                        "newuser_behavior", county + "_entry_" + lang + "_all", "");
            }
        }

        // RESULT_OK tells the caller of start() that the pill was saved.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Builds one dose-time row for frequencies.get(index). pos picks the background and divider: 0
     * gives a standalone card, 1 the top of a list, 2 a middle row, and any other value the bottom
     * row. When showEditor is true, the edit dialog opens at once for this row.
     */
    public final LinearLayout createFrequencyRow(int pos, int index, boolean showEditor) {
        FrequencyModel frequencyModel = currentPill.getFrequencyList().get(index);
        ItemFrequencyBinding itemBinding = ItemFrequencyBinding.bind((getLayoutInflater().inflate(R.layout.item_frequency, null, false)));
        frequencyHelpers.add(new AdaptiveLayoutHelper((LinearLayout) itemBinding.clickArea, new AdaptiveCallback(this, 1)));
        itemBinding.content.setAlpha(reminderOn ? 1.0f : 0.3f);

        switch (pos) {
            case 0:
                itemBinding.background.setBackgroundResource(R.drawable.shape_bg_setting);
                itemBinding.divider.setVisibility(View.GONE);
                break;
            case 1:
                itemBinding.background.setBackgroundResource(R.drawable.shape_bg_reminder_setting_top);
                itemBinding.divider.setVisibility(View.VISIBLE);
                break;
            case 2:
                itemBinding.background.setBackgroundResource(R.color.card_background_44);
                itemBinding.divider.setVisibility(View.VISIBLE);
                break;
            default:
                itemBinding.background.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom);
                itemBinding.divider.setVisibility(View.GONE);
                break;
        }
        // In 24-hour mode the time uses the app language locale. In 12-hour mode English is forced
        // for the "hh:mm aa" pattern, so the AM/PM marker is always English.
        Locale timeLocale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        LocaleTextUtil.showTime(frequencyModel.getTimeHour(), frequencyModel.getTimeMinute(), DateFormat.is24HourFormat(this) ? new SimpleDateFormat("HH:mm", timeLocale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH), (TextView) itemBinding.timeText);
        ((TextView) itemBinding.quantityText).setText(new StringBuilder().append(String.valueOf(frequencyModel.getTakeCount()).replace(".0", "")).append(" ")
                .append(frequencyModel.getTakeCount() > 1 ? getString(R.string.qty_unit_plural) : getString(R.string.qty_unit_singular)).toString());
        itemBinding.clickArea.setOnClickListener(new FrequencyClickListener(this, frequencyModel, itemBinding, index));
        if (showEditor) {
            // A doseType greater than 0 is passed to FrequencyDialog as a flag, and the callback
            // is given the model, the row binding and the index.
            new FrequencyDialog(this, currentPill.getFrequency() > 0, frequencyModel, new FrequencyEditCallback(this, frequencyModel, itemBinding, index)).show();
        }
        return (LinearLayout) itemBinding.clickArea;
    }

    /**
     * Rewrites the repeat summary from repeatType and repeatDays. For every type except 5 it also
     * shows the dose-time list and rebuilds it with no row opened for editing.
     */
    public final void updateRepeatText() {
        // Type 2 maps each repeatDays entry from 0 to 6 onto the sun..sat strings, joined by
        // commas; for example, [1, 3] gives the mon and wed strings separated by ",". A value
        // outside 0..6 adds no name but still gets its comma.
        switch (currentPill.getRepeat()) {
            case 2:
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < currentPill.getRepeatIntervals().size(); i++) {
                    switch (currentPill.getRepeatIntervals().get(i).intValue()) {
                        case 0:
                            stringBuffer.append(getString(R.string.sun));
                            break;
                        case 1:
                            stringBuffer.append(getString(R.string.mon));
                            break;
                        case 2:
                            stringBuffer.append(getString(R.string.tue));
                            break;
                        case 3:
                            stringBuffer.append(getString(R.string.wed));
                            break;
                        case 4:
                            stringBuffer.append(getString(R.string.thu));
                            break;
                        case 5:
                            stringBuffer.append(getString(R.string.fri));
                            break;
                        case 6:
                            stringBuffer.append(getString(R.string.sat));
                            break;
                    }
                    if (i != currentPill.getRepeatIntervals().size() - 1) {
                        stringBuffer.append(",");
                    }
                }
                binding.repeatText.setText(getString(R.string.repeat_weekly_desc, stringBuffer.toString()));
                binding.timesLayout.setVisibility(View.VISIBLE);
                binding.repeatRow.setBackgroundResource(R.color.card_background_44);
                refreshFrequencyList(-1);
                return;
            case 3:
                // Type 3 reads only the first entry: 1 selects its own string, and any other
                // number is formatted into repeat_monthly_desc. An empty list leaves the previous
                // text in place.
                if (currentPill.getRepeatIntervals().size() > 0) {
                    if (currentPill.getRepeatIntervals().get(0).intValue() == 1) {
                        binding.repeatText.setText(getString(R.string.repeat_monthly_desc_first));
                    } else {
                        binding.repeatText.setText(getString(R.string.repeat_monthly_desc, String.valueOf(currentPill.getRepeatIntervals().get(0))));
                    }
                }
                binding.timesLayout.setVisibility(View.VISIBLE);
                binding.repeatRow.setBackgroundResource(R.color.card_background_44);
                refreshFrequencyList(-1);
                return;
            case 4:
                // Type 4 joins all entries after a leading space; for example, [5, 20] becomes "
                // 5,20" inside repeat_monthly_desc_special.
                StringBuffer intervalText = new StringBuffer(" ");
                for (int i = 0; i < currentPill.getRepeatIntervals().size(); i++) {
                    intervalText.append(currentPill.getRepeatIntervals().get(i));
                    if (i != currentPill.getRepeatIntervals().size() - 1) {
                        intervalText.append(",");
                    }
                }
                binding.repeatText.setText(String.valueOf(getString(R.string.repeat_monthly_desc_special, intervalText.toString())));
                binding.timesLayout.setVisibility(View.VISIBLE);
                binding.repeatRow.setBackgroundResource(R.color.card_background_44);
                refreshFrequencyList(-1);
                return;
            // Type 5 hides the times list and gives the repeat row the bottom background. The
            // frequency rows are not rebuilt.
            case 5:
                binding.repeatText.setText(getString(R.string.repeat_tem_as_needed_desc));
                binding.timesLayout.setVisibility(View.GONE);
                binding.repeatRow.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom);
                return;
            // Any other type, including 0 and 1, gets the repeat_daily text.
            default:
                binding.repeatText.setText(getString(R.string.repeat_daily));
                binding.timesLayout.setVisibility(View.VISIBLE);
                binding.repeatRow.setBackgroundResource(R.color.card_background_44);
                refreshFrequencyList(-1);
                return;
        }
    }

    /**
     * editPos is the index of the row whose editor should open right away, or -1 for none. With
     * three times, for example, indexes 0, 1 and 2 get pos 1, 2 and 3, which are the top, middle
     * and bottom backgrounds.
     */
    public final void refreshFrequencyList(int editPos) {
        frequencyHelpers.clear();
        binding.timesList.removeAllViews();
        // A single time is drawn as a standalone row (pos 0), and its editor is never opened from
        // here, even if editPos is 0.
        if (currentPill.getFrequencyList().size() == 1) {
            binding.addTimeButton.setVisibility(View.VISIBLE);
            binding.timesList.addView(createFrequencyRow(0, 0, false));
            return;
        }
        // The add button is hidden at exactly five times. An empty list adds no rows and keeps the
        // button visible.
        binding.addTimeButton.setVisibility(currentPill.getFrequencyList().size() == 5 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < currentPill.getFrequencyList().size(); i++) {
            binding.timesList.addView(createFrequencyRow(i == 0 ? 1 : i == currentPill.getFrequencyList().size() - 1 ? 3 : 2, i, !(editPos == -1 || i != editPos)));
        }
    }

    @Override
    public final void onBackAction() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.nameEdit.getWindowToken(), 0);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED && SyncPrefs.shouldAskNotificationPermission(this)) {
                SyncPrefs.setAskNotificationPermission(this, false);
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                Analytics2.getInstance();
                Analytics2.logEvent(this,
                        "notification_permission", "show_medicine", "");
                Analytics2.getInstance();
                Analytics2.logEvent(this,
                        "notification_permission", "systempopshow_" + DateFormatter.getUserDayLabel(this), "");
                if (DateFormatter.isFirstDay(this) && DateFormatter.isNewUser(this) && DateFormatter.isNewInstall(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this,
                            "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this,
                            "notification_permission", "systempopshow_aos13newuserday1", "");
                }
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                // 检查是否有精确闹钟权限
                boolean canScheduleExactAlarms = alarmManager.canScheduleExactAlarms();
                if (!canScheduleExactAlarms && canAskExactAlarm) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions from these checks are printed, and the normal back handling below still
            // runs.
            e.printStackTrace();
        }
        // An unchanged existing pill closes without setting a result. A new pill, or one marked
        // modified, gets a discard dialog with two DialogActionListener actions (selectors 0 and
        // 1).
        if (!modified && !isNew) {
            finish();
        } else {
            DialogUtil.showDiscardDialog(this, new CommonDialogListener(this, 0), new CommonDialogListener(this, 1));
        }
    }
}
