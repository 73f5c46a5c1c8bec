/*
 * Edits the water reminder: time window, interval, message, vibration and sound. initData loads
 * the fields from a JSON string in AppContext2 or from defaults; onCreate binds them to pickers,
 * switches and a text field whose listeners call back here; checkNotificationAndSave packs them
 * back into JSON, stores it, reschedules and returns RESULT_OK. Saving and back first check
 * notification and, on API 31+, exact-alarm permission, and each check may leave for a system page
 * whose result arrives in onRequestPermissionsResult or onActivityResult. Sound and vibration come
 * from the stored values or from notification channel 11, depending on
 * RingtoneHelper.isChannelSupported.
 */
package com.dralavia.periodcalendar.newui.ui.entry.water;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dralavia.periodcalendar.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics2;
import unnamed.ActivityUtil;
import unnamed.AdAnalytics;
import app.backup2.AdPrefs;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AppContext2;
import unnamed.BaseActivity2;
import unnamed.SyncPrefs;
import unnamed.CoroutineScopeFactory;
import unnamed.DateFormatter;
import unnamed.PluralText;
import unnamed.DescriptionWatcher;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.EndTimeListener;
import unnamed.IntervalPickerListener;
import unnamed.LayoutCallback;
import unnamed.ActivityLayoutCallback;
import unnamed.NotificationHelper;
import unnamed.NumberPickerUtil;
import unnamed.PermissionDialogAction;
import unnamed.RingtoneHelper;
import unnamed.RingtoneUtil;
import unnamed.ReminderClickListener;
import unnamed.ReminderScheduler;
import unnamed.StartTimeListener;
import unnamed.UriUtil;
import unnamed.ViewBinder;
import unnamed.WaterReminderBinding;

public class WaterReminderActivity extends BaseActivity2 {

    public AdaptiveLayoutHelper layoutWatcher;
    public WaterReminderBinding binding;

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Hour and minute pairs, packed as hour*100+minute in the stored JSON.
     */
    public int startHour, startMinute;
    public int endHour, endMinute;
    /**
     * Minutes between reminders; the picker covers 30 to 240 in steps of 30.
     */
    public int intervalMinutes;
    public String description = "";
    public boolean vibrateEnabled = false;
    /**
     * ringtoneUri and ringtonePath together describe the sound; both empty means no sound and the
     * off state in the ringtone row.
     */
    public String ringtoneUri = "";
    public String ringtonePath = "";
    /**
     * Always set true by initData; drives the dimming and description editing in onCreate and is
     * the flag that saving stores.
     */
    public boolean remindersEnabled;

    /**
     * Cleared once the exact-alarm prompt is shown, so it appears at most once per activity
     * instance and a second back or save goes through.
     */
    public boolean canPromptExactAlarm = true;
    /**
     * When set before leaving for another page, onResume clears it and re-reads the channel sound.
     */
    public boolean awaitingSettingsReturn = false;
    /**
     * When true, back asks through a dialog instead of leaving.
     */
    public boolean hasPendingChanges = false;

    /**
     * Uses request code 0, the one NewWaterSettingActivity checks for RESULT_OK.
     */
    public static void openForResult(Activity activity) {
        Intent intent = new Intent(activity, WaterReminderActivity.class);
        activity.startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }

