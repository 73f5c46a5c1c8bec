/*
 * Lets the user edit one reminder kind, chosen by the "model" intent extra. initData loads that
 * kind's stored JSON and the shared reminder bitmask. onCreate builds the switch, day picker, time
 * pickers and description field from those fields, and saveSettings writes them back and closes
 * the screen. Before saving, up to three gates can send the user elsewhere and return without
 * storing anything: a one-time POST_NOTIFICATIONS request on API 33+, a jump to the system
 * notification page when notifications are off, and a one-time exact-alarm prompt on API 31+; the
 * back action runs only the first and third. The outcome of those detours comes back through
 * onRequestPermissionsResult (code 100) and onActivityResult (code 4), which only log analytics.
 * Start, fertility, ovulation and input reminders are switched by a bit in reminderFlags, while
 * end and daily reminders keep a notiSwitch field in their own JSON.
 */
package com.dralavia.periodcalendar.newui.ui.setting.reminder;

import android.app.Activity;
import android.app.AlarmManager;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LocaleTextUtil;
import unnamed.ReminderScheduler;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityNavigator;
import unnamed.ReminderSettingBinding;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.ActivityCallback;
import unnamed.AdAnalytics;
import unnamed.AdPrefs;
import unnamed.ValueChangeListener;
import unnamed.ErrorLogger;
import unnamed.ReminderHelper;
import unnamed.PeriodCalculator;
import unnamed.ErrorReporter;
import unnamed.PluralText;
import unnamed.SyncPrefs;
import unnamed.ErrorReporter2;
import unnamed.AppContext;
import unnamed.ActivityUtil;
import unnamed.BaseActivity2;
import unnamed.NotificationHelper;
import unnamed.CoroutineScopeFactory;
import unnamed.NumberPickerUtil;
import unnamed.DialogUtil;
import unnamed.DateFormatter;
import unnamed.ViewBinder;
import unnamed.TextWatcherAdapter;
import unnamed.ReminderClickListener;
import unnamed.DialogCallback;
import unnamed.DimensionChangeListener;
import unnamed.ValueChangedListener;
import unnamed.JsonTextParser;
import unnamed.ParsedJsonObject;

/**
 * All editing state lives in public fields, and the listener objects created in onCreate are each
 * given this activity, so these fields are the state those listeners share with the methods here.
 */
public class CycleReminderSettingActivity extends BaseActivity2 {
    /**
     * Built in onCreate from the root view and a callback bound to this activity.
     */
    public AdaptiveLayoutHelper scrollHelper;
    public static final int NONE = 0;
    /**
     * View binding inflated in onCreate; every method that touches views assumes onCreate has
     * already run.
     */
    public ReminderSettingBinding binding;
    /**
     * Text of the notification. It starts from the stored JSON, falls back to a generated default
     * through setDefaultDescribe, and is refreshed from the input field when saving.
     */
    public String describe;
    /**
     * Day count stored under "day". It defaults to 2 for kinds that show a day picker and to 0 for
     * daily, and it is also the plural count in the default descriptions; the picker limits it to
     * 0..99.
     */
    public int day;
    /**
     * Reminder time in 24-hour form, stored as "hour" and "minute" together with the minute field;
     * it defaults to 20:00 for end and daily reminders and 12:00 for the other kinds when nothing
     * is stored.
     */
    public int hour;
    /**
     * saveSettings writes the typed text under "describe" only when this is true and the text is
     * not the default; otherwise the stored value is left as it was.
     */
    public boolean describeChanged = false;
    /**
     * On/off state for end and daily reminders, which keep it as notiSwitch in their JSON rather
     * than as a bit in reminderFlags; saveSettings sets it to match the switch.
     */
    public boolean savedSwitch = false;
    public int minute;
    // Reminder kind: 1 start, 2 fertility, 4 ovulation, 14 daily, 32 end, 64 input
    public int model;
    /**
     * Cleared the first time requestExactAlarmPermission runs, so each screen instance shows the
     * exact-alarm prompt at most once and a later save goes through even if the permission is
     * still missing.
     */
    public boolean canAskExactAlarm = true;
    /**
     * True only when opened through launchFromDailyLog; it changes which analytics events are
     * logged and nothing else.
     */
    public boolean fromDailyLog;
    /**
     * When true, the back action shows an unsaved-changes dialog instead of finishing. initData
     * sets it for the bit-flag kinds when that kind's bit is currently clear.
     */
    public boolean showPrompt;
    /**
     * Bitmask of enabled reminders shared across kinds, loaded from and saved to preferences. The
     * bit values equal the model codes 1, 2, 4 and 64, so for example 1|64 = 65 means the start
     * and input reminders are on.
     */
    public int reminderFlags;
    /**
     * initData sets this true for every known kind. It drives the row alpha, whether the
     * description field is enabled, and which branch saveSettings takes.
     */
    public boolean switchOn;