    /**
     * On API 31+ without exact-alarm access, the first back only shows the permission prompt and
     * stays; exceptions here are swallowed so back still proceeds.
     */
    @Override public final void handleBack() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager =
                        (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                boolean isScheduled = alarmManager.canScheduleExactAlarms();
                if (!isScheduled && canPromptExactAlarm) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPendingChanges) {
            DialogUtil.showUnsavedChangesDialog(this, new PermissionDialogAction(this, 0), new PermissionDialogAction(this, 1));
        } else {
            // Leaving without changes still reschedules, so reminders follow whatever is stored.
            ReminderScheduler.getInstance().schedule(this, true);
            finish();
        }
    }

    @Override
    public final void setTAG() {
        TAG = "WaterReminderActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WaterReminderBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        layoutWatcher = new AdaptiveLayoutHelper(binding.root, new LayoutCallback(this, 20));

        initData();

        BaseActivity2.applyInsets(binding.root, binding.saveButton);
        
        binding.backButton.setOnClickListener(new ReminderClickListener(this, 3));
        // Alpha 0.3 dims the rows when reminders are off; since initData always sets
        // remindersEnabled true, they start fully opaque.
        binding.startTimeLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.endTimeLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.intervalLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.descriptionLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.vibrateLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.ringtoneLayout.setAlpha(remindersEnabled ? 1.0f : 0.3f);
        binding.enableSwitch.setChecked(remindersEnabled);
        binding.enableLayout.setOnClickListener(new ReminderClickListener(this, 4));
        binding.startTimeText.setText(PluralText.formatTime(this, startHour, startMinute));
        binding.startTimeLayout.setOnClickListener(new ReminderClickListener(this, 5));
        binding.startPickerLayout.setVisibility(View.GONE);

        // Hour, minute and period pickers start at the loaded time; StartTimeListener is handed
        // their changes.
        ViewBinder.setupTimePickers(this, startHour, startMinute,
                binding.startHourPicker, binding.startMinutePicker, binding.startPeriodPicker, new StartTimeListener(this));

        binding.endTimeText.setText(PluralText.formatTime(this, endHour, endMinute));
        binding.endTimeLayout.setOnClickListener(new ReminderClickListener(this, 6));
        binding.endPickerLayout.setVisibility(View.GONE);

        ViewBinder.setupTimePickers(this, endHour, endMinute,
                binding.endHourPicker, binding.endMinutePicker, binding.endPeriodPicker, new EndTimeListener(this));

        // Minutes shown as fractional hours: 90 appears as 1.5.
        binding.intervalText.setText(PluralText.formatHours(this, intervalMinutes / 60f));
        binding.intervalLayout.setOnClickListener(new ReminderClickListener(this, 7));
        binding.intervalPickerLayout.setVisibility(View.GONE);

        // 8 labels from 0.5 to 4 hours (0.5 + 0.5*7).
        String[] intervalLabels = new String[8];
        for (int i = 0; i < intervalLabels.length; i++) {
            intervalLabels[i] = PluralText.formatHours(this, 0.5f + 0.5f * i);
        }
        
        // Same one-slot collapse as the other pickers, so the old range never points past the new
        // label array.
        binding.intervalPicker.setMinValue(0);
        binding.intervalPicker.setMaxValue(0);
        binding.intervalPicker.setDisplayedValues(intervalLabels);
        binding.intervalPicker.setMinValue(0);
        binding.intervalPicker.setMaxValue(intervalLabels.length - 1);
        // Position from minutes: 30 gives 0, 60 gives 1, 240 gives 7.
        NumberPickerUtil.setPickerValue(binding.intervalPicker, (intervalMinutes - 30) / 30);
        binding.intervalPicker.setOnValueChangedListener(new IntervalPickerListener(this));

        // An empty description shows a default string resource, while the description field itself
        // stays empty unless the watcher changes it.
        if (description.equals("")) {
            binding.descriptionEdit.setText(getString(R.string.time_to_drink_water));
        } else {
            binding.descriptionEdit.setText(description);
        }
        // Puts the cursor at the end of the text.
        binding.descriptionEdit.setSelection(binding.descriptionEdit.getText().toString().length());
        binding.descriptionEdit.setEnabled(remindersEnabled);
        // Attached after the initial setText so filling the box does not count as an edit.
        binding.descriptionEdit.addTextChangedListener(new DescriptionWatcher(this, 24));

        binding.vibrateSwitch.setChecked(vibrateEnabled);
        binding.vibrateLayout.setOnClickListener(new ReminderClickListener(this, 0));

        // Runs after the vibrate switch is set because, on the channel path, it overwrites
        // vibrateEnabled and that switch from the channel.
        refreshRingtone();

        binding.ringtoneLayout.setOnClickListener(new ReminderClickListener(this, 1));
        binding.saveButton.setOnClickListener(new ReminderClickListener(this, 2));

        watchAdaptiveDimensions(new ActivityLayoutCallback(this, 0));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code passed to requestPermissions in checkNotificationAndSave; this handler
        // only logs the outcome and marks the permission for new users, and does not itself
        // continue the save.
        if (requestCode == 100) {
            boolean notificationsBlocked = CoroutineScopeFactory.isNotificationBlocked(this);

            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission",
                    (!notificationsBlocked ? "allow" : "notallow") + "_water", "");
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission",
                    (!notificationsBlocked ? "allow_" : "notallow_") + DateFormatter.getDayLabel(this), "");

            // Day-one events fire only when notifications are allowed for a new user on the first
            // day of a recent install; the Android 13 variant also needs API 33+.
            if (!notificationsBlocked &&
                    DateFormatter.isNewUser(this) &&
                    DateFormatter.isFirstDay(this) &&
                    DateFormatter.isRecentInstall(this)) {
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                }
            }

            if (!notificationsBlocked && DateFormatter.isNewUser(this)) {
                AdPrefs.setNotificationAllowed(this);
            }

            // The core event reads the stored allowed mark, so it can fire on the first day for a
            // user marked earlier.
            if (AdPrefs.isNotificationAllowed(this) && DateFormatter.isFirstDay(this)) {
                PluralText.logEvent(this, "notification1", "core_event");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 comes back from openNotificationSettings; its result code is ignored and the
        // blocked state is checked again instead.
        if (requestCode != DEFAULT_REQUEST_CODE) {
            if (requestCode == 4) {
                boolean notificationsBlocked = CoroutineScopeFactory.isNotificationBlocked(this);

                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission",
                        (!notificationsBlocked ? "allow" : "notallow") + "_water", "");

                if (!notificationsBlocked) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "allow_" + DateFormatter.getDayLabel(this), "");

                    if (DateFormatter.isNewUser(this) &&
                            DateFormatter.isFirstDay(this) &&
                            DateFormatter.isRecentInstall(this)) {
                        Analytics2.prepare();
                        Analytics2.logEvent(this, "notification_permission", "allow_newuserday1", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Analytics2.prepare();
                            Analytics2.logEvent(this, "notification_permission", "allow_aos13newuserday1", "");
                        }
                    }
                }

                if (!notificationsBlocked && DateFormatter.isNewUser(this)) {
                    AdPrefs.setNotificationAllowed(this);
                }

                if (AdPrefs.isNotificationAllowed(this) && DateFormatter.isFirstDay(this)) {
                    PluralText.logEvent(this, "notification1", "core_event");
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Request 0 with RESULT_OK carries the picked sound; the channel id string is built
            // from 11 as in refreshRingtone.
            String channelName = String.valueOf(11);
            // Any picker result counts as a change, even one that clears the sound.
            hasPendingChanges = true;
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            // A pick is kept only if the URI is non-null, resolves to a Ringtone and channel 11 is
            // not blocked; any failure clears both fields and shows the off state.
            if (uri != null) {
                RingtoneHelper.prepare();
                if (!RingtoneHelper.isChannelBlocked(this, channelName)) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    if (ringtone != null) {
                        RingtoneHelper.prepare();
                        if (!RingtoneHelper.isChannelBlocked(this, channelName)) {
                            ringtoneUri = uri.toString();
                            ringtonePath = UriUtil.getPath(this, uri);
                            binding.ringtoneText.setText(ringtone.getTitle(this));
                            binding.ringtoneSwitch.setChecked(true);
                            return;
                        }
                    }
                    ringtonePath = "";
                    ringtoneUri = "";
                    binding.ringtoneText.setText(getString(R.string.ringtone_none));
                    binding.ringtoneSwitch.setChecked(false);
                    return;
                }
            }
            ringtonePath = "";
            ringtoneUri = "";
            binding.ringtoneText.setText(getString(R.string.ringtone_none));
            binding.ringtoneSwitch.setChecked(false);
        }
    }

    @Override
    public final void initData() {
        // An empty string means nothing has been stored yet, so defaults are used.
        String waterJson = AppContext2.getWaterReminderJson(this);
        if (waterJson.equals("")) {
            startHour = 10;
            startMinute = 0;
            endHour = 21;
            endMinute = 0;
            intervalMinutes = 60;
            description = "";
            ringtonePath = "";
            vibrateEnabled = true;
            // Only these first-run defaults take the system notification sound; the parse-error
            // path below leaves the sound empty.
            Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (defaultRingtone != null) {
                ringtoneUri = defaultRingtone.toString();
            }
        } else {
            try {
                JSONObject json = new JSONObject(waterJson);
                // Times are unpacked from hour*100+minute: 2130 becomes hour 21, minute 30.
                // Missing keys fall back to 10:00, 21:00 and 60 minutes.
                int startTime = json.optInt("startTime", 1000);
                startHour = startTime / 100;
                startMinute = startTime % 100;
                int endTime = json.optInt("endTime", 2100);
                int endHour2 = endTime / 100;
                endMinute = endTime % 100;
                endHour = endHour2;
                intervalMinutes = json.optInt("interval", 60);
                description = json.optString("describe", "");
                ringtonePath = json.optString("ringPath", "");
                ringtoneUri = json.optString("ringUrl", "");
                vibrateEnabled = json.optBoolean("isVibrate", true);
            } catch (JSONException e) {
                e.printStackTrace();
                startHour = 10;
                startMinute = 0;
                endHour = 21;
                endMinute = 0;
                intervalMinutes = 60;
                description = "";
                ringtonePath = "";
                ringtoneUri = "";
                vibrateEnabled = true;
            }
        }
        // Opening this screen always turns reminders on; if the stored flag is off, that
        // difference counts as a pending change, so back will ask before discarding it.
        remindersEnabled = true;
        hasPendingChanges = !AppContext2.isWaterReminderOn(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On return from a page opened with this flag set, the channel may have changed, so the
        // sound is re-read and treated as edited.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false;
            hasPendingChanges = true;
            refreshRingtone();
        }
    }

    /**
     * Both callers pass this activity; request code 4 lets onActivityResult re-check notifications
     * when the user returns.
     */
    public final void openNotificationSettings(WaterReminderActivity context) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 26+ the app's notification page is addressed by package; the app_package
                // and app_uid extras are added on every version.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                }

                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivityForResult(intent, 4);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().log(context, "jumpToNotificationSetting Error " + e);

                try {
                    Intent fallback = new Intent();
                    fallback.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    fallback.setData(Uri.fromParts("package",
                            context.getPackageName(), null));
                    context.startActivityForResult(fallback, 4);
                } catch (Exception inner) {
                    inner.printStackTrace();
                    ErrorLogger.getInstance().log(context, "jumpToNotificationSetting Error Second" + inner);
                }
            }

            // Show events are logged whenever context is non-null, whether or not a page actually
            // opened.
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission", "show_water", "");
            Analytics2.prepare();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_" + DateFormatter.getDayLabel(this), "");

            if (DateFormatter.isNewUser(this) &&
                    DateFormatter.isFirstDay(this) &&
                    DateFormatter.isRecentInstall(this)) {
                Analytics2.prepare();
                Analytics2.logEvent(this, "notification_permission", "systempageshow_newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "systempageshow_aos13newuserday1", "");
                }
            }
        }
    }

    /**
     * Checks run in order: runtime notification permission on API 33+, blocked notifications, the
     * system enabled flag below API 33, then exact alarms on API 31+. Each check that acts returns
     * without saving, and an exception in any check falls through to saving.
     */
    public final void checkNotificationAndSave() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                int permissionState =
                        checkSelfPermission("android.permission.POST_NOTIFICATIONS");
                // -1 is PERMISSION_DENIED; the system prompt is used only while SyncPrefs
                // still allows asking, and that allowance is cleared first so later saves go on to
                // the blocked check.
                if (permissionState == -1 && SyncPrefs.canAskNotificationPermission(this)) {
                    SyncPrefs.setCanAskNotificationPermission(this, false);
                    requestPermissions(
                            new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);

                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission", "show_water", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "notification_permission",
                            "systempopshow_" + DateFormatter.getDayLabel(this), "");

                    if (DateFormatter.isNewUser(this) &&
                            DateFormatter.isFirstDay(this) &&
                            DateFormatter.isRecentInstall(this)) {
                        Analytics2.prepare();
                        Analytics2.logEvent(this, "notification_permission",
                                "systempopshow_newuserday1", "");
                        Analytics2.prepare();
                        Analytics2.logEvent(this, "notification_permission",
                                "systempopshow_aos13newuserday1", "");
                    }
                    return;
                }

                AdAnalytics.prepare();
                if (CoroutineScopeFactory.isNotificationBlocked(this)) {
                    openNotificationSettings(this);
                    return;
                }
            }

            if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
                NotificationHelper helper = new NotificationHelper(this);
                boolean enabled = helper.notificationManager.areNotificationsEnabled();
                if (!enabled) {
                    openNotificationSettings(this);
                    return;
                }
            }

            if (sdkInt >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager =
                        (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                boolean permit = alarmManager.canScheduleExactAlarms();
                if (!permit && canPromptExactAlarm) {
                    requestExactAlarmPermission();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Build JSON config
        JSONObject config = new JSONObject();
        try {
            // 9:05 packs to 905; initData reverses this with /100 and %100.
            int startTime = startHour * 100 + startMinute;
            config.put("startTime", startTime);
            int endTime = endHour * 100 + endMinute;
            config.put("endTime", endTime);
            config.put("interval", intervalMinutes);
            config.put("describe", description);
            config.put("ringPath", ringtonePath);
            config.put("ringUrl", ringtoneUri);
            config.put("isVibrate", vibrateEnabled);
        } catch (JSONException e) {
            // On a JSON failure an empty object is stored; initData then parses "{}" and every
            // default applies, with no sound.
            config = new JSONObject();
            e.printStackTrace();
        }

        // Flag and JSON are written before scheduling so the scheduler runs after they are stored;
        // RESULT_OK tells NewWaterSettingActivity to re-read the flag.
        AppContext2.setWaterReminderOn(this, remindersEnabled);
        AppContext2.setWaterReminderJson(this, config.toString());
        ReminderScheduler.getInstance().schedule(this, true);
        ActivityUtil.notifyDataChanged(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The confirm dialog's action code 2 handles the user's answer; canPromptExactAlarm is cleared
     * whether the dialog shows or fails.
     */
    public final void requestExactAlarmPermission() {
        try {
            DialogUtil.showConfirmDialog(this, R.string.exact_alarm_permission_message, R.string.ok,
                    new PermissionDialogAction(this, 2));
            canPromptExactAlarm = false;
        } catch (Exception e) {
            e.printStackTrace();
            canPromptExactAlarm = false;

            // If the dialog cannot be shown, the system exact-alarm page for this package opens
            // directly instead.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // ErrorReporter.instance is created on first use with fixed type and codes, then
            // reused for the report.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.type = -2;
                reporter.code = -1;
                reporter.subCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter reporter = ErrorReporter.instance;
            reporter.report(this, e);
        }
    }

    /**
     * Two sources: without channel support the sound comes from the stored path and URI; with it,
     * channel 11 is the source and both vibration and sound are read back from it. Any exception
     * leaves the views as they were.
     */
    public final void refreshRingtone() {
        try {
            String channelName = String.valueOf(11);
            RingtoneHelper.prepare();
            boolean channelSupported = RingtoneHelper.isChannelSupported();
            Uri ringtoneUriParsed;
            Ringtone ringtone;
            if (!channelSupported) {
                // RingtoneUtil.parseUri may return null, which falls through to the off state.
                ringtoneUriParsed = RingtoneUtil.parseUri(ringtonePath, ringtoneUri);
                if (ringtoneUriParsed != null) {
                    ringtone = RingtoneManager.getRingtone(this, ringtoneUriParsed);
                } else {
                    ringtone = null;
                }
                if (ringtone != null) {
                    RingtoneHelper.prepare();
                    if (!RingtoneHelper.isChannelBlocked(this, channelName)) {
                        binding.ringtoneText.setText(ringtone.getTitle(this));
                        binding.ringtoneSwitch.setChecked(true);
                        return;
                    }
                }
                binding.ringtoneText.setText(getString(R.string.ringtone_none));
                binding.ringtoneSwitch.setChecked(false);
                return;
            }

            RingtoneHelper.prepare();
            NotificationChannel notificationChannel =
                    RingtoneHelper.getChannel(this, channelName);
            // The channel is created from the stored sound on first use, so the lookup below finds
            // it.
            if (notificationChannel == null) {
                RingtoneHelper.prepare();
                RingtoneHelper.createChannel(this,
                        getString(R.string.water_reminder_channel),
                        channelName,
                        RingtoneUtil.parseUri(ringtonePath, ringtoneUri),
                        true);
            }

            RingtoneHelper.prepare();
            NotificationChannel channel = RingtoneHelper.getChannel(this, channelName);
            // Vibration counts as on only if the channel vibrates and is not blocked.
            if (channel.shouldVibrate()) {
                RingtoneHelper.prepare();
                vibrateEnabled = !RingtoneHelper.isChannelBlocked(this, channelName);
            } else {
                vibrateEnabled = false;
            }
            binding.vibrateSwitch.setChecked(vibrateEnabled);
            ringtoneUriParsed = channel.getSound();
            ringtone = null;
            if (ringtoneUriParsed != null) {
                ringtone = RingtoneManager.getRingtone(this, ringtoneUriParsed);
            }

            // The channel's sound overwrites the stored fields here, so the next save writes what
            // the channel actually uses.
            if (ringtoneUriParsed != null && ringtone != null) {
                RingtoneHelper.prepare();
                if (!RingtoneHelper.isChannelBlocked(this, channelName)) {
                    ringtoneUri = ringtoneUriParsed.toString();
                    ringtonePath = UriUtil.getPath(this, ringtoneUriParsed);
                    binding.ringtoneText.setText(ringtone.getTitle(this));
                    binding.ringtoneSwitch.setChecked(true);
                    return;
                }
            }
            // No sound on the channel, an unresolved ringtone or a blocked channel clears both
            // fields.
            ringtonePath = "";
            ringtoneUri = "";
            binding.ringtoneText.setText(getString(R.string.ringtone_none));
            binding.ringtoneSwitch.setChecked(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