    // Request code 4: returning from the system notification settings page
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String eventAction;
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the page opened by openNotificationSettings is handled. The save is
        // not resumed here, so settings are written only when saveSettings runs again.
        if (requestCode == 4) {
            // Checked again after the detour because the user may have changed the setting on the
            // system page.
            boolean notificationsBlocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            // Unlike onRequestPermissionsResult, this path logs no generic notallow_ event, only
            // the allow_ one.
            if (!notificationsBlocked) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "allow_".concat(DateFormatter.getEventSuffix(this)), "");
                // The day-one event fires only when all three DateFormatter checks pass; the API
                // 33 variant is logged in addition to it.
                if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                    }
                }
            }
            // Per-kind outcome event; a model outside the six known codes logs nothing here.
            switch (this.model) {
                case 1:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_start";
                    } else {
                        eventAction = "allow_start";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 2:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_fertility";
                    } else {
                        eventAction = "allow_fertility";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 4:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_ovulation";
                    } else {
                        eventAction = "allow_ovulation";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 14:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_daily";
                    } else {
                        eventAction = "allow_daily";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 32:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_end";
                    } else {
                        eventAction = "allow_end";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 64:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_input";
                    } else {
                        eventAction = "allow_input";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
            }
            // Allowing notifications as a new user is recorded in AdPrefs. That record, whether
            // from this grant or an earlier one, combined with the first day triggers the core
            // notification1 event.
            if (!notificationsBlocked && DateFormatter.isNewUser(this)) {
                AdPrefs.recordNotificationAllowed(this);
            }
            if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isFirstDay(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    /**
     * Stores the edited reminder and closes with RESULT_OK unless a permission gate redirects the
     * user first; in that case it returns before anything is written. The activity is passed in
     * explicitly because the method is static.
     */
    public static void saveSettings(final CycleReminderSettingActivity cycleReminderSettingActivity) {
        ((InputMethodManager) cycleReminderSettingActivity.getSystemService("input_method")).hideSoftInputFromWindow(cycleReminderSettingActivity.binding.describeInput.getWindowToken(), 0);
        try {
            // Gate 1: on API 33+ with POST_NOTIFICATIONS denied (-1 is PERMISSION_DENIED) and the
            // one-time ask still allowed, the system prompt is shown. The ask flag is cleared
            // first so that the next save cannot show the prompt again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && cycleReminderSettingActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED && SyncPrefs.canRequestNotificationPermission(cycleReminderSettingActivity)) {
                SyncPrefs.setCanRequestNotificationPermission(cycleReminderSettingActivity, false);
                cycleReminderSettingActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                Analytics2.getInstance();
                Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "systempopshow_".concat(DateFormatter.getEventSuffix(cycleReminderSettingActivity)), "");
                if (DateFormatter.isNewUser(cycleReminderSettingActivity) && DateFormatter.isFirstDay(cycleReminderSettingActivity) && DateFormatter.matchesNewUserDayOne(cycleReminderSettingActivity)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "systempopshow_aos13newuserday1", "");
                }
                // Same per-kind show_ events as the switch in onBackAction, written here as nested
                // ifs.
                int kind = cycleReminderSettingActivity.model;
                if (kind != 64) {
                    if (kind != 14) {
                        if (kind != 32) {
                            if (kind != 1) {
                                if (kind != 2) {
                                    if (kind == 4) {
                                        Analytics2.getInstance();
                                        Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_ovulation", "");
                                    }
                                } else {
                                    Analytics2.getInstance();
                                    Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_fertility", "");
                                }
                            } else {
                                Analytics2.getInstance();
                                Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_start", "");
                            }
                        } else {
                            Analytics2.getInstance();
                            Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_end", "");
                        }
                    } else {
                        Analytics2.getInstance();
                        Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_daily", "");
                    }
                } else {
                    Analytics2.getInstance();
                    Analytics2.logEvent(cycleReminderSettingActivity, "notification_permission", "show_input", "");
                }
                // Returns without saving; the answer arrives in onRequestPermissionsResult with
                // code 100.
                return;
            }
            // Gate 2 on API 33+: once the one-time ask has been used, blocked notifications send
            // the user to the system notification page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AdAnalytics.ensureInitialized();
                if (CoroutineScopeFactory.areNotificationsBlocked(cycleReminderSettingActivity)) {
                    cycleReminderSettingActivity.openNotificationSettings(cycleReminderSettingActivity);
                    return;
                }
            }
            // Below API 33, gate 2 checks the NotificationManager directly. Otherwise gate 3 asks
            // once about exact alarms on API 31+ when they cannot be scheduled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !new NotificationHelper(cycleReminderSettingActivity).notificationManager.areNotificationsEnabled()) {
                cycleReminderSettingActivity.openNotificationSettings(cycleReminderSettingActivity);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((AlarmManager) cycleReminderSettingActivity.getSystemService("alarm")).canScheduleExactAlarms() && cycleReminderSettingActivity.canAskExactAlarm) {
                cycleReminderSettingActivity.requestExactAlarmPermission();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Snapshots of the flags and the stored JSON taken before editing; the end of the method
        // compares against them to decide whether anything changed.
        int oldFlags = LanguageUtil.getReminderFlags(cycleReminderSettingActivity);
        int savedModel = cycleReminderSettingActivity.model;
        // Picks the stored JSON for the current kind; an unknown kind gets an empty string, and
        // null is turned into an empty string below.
        String savedJson = savedModel != 64 ? savedModel != 14 ? savedModel != 32 ? savedModel != 1 ? savedModel != 2 ? savedModel != 4 ? "" : LanguageUtil.getOvulationReminderJson(cycleReminderSettingActivity) : LanguageUtil.getFertilityReminderJson(cycleReminderSettingActivity) : LanguageUtil.getStartReminderJson(cycleReminderSettingActivity) : LanguageUtil.getEndReminderJson(cycleReminderSettingActivity) : LanguageUtil.getDailyReminderJson(cycleReminderSettingActivity) : LanguageUtil.getInputReminderJson(cycleReminderSettingActivity);
        if (savedJson == null) {
            savedJson = "";
        }
        // The input text replaces describe. If the input is empty, setDefaultDescribe refills
        // describe with the default for this kind and day.
        cycleReminderSettingActivity.describe = PeriodCalculator.getInputText(cycleReminderSettingActivity.binding.describeInput);
        cycleReminderSettingActivity.setDefaultDescribe();
        JSONObject json;
        try {
            // Edits are merged into the existing JSON, so keys this screen does not set, such as
            // notiSwitch, survive until they are overwritten below.
            json = TextUtils.isEmpty(savedJson) ? new JSONObject() : new JSONObject(savedJson);
            json.put("hour", cycleReminderSettingActivity.hour);
            json.put("minute", cycleReminderSettingActivity.minute);
            json.put("day", cycleReminderSettingActivity.day);
            int currentModel = cycleReminderSettingActivity.model;
            // Must match setDefaultDescribe string for string. For a start reminder with day 3,
            // both build the same pluralized text formatted with 3, so typing exactly that text
            // counts as the default.
            String defaultDescribe = currentModel != 64 ? currentModel != 14 ? currentModel != 32 ? currentModel != 1 ? currentModel != 2 ? currentModel != 4 ? "" : cycleReminderSettingActivity.getString(PluralText.pickPluralRes(cycleReminderSettingActivity, cycleReminderSettingActivity.day, R.string.ovulation_reminder_text_one, R.string.ovulation_reminder_text, R.string.ovulation_reminder_text_2), Integer.valueOf(cycleReminderSettingActivity.day)) : cycleReminderSettingActivity.getString(PluralText.pickPluralRes(cycleReminderSettingActivity, cycleReminderSettingActivity.day, R.string.fertility_reminder_text_one, R.string.fertility_reminder_text, R.string.fertility_reminder_text_2), Integer.valueOf(cycleReminderSettingActivity.day)) : cycleReminderSettingActivity.getString(PluralText.pickPluralRes(cycleReminderSettingActivity, cycleReminderSettingActivity.day, R.string.start_reminder_text_one, R.string.start_reminder_text, R.string.start_reminder_text_2), Integer.valueOf(cycleReminderSettingActivity.day)) : cycleReminderSettingActivity.getString(R.string.end_reminder_text) : cycleReminderSettingActivity.getString(R.string.daily_reminder_text) : cycleReminderSettingActivity.getString(R.string.input_reminder_text);
            // Typed text is stored only if the user edited it and it differs from the default.
            if (cycleReminderSettingActivity.describeChanged && !cycleReminderSettingActivity.binding.describeInput.getText().toString().equals(defaultDescribe)) {
                json.put("describe", cycleReminderSettingActivity.describe);
            }
            // Text equal to the default is stored as an empty string, so that initData later
            // regenerates the default from the current day through setDefaultDescribe.
            if (cycleReminderSettingActivity.binding.describeInput.getText().toString().equals(defaultDescribe)) {
                json.put("describe", "");
            }
        } catch (JSONException e) {
            // If any put fails, the reminder is written as an empty object, plus notiSwitch for
            // end and daily; hour, minute and day are dropped for this save.
            json = new JSONObject();
            e.printStackTrace();
        }
        // Switch on: the bit-flag kinds OR in their bit (flags 0 with model 4 become 4), while end
        // and daily set notiSwitch to 1. Each kind then writes its JSON to its own preference.
        if (cycleReminderSettingActivity.switchOn) {
            int onModel = cycleReminderSettingActivity.model;
            if (onModel != 64) {
                if (onModel != 14) {
                    if (onModel != 32) {
                        if (onModel != 1) {
                            if (onModel != 2) {
                                if (onModel == 4) {
                                    cycleReminderSettingActivity.reminderFlags |= 4;
                                    LanguageUtil.setOvulationReminderJson(cycleReminderSettingActivity, json.toString());
                                }
                            } else {
                                cycleReminderSettingActivity.reminderFlags |= 2;
                                LanguageUtil.setFertilityReminderJson(cycleReminderSettingActivity, json.toString());
                            }
                        } else {
                            cycleReminderSettingActivity.reminderFlags |= 1;
                            LanguageUtil.setStartReminderJson(cycleReminderSettingActivity, json.toString());
                        }
                    } else {
                        cycleReminderSettingActivity.savedSwitch = true;
                        try {
                            json.put("notiSwitch", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LanguageUtil.setEndReminderJson(cycleReminderSettingActivity, json.toString());
                    }
                } else {
                    cycleReminderSettingActivity.savedSwitch = true;
                    try {
                        json.put("notiSwitch", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LanguageUtil.setDailyReminderJson(cycleReminderSettingActivity, json.toString());
                    // Daily-only analytics, split by whether the screen was opened from the daily
                    // log.
                    if (cycleReminderSettingActivity.fromDailyLog) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(cycleReminderSettingActivity, "notification_entracnce", "click_dailylog", "");
                        Analytics2.getInstance();
                        Analytics2.logEvent(cycleReminderSettingActivity, "notification_entracnce", "show_dailyhome", "");
                    } else {
                        Analytics2.getInstance();
                        Analytics2.logEvent(cycleReminderSettingActivity, "notification_entracnce", "show_dailysetting", "");
                    }
                    Analytics2.getInstance();
                    Analytics2.logEvent(cycleReminderSettingActivity, "notification_entracnce", "show_all", "");
                }
            } else {
                cycleReminderSettingActivity.reminderFlags |= 64;
                LanguageUtil.setInputReminderJson(cycleReminderSettingActivity, json.toString());
            }
        } else {
            // Switch off: each bit is cleared with its complement, so -5 is ~4 and flags 7 become
            // 3. End and daily write notiSwitch 0 instead.
            int offModel = cycleReminderSettingActivity.model;
            if (offModel != 64) {
                if (offModel != 14) {
                    if (offModel != 32) {
                        if (offModel != 1) {
                            if (offModel != 2) {
                                if (offModel == 4) {
                                    cycleReminderSettingActivity.reminderFlags &= -5;
                                    LanguageUtil.setOvulationReminderJson(cycleReminderSettingActivity, json.toString());
                                }
                            } else {
                                cycleReminderSettingActivity.reminderFlags &= -3;
                                LanguageUtil.setFertilityReminderJson(cycleReminderSettingActivity, json.toString());
                            }
                        } else {
                            cycleReminderSettingActivity.reminderFlags &= -2;
                            LanguageUtil.setStartReminderJson(cycleReminderSettingActivity, json.toString());
                        }
                    } else {
                        cycleReminderSettingActivity.savedSwitch = false;
                        try {
                            json.put("notiSwitch", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LanguageUtil.setEndReminderJson(cycleReminderSettingActivity, json.toString());
                    }
                } else {
                    cycleReminderSettingActivity.savedSwitch = false;
                    try {
                        json.put("notiSwitch", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LanguageUtil.setDailyReminderJson(cycleReminderSettingActivity, json.toString());
                }
            } else {
                cycleReminderSettingActivity.reminderFlags &= -65;
                LanguageUtil.setInputReminderJson(cycleReminderSettingActivity, json.toString());
            }
        }
        // Daily reminders reschedule through ReminderScheduler and do not save reminderFlags.
        // Every other kind saves the bitmask first and then refreshes its reminders.
        if (cycleReminderSettingActivity.model == 14) {
            ReminderScheduler.getInstance().updateDailyReminder(cycleReminderSettingActivity, true);
        } else {
            LanguageUtil.saveReminderFlags(cycleReminderSettingActivity.reminderFlags, cycleReminderSettingActivity);
            AppContext.getInstance().updateReminders(cycleReminderSettingActivity, true, false);
            ActivityUtil.refreshReminders(cycleReminderSettingActivity);
        }
        try {
            // The old and new JSON are compared as parsed objects rather than as strings. If
            // either parse throws, the error is logged and no change notice is sent.
            ParsedJsonObject oldObject = JsonTextParser.parse(savedJson).asObject();
            ParsedJsonObject newObject = JsonTextParser.parse(json.toString()).asObject();
            // A change in either the bitmask or this reminder's JSON triggers
            // onReminderSettingsChanged; saving unchanged values does not.
            if (oldFlags != cycleReminderSettingActivity.reminderFlags || !oldObject.equals(newObject)) {
                ReminderHelper.onReminderSettingsChanged();
            }
        } catch (Exception e) {
            ErrorReporter2.log(4, e.getMessage(), "jsonParser");
        }
        // RESULT_OK tells the calling screen that the settings were saved.
        cycleReminderSettingActivity.setResult(RESULT_OK);
        cycleReminderSettingActivity.finish();
    }

    /**
     * Back handler: it runs the notification-permission gate and the exact-alarm gate from
     * saveSettings, but not the jump to the notification page. It then either asks about unsaved
     * changes or closes without saving.
     */
    @Override
    public final void onBackAction() {
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.binding.describeInput.getWindowToken(), 0);
        try {
            // Same one-time request as in saveSettings. The back press is consumed and the screen
            // stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED && SyncPrefs.canRequestNotificationPermission(this)) {
                SyncPrefs.setCanRequestNotificationPermission(this, false);
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "systempopshow_".concat(DateFormatter.getEventSuffix(this)), "");
                if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_newuserday1", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "systempopshow_aos13newuserday1", "");
                }
                switch (this.model) {
                    case 1:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_start", "");
                        break;
                    case 2:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_fertility", "");
                        break;
                    case 4:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_ovulation", "");
                        break;
                    case 14:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_daily", "");
                        break;
                    case 32:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_end", "");
                        break;
                    case 64:
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "notification_permission", "show_input", "");
                        break;
                }
                return;
            }
            // Once the exact-alarm prompt has been shown, canAskExactAlarm is false and later back
            // presses reach the exit logic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((AlarmManager) getSystemService("alarm")).canScheduleExactAlarms() && this.canAskExactAlarm) {
                requestExactAlarmPermission();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showPrompt is set only in initData, so whether this dialog appears depends on the state
        // at load time, not on what was edited.
        if (this.showPrompt) {
            DialogUtil.showUnsavedChangesDialog(this, new DialogCallback(this, 2), new DialogCallback(this, 0));
        } else {
            finish();
        }
    }

    /**
     * Builds the screen from the state that initData loads.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ReminderSettingBinding inflatedBinding = ReminderSettingBinding.inflate(getLayoutInflater());
        this.binding = inflatedBinding;
        setContentViewCustom(inflatedBinding.root, true);
        this.scrollHelper = new AdaptiveLayoutHelper(this.binding.root, new ActivityCallback(this, 9));
        // Must run before the title, switch and pickers are set up, because they all read model,
        // switchOn, day, hour, minute and describe.
        initData();
        BaseActivity2.adjustTopBar(this.binding.root, this.binding.topBar);
        this.binding.backButton.setOnClickListener(new ReminderClickListener(this, 0));
        // Title and subtitle are chosen per kind; end and daily hide the subtitle, and an unknown
        // kind keeps the layout's defaults.
        int currentModel = this.model;
        if (currentModel != 64) {
            if (currentModel != 14) {
                if (currentModel != 32) {
                    if (currentModel != 1) {
                        if (currentModel != 2) {
                            if (currentModel == 4) {
                                this.binding.titleText.setText(R.string.ovulation_reminder_title);
                                this.binding.subtitleText.setVisibility(View.VISIBLE);
                                this.binding.subtitleText.setText(getString(R.string.ovulation_reminder_subtitle));
                            }
                        } else {
                            this.binding.titleText.setText(R.string.fertility_reminder_title);
                            this.binding.subtitleText.setVisibility(View.VISIBLE);
                            this.binding.subtitleText.setText(getString(R.string.fertility_reminder_subtitle));
                        }
                    } else {
                        this.binding.titleText.setText(R.string.start_reminder_title);
                        this.binding.subtitleText.setVisibility(View.VISIBLE);
                        this.binding.subtitleText.setText(getString(R.string.start_reminder_subtitle));
                    }
                } else {
                    this.binding.titleText.setText(R.string.end_reminder_title);
                    this.binding.subtitleText.setVisibility(View.GONE);
                }
            } else {
                this.binding.titleText.setText(R.string.daily_reminder_title);
                this.binding.subtitleText.setVisibility(View.GONE);
            }
        } else {
            this.binding.titleText.setText(R.string.input_reminder_title);
            this.binding.subtitleText.setVisibility(View.VISIBLE);
            this.binding.subtitleText.setText(getString(R.string.input_reminder_subtitle));
        }
        this.binding.dayLayout.setAlpha(this.switchOn ? 1.0f : 0.3f);
        this.binding.timeLayout.setAlpha(this.switchOn ? 1.0f : 0.3f);
        this.binding.describeLayout.setAlpha(this.switchOn ? 1.0f : 0.3f);
        this.binding.switchCompat.setChecked(this.switchOn);
        // The day, time and description rows above are drawn at full alpha only while the switch
        // is on (0.3 otherwise); the switch row gets its click handler here.
        this.binding.switchRow.setOnClickListener(new ReminderClickListener(this, 1));
        int pickerModel = this.model;
        // End and daily reminders have no day offset, so their picker section is hidden and day
        // keeps its loaded value (0 by default for daily).
        if (pickerModel == 32 || pickerModel == 14) {
            this.binding.dayPickerLayout.setVisibility(View.GONE);
        } else {
            this.binding.dayPickerLayout.setVisibility(View.VISIBLE);
            int titleModel = this.model;
            if (titleModel == 64) {
                // Input reminders use their own title format; the other kinds use a pluralized
                // string with day as the count.
                this.binding.dayTitleText.setText(PluralText.formatInputDayTitle(this.day, this));
            } else {
                this.binding.dayTitleText.setText(getString(PluralText.pickPluralRes(this, this.day, R.string.days_before_one, R.string.days_before, R.string.days_before_2), Integer.valueOf(this.day)));
            }
            this.binding.dayDescText.setText(PluralText.formatDayDescription(this.day, this));
            this.binding.dayLayout.setOnClickListener(new ReminderClickListener(this, 2));
            this.binding.dayRow.setVisibility(View.GONE);
            // Picker range is 0..99; dayRow starts hidden and the day layout's click listener is
            // the only wiring that could show it.
            ViewBinder.setupPicker(this.binding.dayPicker, 0, 99, false);
            NumberPickerUtil.setValue(this.binding.dayPicker, this.day);
            this.binding.dayPicker.setOnValueChangedListener(new ValueChangedListener(this, 14));
        }
        TextView timeText = this.binding.timeText;
        int timeHour = this.hour;
        int timeMinute = this.minute;
        // 24-hour devices format the time with the app's language locale, while 12-hour format is
        // forced to English, so 20:05 shows as "08:05 PM".
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
        LocaleTextUtil.setTimeText(timeHour, timeMinute,
                DateFormat.is24HourFormat(this) ? new SimpleDateFormat("HH:mm", locale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                timeText);
        this.binding.timeLayout.setOnClickListener(new ReminderClickListener(this, 3));
        this.binding.timePickerContainer.setVisibility(View.GONE);
        int pickerHour = this.hour;
        int pickerMinute = this.minute;
        // Hour, minute and AM/PM pickers start from the loaded time and all report changes through
        // one listener bound to this activity.
        ViewBinder.setupTimePickers(this, pickerHour, pickerMinute, this.binding.hourPicker, this.binding.minutePicker, this.binding.amPmPicker, new ValueChangeListener(this, 16));
        this.binding.describeInput.setText(this.describe);
        this.binding.describeInput.setSelection(this.binding.describeInput.getText().length());
        this.binding.describeInput.setEnabled(this.switchOn);
        this.binding.describeInput.addTextChangedListener(new TextWatcherAdapter(this, 3));
        this.binding.topBar.setOnClickListener(new ReminderClickListener(this, 4));
        // Dimension changes are delivered to a listener bound to this activity.
        watchAdaptiveDimensions(new DimensionChangeListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Notifies ActivityNavigator after the base class teardown.
        ActivityNavigator.onActivityDestroyed(this);
    }

    // Request code 100: the POST_NOTIFICATIONS runtime permission request
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String eventAction;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the prompt sent with code 100 from saveSettings or onBackAction. Like
        // onActivityResult, it only logs outcomes and does not retry the save.
        if (requestCode == 100) {
            // The outcome is taken from areNotificationsBlocked, not from grantResults.
            boolean notificationsBlocked = CoroutineScopeFactory.areNotificationsBlocked(this);
            Analytics2.getInstance();
            StringBuilder sb = new StringBuilder();
            // Unlike onActivityResult, a generic event is logged for both outcomes, for example
            // "notallow_" followed by the suffix.
            sb.append(!notificationsBlocked ? "allow_" : "notallow_");
            sb.append(DateFormatter.getEventSuffix(this));
            Analytics2.logEvent(this, "notification_permission", sb.toString(), "");
            if (!notificationsBlocked && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }
            switch (this.model) {
                case 1:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_start";
                    } else {
                        eventAction = "allow_start";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 2:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_fertility";
                    } else {
                        eventAction = "allow_fertility";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 4:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_ovulation";
                    } else {
                        eventAction = "allow_ovulation";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 14:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_daily";
                    } else {
                        eventAction = "allow_daily";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 32:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_end";
                    } else {
                        eventAction = "allow_end";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
                case 64:
                    Analytics2.getInstance();
                    if (notificationsBlocked) {
                        eventAction = "notallow_input";
                    } else {
                        eventAction = "allow_input";
                    }
                    Analytics2.logEvent(this, "notification_permission", eventAction, "");
                    break;
            }
            // Same AdPrefs record and core event logic as in onActivityResult.
            if (!notificationsBlocked && DateFormatter.isNewUser(this)) {
                AdPrefs.recordNotificationAllowed(this);
            }
            if (AdPrefs.hasNotificationAllowedRecord(this) && DateFormatter.isFirstDay(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Text the user typed is kept, and an unchanged box is not set again, so the text watcher
        // does not mark it as edited.
        if (this.describeChanged || this.binding.describeInput.getText().toString().equals(this.describe == null ? "" : this.describe)) {
            return;
        }
        // setText below resets the cursor, so the old position is saved and then clamped to the
        // new length, because setSelection beyond the text length throws.
        int selectionStart = this.binding.describeInput.getSelectionStart();
        this.binding.describeInput.setText(this.describe);
        if (selectionStart > this.binding.describeInput.getText().length()) {
            selectionStart = this.binding.describeInput.getText().length();
        }
        this.binding.describeInput.setSelection(selectionStart);
    }

    @Override
    public final void setTAG() {
        TAG = "CycleSettingActivity";
    }

    /**
     * Opens the daily reminder editor (model 14) from the daily log with request code 0; the
     * fromDailyLog extra changes the analytics logged in initData and saveSettings.
     */
    public static void launchFromDailyLog(Activity activity) {
        Intent intent = new Intent(activity, CycleReminderSettingActivity.class);
        intent.putExtra("model", 14);
        intent.putExtra("fromDailyLog", true);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public final void initData() {
        String savedJson;
        // Shared state is loaded first: the reminder bitmask and the stored end-reminder switch.
        this.reminderFlags = LanguageUtil.getReminderFlags(this);
        this.savedSwitch = LanguageUtil.getEndReminderSwitch(this);
        // A missing extra means model 1, the start reminder.
        this.model = getIntent().getIntExtra("model", 1);
        this.fromDailyLog = getIntent().getBooleanExtra("fromDailyLog", false);
        // Base defaults. Each kind below overrides day, and stored JSON overrides all three.
        this.day = 1;
        this.hour = 0;
        this.minute = 0;
        int currentModel = this.model;
        if (currentModel != 64) {
            if (currentModel != 14) {
                if (currentModel != 32) {
                    if (currentModel != 1) {
                        if (currentModel != 2) {
                            if (currentModel != 4) {
                                savedJson = "";
                            } else {
                                this.switchOn = true;
                                // The back prompt shows only when this kind's bit is clear,
                                // meaning the reminder is currently off. With flags 3 and model 4,
                                // 3 & 4 = 0, so the prompt shows.
                                this.showPrompt = (this.reminderFlags & 4) != 4;
                                this.day = 2;
                                savedJson = LanguageUtil.getOvulationReminderJson(this);
                            }
                        } else {
                            this.switchOn = true;
                            this.showPrompt = (this.reminderFlags & 2) != 2;
                            this.day = 2;
                            savedJson = LanguageUtil.getFertilityReminderJson(this);
                        }
                    } else {
                        this.switchOn = true;
                        this.showPrompt = (this.reminderFlags & 1) != 1;
                        this.day = 2;
                        savedJson = LanguageUtil.getStartReminderJson(this);
                    }
                } else {
                    this.switchOn = true;
                    // End and daily compare savedSwitch with the switch stored by LanguageUtil
                    // instead of testing a bit.
                    this.showPrompt = this.savedSwitch != LanguageUtil.getEndReminderSwitch(this);
                    this.day = 2;
                    savedJson = LanguageUtil.getEndReminderJson(this);
                }
            } else {
                this.switchOn = true;
                this.showPrompt = this.savedSwitch != LanguageUtil.getDailyReminderSwitch(this);
                this.day = 0;
                savedJson = LanguageUtil.getDailyReminderJson(this);
            }
        } else {
            this.switchOn = true;
            this.showPrompt = (this.reminderFlags & 64) != 64;
            this.day = 2;
            savedJson = LanguageUtil.getInputReminderJson(this);
        }
        // An unknown model also reaches this branch with an empty string, leaving switchOn false
        // and the time at 12:00.
        if (savedJson.equals("")) {
            Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());
            int defaultModel = this.model;
            if (defaultModel == 32 || defaultModel == 14) {
                this.hour = 20;
                this.minute = 0;
            } else {
                this.hour = 12;
                this.minute = 0;
            }
        } else {
            try {
                JSONObject jSONObject = new JSONObject(savedJson);
                // optInt keeps the defaults above for missing keys, and a missing "describe"
                // yields an empty string. A malformed string is caught and leaves every default in
                // place.
                this.day = jSONObject.optInt("day", this.day);
                this.hour = jSONObject.optInt("hour", this.hour);
                this.minute = jSONObject.optInt("minute", this.minute);
                this.describe = jSONObject.optString("describe");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fills describe with the kind's default when the stored one is empty or missing.
        setDefaultDescribe();
        if (this.fromDailyLog) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_entracnce", "show_dailylog", "");
        }
    }

    /**
     * Opens this app's notification settings with request code 4 so that onActivityResult can log
     * the outcome. If the first launch throws, it falls back to the app details page. The show
     * events below are logged whether or not either page opened.
     */
    public final void openNotificationSettings(CycleReminderSettingActivity cycleReminderSettingActivity) {
        try {
            Intent intent = new Intent();
            // Only API 26+ gets the package and channel extras; the app_package and app_uid extras
            // below are added on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", cycleReminderSettingActivity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", cycleReminderSettingActivity.getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            }
            intent.putExtra("app_package", cycleReminderSettingActivity.getPackageName());
            intent.putExtra("app_uid", cycleReminderSettingActivity.getApplicationInfo().uid);
            cycleReminderSettingActivity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(cycleReminderSettingActivity, "jumpToNotificationSetting Error " + e);
            try {
                Intent detailsIntent = new Intent();
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                detailsIntent.setData(Uri.fromParts("package", cycleReminderSettingActivity.getPackageName(), null));
                cycleReminderSettingActivity.startActivityForResult(detailsIntent, 4);
            } catch (Exception retryError) {
                retryError.printStackTrace();
                ErrorLogger.getInstance().log(cycleReminderSettingActivity, "jumpToNotificationSetting Error Second" + retryError);
            }
        }
        // Per-kind show_ event, followed by the systempageshow_ events.
        switch (this.model) {
            case 1:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_start", "");
                break;
            case 2:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_fertility", "");
                break;
            case 4:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_ovulation", "");
                break;
            case 14:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_daily", "");
                break;
            case 32:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_end", "");
                break;
            case 64:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "show_input", "");
                break;
        }
        Analytics2.getInstance();
        Analytics2.logEvent(this, "notification_permission", "systempageshow_".concat(DateFormatter.getEventSuffix(this)), "");
        if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.matchesNewUserDayOne(this)) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
        }
    }

    /**
     * Shows the exact-alarm explanation dialog. canAskExactAlarm is cleared whether the dialog
     * shows or throws, so the gates in saveSettings and onBackAction never ask twice on this
     * screen.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showMessageDialog(this, R.string.exact_alarm_permission_message, R.string.ok, new DialogCallback(this, 1));
            this.canAskExactAlarm = false;
        } catch (Exception e) {
            // If the dialog cannot be shown, the user is sent straight to the system page and the
            // exception is reported.
            e.printStackTrace();
            this.canAskExactAlarm = false;
            // Fall back to the system page for the exact alarm permission
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + getPackageName()));
            intent.addFlags(268435456);
            startActivity(intent);
            // ErrorReporter's shared instance is created lazily with these starting values before
            // the report is sent.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.state = -2;
                reporter.lastCode = -1;
                reporter.lastIndex = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter instance = ErrorReporter.instance;
            instance.report(this, e);
        }
    }

    /**
     * Fills describe only when it is empty, so typed or stored text is never replaced. Daily, end
     * and input get fixed strings; start, fertility and ovulation pick a plural resource for day
     * and format day into it. This must stay in step with the defaultDescribe that saveSettings
     * builds.
     */
    public final void setDefaultDescribe() {
        if (TextUtils.isEmpty(this.describe)) {
            int kind = this.model;
            if (kind != 64) {
                if (kind == 14) {
                    this.describe = getString(R.string.daily_reminder_text);
                    return;
                }
                if (kind == 32) {
                    this.describe = getString(R.string.end_reminder_text);
                    return;
                }
                if (kind == 1) {
                    this.describe = getString(PluralText.pickPluralRes(this, this.day, R.string.start_reminder_text_one, R.string.start_reminder_text, R.string.start_reminder_text_2), Integer.valueOf(this.day));
                    return;
                } else if (kind == 2) {
                    this.describe = getString(PluralText.pickPluralRes(this, this.day, R.string.fertility_reminder_text_one, R.string.fertility_reminder_text, R.string.fertility_reminder_text_2), Integer.valueOf(this.day));
                    return;
                } else {
                    if (kind == 4) {
                        this.describe = getString(PluralText.pickPluralRes(this, this.day, R.string.ovulation_reminder_text_one, R.string.ovulation_reminder_text, R.string.ovulation_reminder_text_2), Integer.valueOf(this.day));
                        return;
                    }
                    return;
                }
            }
            // Reached only for model 64, because every other path above returns.
            this.describe = getString(R.string.input_reminder_text);
        }
    }
}
