/*
 * Lets the user edit how reminders fire for one contraceptive item: the time, the notification
 * text, a removal or replacement text for rings and IUDs, snooze, vibration and ringtone. onCreate
 * runs findView, initData and initView in that order: the first binds the views, the second
 * unpacks the Pill from the launching intent into a type-specific wrapper held in currentPill and
 * fills the views, and the third attaches the listeners that edit currentPill. Where
 * ReminderManager reports support, vibration and sound are read from a per-pill notification
 * channel rather than from the pill's own alert setting. Leaving through Home or Done may first
 * ask for the exact-alarm permission once, then saves through AppConfig.pillReminder and counts
 * new reminders.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillImplant;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.setting.SnoozeActivity;

import me.ReminderScheduler;

import ne.AppConfig;
import ne.AppSessionState;

import qe.AlertDialogCompat;
import dialog.TimePickerDialog;

import rf.RingtoneUtils;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.CycleTextUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

/**
 * Relies on BaseSettingActivity for locale, TAG, setContentViewCustom and the findView, initData,
 * initView and setTAG hooks, which this class fills in.
 */
public class PillSetTimeActivity extends BaseSettingActivity {
    private RelativeLayout placeboLayout;
    private CheckBox switchCheckBox;
    private TextView timeText;
    private EditText notificationText;
    private TextView notificationTextTip;
    private LinearLayout removeLayout;
    private TextView removeTextTip;
    private TextView removeTip;
    private EditText notificationRemoveText;
    private TextView snoozeText;
    /**
     * Read from the "isNew" extra and used only by countReminderSet, so only a newly created
     * reminder raises the per-type counter.
     */
    private boolean isNew;
    /**
     * Every edit on this screen goes to this wrapper, which initData builds from pill; it stays
     * null if the pill type is not one of the six handled values.
     */
    private Pill currentPill;
    private RelativeLayout vibrateLayout;
    private CheckBox vibrateCheckBox;

    /**
     * Must stay a final field with a literal value, because onActivityResult uses it as a switch
     * case label, which Java only allows for constants.
     */
    private final int requestRingtone = 0;
    private RelativeLayout ringtoneLayout;
    private CheckBox ringtoneCheckBox;
    private TextView ringtoneName;


    private final int requestSnooze = 1;
    /**
     * Set when a tap deletes this pill's notification channel; onResume clears it and calls
     * loadRingtoneSettings, which recreates the channel and refreshes the toggles.
     */
    private boolean needsReload = false;
    /**
     * The pill exactly as received; back() hands this object, not the edited currentPill, to the
     * previous screen.
     */
    private Pill pill;
    /**
     * Passed through unchanged from the "pill_model" extra to the screen opened by back().
     */
    private int pillModelId;
    /**
     * Cleared by showExactAlarmDialog on both its paths, so the permission prompt appears at most
     * once per activity instance and the next exit attempt goes ahead.
     */
    private boolean canAskExactAlarm = true;


    /**
     * Copies the edited texts into currentPill, sends one analytics event per text field, persists
     * the pill and closes the screen.
     */
    private void saveSettings() {
        // Trimming means added leading or trailing spaces alone do not count as a change in the
        // default-text comparisons below.
        currentPill.setDescribe(notificationText.getText().toString().trim());
        // Only the ring (5) and IUD (11) wrappers have a remove tip, and only their setup methods
        // show the remove layout, so other types skip this field.
        switch (currentPill.getPillType()) {
            case 5: // vaginal ring
                ((PillVRing) currentPill).setRemoveTip(notificationRemoveText.getText().toString().trim());

                break;
            case 11: // IUD
                ((PillIUD) currentPill).setRemoveTip(notificationRemoveText.getText().toString().trim());
                break;
            default:
                break;
        }

//事件统计
        switch (currentPill.getPillType()) {
            case 3: // birth control pill
                if (currentPill.getDescribe().equals(getString(R.string.please_take_your_pill, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕药提醒文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕药提醒文字", "否");
                }
                break;
            case 5: // vaginal ring
                if (currentPill.getDescribe().equals(getString(R.string.v_rings_please_insert_your_ring, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕环带环文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕环带环文字", "否");
                }

                // The cast holds because initData wraps type 5 in a PillVRing through setupVRing.
                if (((PillVRing) currentPill).getRemoveTip().equals(getString(R.string.v_rings_please_remove_your_ring, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕环取环文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕环取环文字", "否");
                }
                break;
            case 9: // injection
                if (currentPill.getDescribe().equals(getString(R.string.contraceptive_injection_default_notificaiton_text, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕针提醒文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕针提醒文字", "否");
                }
                break;
            case 7: // patch
                if (currentPill.getDescribe().equals(getString(R.string.the_patch_default_notificaiton_text, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕贴提醒文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改避孕贴提醒文字", "否");
                }
                break;
            case 11: // IUD
                if (currentPill.getDescribe().equals(getString(R.string.check_iud, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改IUD检查文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改IUD检查文字", "否");
                }

                // The IUD's second text is compared against the replace-tip default, matching the
                // replace message that setupIud shows above this field.
                if (((PillIUD) currentPill).getRemoveTip().equals(getString(R.string.iud_replace_tip, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改IUD REPLACE文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改IUD REPLACE文字", "否");
                }
                break;
            case 13: // implant
                if (currentPill.getDescribe().equals(getString(R.string.iud_replace_tip, currentPill.getName()))) {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改Implant检查文字", "是");
                } else {
                    EventTracker.getInstance().sendEvent(this, TAG, "修改Implant检查文字", "否");
                }
                break;
            default:
                break;
        }

        // Persisting here is the only place on this screen where currentPill's edits are written
        // out.
        AppConfig.pillReminder.savePill(this, currentPill, true);
        LogHelper.getInstance().log(this, "设置提醒时间:" + currentPill.getId() + " " + currentPill.getHour() + ":" + currentPill.getMinute());
        // finish() only marks the activity to close; the Home path still runs countReminderSet and
        // back() after this returns.
        finish();
    }


    /**
     * Builds the snooze line as "interval unit , repeat label"; for an interval of 5 and a repeat
     * of 3 the text reads "5 " + unit + " , 3 " + label.
     */
    private void refreshRepeatText() {
        int repeat = currentPill.getSnoozeRepeat();
        int interval = currentPill.getSnoozeInterval();

        // The unit label comes from getRepeatText applied to the interval, and the count label
        // from getUnitText applied to the repeat count, as the names stand.
        String unit = CycleTextUtil.getRepeatText(this, interval);
        String repeatText = CycleTextUtil.getUnitText(this, repeat);
        snoozeText.setText(interval + " " + unit + " , " + repeat + " " + repeatText);


    }

    /**
     * Reopens the day-setup screen that matches the pill type, passing the original pill and
     * pillModelId so that screen starts from the same data.
     */
    private void back() {
        Intent intent = new Intent();
        switch (currentPill.getPillType()) {
            case 3: // birth control pill
                intent.setClass(this, PillSetDaysActivity.class);
                break;
            // Injection and patch share PatchSetDaysActivity, so both fall through to one target.
            case 9: // injection
            case 7: // patch
                intent.setClass(this, PatchSetDaysActivity.class);
                break;
            case 5: // vaginal ring
                intent.setClass(this, VRingSetDaysActivity.class);
                break;
            case 11: // IUD
                intent.setClass(this, IUDSetDaysActivity.class);
                break;
            case 13: // implant
                intent.setClass(this, ImplantSetDaysActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("model", pill);
        intent.putExtra("pill_model", pillModelId);
        startActivity(intent);
    }

    /**
     * Wraps the pill as PillBirthControl; the placebo row is shown only for pills that are not
     * taken every day.
     */
    private void setupBirthControl(Pill pill) {
        currentPill = new PillBirthControl(pill);
        if (((PillBirthControl) currentPill).isEverydayPill()) {
            placeboLayout.setVisibility(View.GONE);
        } else {
            placeboLayout.setVisibility(View.VISIBLE);
        }
        switchCheckBox.setChecked(((PillBirthControl) currentPill).isBreakDaysAlert());
        // The tap flips the break-days flag on the model and then sets the box from the model, so
        // the checkbox always mirrors currentPill rather than its own click state.
        switchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PillBirthControl) currentPill).setBreakDaysAlert(!((PillBirthControl) currentPill).isBreakDaysAlert());
                switchCheckBox.setChecked(((PillBirthControl) currentPill).isBreakDaysAlert());
            }
        });
    }

    /**
     * Reuses the remove-text block for the IUD's replace message and loads its saved replace text
     * for editing.
     */
    private void setupIud(Pill pill) {
        currentPill = new PillIUD(pill);
        notificationTextTip.setText(R.string.check_string_msg);
        removeLayout.setVisibility(View.VISIBLE);
        removeTextTip.setVisibility(View.VISIBLE);
        removeTextTip.setText(R.string.replace_message);
        removeTip.setText(R.string.tap_to_edit);
        notificationRemoveText.setText(((PillIUD) currentPill).getRemoveTip());
    }

    /**
     * Implant, injection and patch need only their wrapper; they show no extra rows.
     */
    private void setupImplant(Pill pill) {
        currentPill = new PillImplant(pill);
    }

    private void setupInjection(Pill pill) {
        currentPill = new PillInjection(pill);
    }

    private void setupPatch(Pill pill) {
        currentPill = new PillPatch(pill);
    }

    /**
     * Shows the removal row with a tip that includes the ring's continue-days count, then loads
     * the saved removal text.
     */
    private void setupVRing(Pill pill) {
        currentPill = new PillVRing(pill);
        removeLayout.setVisibility(View.VISIBLE);
        // Outside Korean, the "after x days" resource is chosen by CycleTextUtil from the three
        // plural variants and formatted with the count; with 21 days it receives 21 as its
        // argument.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            int continueDays = ((PillVRing) currentPill).getContinueDays();
            removeTip.setText(getString(R.string.v_rings_remove_tip) + " " + getString(CycleTextUtil.getPluralStringRes(this, continueDays, R.string.after_x_days_1, R.string.after_x_days, R.string.after_x_days_2), continueDays));
        } else {
            // Korean uses an inline sentence with the day count placed in front instead of the
            // plural resources.
            removeTip.setText(((PillVRing) currentPill).getContinueDays() + "일 후에 질 링 제거");
        }
        notificationRemoveText.setText(((PillVRing) currentPill).getRemoveTip());

    }

    /**
     * Must run before initData, because the setup methods and initData write straight into these
     * views.
     */
    @Override
    public void findView() {
        placeboLayout = (RelativeLayout) findViewById(R.id.placebo_layout);
        switchCheckBox = (CheckBox) findViewById(R.id.bt_switch);
        timeText = (TextView) findViewById(R.id.notification_time);
        notificationText = (EditText) findViewById(R.id.notification_text);
        notificationTextTip = (TextView) findViewById(R.id.notification_text_tip);
        removeLayout = (LinearLayout) findViewById(R.id.remove_layout);
        removeTextTip = (TextView) findViewById(R.id.remove_text_tip);
        removeTip = (TextView) findViewById(R.id.remove_tip);
        notificationRemoveText = (EditText) findViewById(R.id.notification_remove_text);
        snoozeText = (TextView) findViewById(R.id.snooze);

        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        vibrateCheckBox = (CheckBox) findViewById(R.id.vibrate);

        ringtoneLayout = (RelativeLayout) findViewById(R.id.ringtone_layout);
        ringtoneCheckBox = (CheckBox) findViewById(R.id.ringtone);
        ringtoneName = (TextView) findViewById(R.id.ringtone_name);

    }


    /**
     * Expects a non-null Serializable Pill under "model"; the type switch decides which wrapper
     * and extra rows this screen uses.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        pillModelId = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        switch (pill.getPillType()) {
            case 3: // birth control pill
                setupBirthControl(pill);
                break;
            case 5: // vaginal ring
                setupVRing(pill);
                break;
            case 9: // injection
                setupInjection(pill);
                break;
            case 7: // patch
                setupPatch(pill);
                break;
            case 11: // IUD
                setupIud(pill);
                break;
            case 13: // implant
                setupImplant(pill);
                break;
            default:
                break;
        }
        // Every line from here uses currentPill, so it depends on the switch above having matched
        // one of the six types.
        timeText.setText(AppConfig.dateFormatter.formatTime(this, currentPill.getHour(), currentPill.getMinute()));
        notificationText.setText(currentPill.getDescribe());
        // Places the cursor after the existing text so typing appends to it.
        notificationText.setSelection(notificationText.getText().toString().length());
        refreshRepeatText();
        // Loads vibration and ringtone state last, once currentPill holds the pill's id and alert
        // setting.
        loadRingtoneSettings();
    }


    /**
     * Runs after initData because the title and every listener read currentPill.
     */
    @Override
    public void initView() {
        // Outside Korean the title is the name plus the localized alert word; Korean uses an
        // inline phrase.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            setTitle(currentPill.getName() + " " + getString(R.string.alert));
        } else {
            setTitle(currentPill.getName() + " 알림 설정");
        }

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(PillSetTimeActivity.this, TAG, "点击设置时间", "");
                // The picker starts at the stored time and writes the chosen hour and minute only
                // to currentPill; nothing is persisted until saveSettings runs.
                TimePickerDialog dialog = new TimePickerDialog(PillSetTimeActivity.this, currentPill.getHour(), currentPill.getMinute(),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(int setHour, int SetMinute) {
                                currentPill.setHour(setHour);
                                currentPill.setMinute(SetMinute);
                                timeText.setText(AppConfig.dateFormatter.formatTime(PillSetTimeActivity.this, setHour, SetMinute));
                            }
                        });
                dialog.show();
            }
        });

        snoozeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current snooze values so SnoozeActivity starts from them; its answer
                // arrives in onActivityResult under requestSnooze.
                Intent intent = new Intent(PillSetTimeActivity.this, SnoozeActivity.class);
                intent.putExtra("interval", currentPill.getSnoozeInterval());
                intent.putExtra("repeat", currentPill.getSnoozeRepeat());
                startActivityForResult(intent, requestSnooze);
            }
        });
        // The checkbox ignores taps, so every tap reaches the row listener below, which decides
        // what changes.
        vibrateCheckBox.setClickable(false);
        vibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notification channel ids are the pill id offset by 20000000
                String channelId = String.valueOf(currentPill.getId() + 20000000L);
                // When this pill already has a channel, the tap deletes it and asks for a reload
                // instead of toggling; without a channel it toggles the vibrate flag in the alert
                // setting.
                if (ReminderManager.getInstance().hasChannel(PillSetTimeActivity.this, channelId)) {
                    ReminderManager.getInstance().deleteChannel(PillSetTimeActivity.this, String.valueOf(currentPill.getId() + 20000000L));
                    needsReload = true;
                } else {
                    currentPill.getAlertSetting().setVibrate(!currentPill.getAlertSetting().getVibrate());
                    vibrateCheckBox.setChecked(currentPill.getAlertSetting().getVibrate());
                    EventTracker.getInstance().sendEvent(PillSetTimeActivity.this, TAG, "震动开关", currentPill.getAlertSetting().getVibrate() + "");
                }
            }
        });

        // Same channel rule as vibration: an existing channel is deleted and flagged for reload,
        // otherwise the system notification-sound picker opens at the stored ring URL.
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().sendEvent(PillSetTimeActivity.this, TAG, "点击选择铃声", "");
                try {

                    String channelId = String.valueOf(currentPill.getId() + 20000000L);
                    if (ReminderManager.getInstance().hasChannel(PillSetTimeActivity.this, channelId)) {
                        ReminderManager.getInstance().deleteChannel(PillSetTimeActivity.this, channelId);
                        needsReload = true;
                        return;
                    }
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentPill.getAlertSetting().getRingUrl()));
                    startActivityForResult(intent, requestRingtone);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(PillSetTimeActivity.this, e);
                }


            }
        });
        // With channel support the checkbox only displays the channel's state; otherwise tapping
        // it toggles the ring flag on the alert setting.
        if (ReminderManager.getInstance().isSupported()) {
            ringtoneCheckBox.setClickable(false);
        } else {
            ringtoneCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPill.getAlertSetting().setRing(!currentPill.getAlertSetting().getRing());
                    ringtoneCheckBox.setChecked(currentPill.getAlertSetting().getRing());
                    EventTracker.getInstance().sendEvent(PillSetTimeActivity.this, TAG, "铃声开关", currentPill.getAlertSetting().getRing() + "");
                }
            });
        }

    }

    /**
     * Handles the ringtone picker and the snooze screen; results for other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case requestRingtone: {

                // A cancelled pick leaves the setting unchanged; only RESULT_OK is applied.
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Ringtone ringtone = null;
                    if (uri != null) {
                        ringtone = RingtoneManager.getRingtone(this, uri);
                    }
                    // A null URI, which the picker returns when silence is chosen, or a URI with
                    // no playable ringtone clears the stored URL and path and shows the silent
                    // label.
                    if (uri == null || ringtone == null) {//Invalid
                        currentPill.getAlertSetting().setRingUrl("");
                        currentPill.getAlertSetting().setRingPath("");
                        ringtoneName.setText(R.string.silent);
                    } else {
                        currentPill.getAlertSetting().setRingUrl(uri.toString());
                        currentPill.getAlertSetting().setRingPath(RingtoneUtils.getPath(this, uri));
                        // Choosing a real sound also switches the ring flag on, so picking a tone
                        // enables ringing.
                        currentPill.getAlertSetting().setRing(true);
                        ringtoneName.setText(ringtone.getTitle(this));
                    }
                    ringtoneName.setVisibility(View.VISIBLE);
                }

                break;
            }
            case requestSnooze: {
                // The snooze result is applied whenever data comes back, whatever the result code;
                // a missing extra reads as 0.
                if (intent != null) {
                    int interval = intent.getIntExtra("interval", 0);
                    int repeat = intent.getIntExtra("repeat", 0);
                    currentPill.setSnoozeInterval(interval);
                    currentPill.setSnoozeRepeat(repeat);
                    refreshRepeatText();
                    EventTracker.getInstance().sendEvent(this, TAG, "点击设置重复提醒", currentPill.getSnoozeInterval() + "-" + currentPill.getSnoozeRepeat());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the mirrored layout for right-to-left locales; both layouts must contain the same
        // view ids that findView looks up.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_pill_set_time);
        } else {
            setContentViewCustom(R.layout.setting_notification_pill_set_time);
        }
        // This order is required: views first, then data into the views, then listeners that read
        // currentPill.
        findView();
        initData();
        initView();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the Done item handled as R.id.menu_done below.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * For a new reminder, raises the stored counter for its type by one, for example from 2 to 3,
     * then refreshes scheduling if reminders are enabled in the session state; existing reminders
     * change nothing here.
     */
    private void countReminderSet() {
        if (isNew) {
            switch (currentPill.getPillType()) {
                case 3: // birth control pill
                    AppConfig.setPillCount(this, AppConfig.getPillCount(this) + 1);
                    break;

                case 5: // vaginal ring
                    AppConfig.setVRingCount(this, AppConfig.getVRingCount(this) + 1);
                    break;

                case 9: // injection
                    AppConfig.setInjectionCount(this, AppConfig.getInjectionCount(this) + 1);
                    break;
                case 7: // patch
                    AppConfig.setPatchCount(this, AppConfig.getPatchCount(this) + 1);
                    break;
                case 11: // IUD
                    AppConfig.setIudCount(this, AppConfig.getIudCount(this) + 1);
                    break;
                case 13: // implant
                    AppConfig.setImplantCount(this, AppConfig.getImplantCount(this) + 1);
                    break;
                default:
                    break;
            }
            if (AppSessionState.getInstance().reminderEnabled) {
                ReminderScheduler.getInstance().refresh(this, true);
            }

        }
    }


    /**
     * Home and Done both hide the keyboard and may stop once to ask for exact-alarm permission
     * before saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(notificationText.getWindowToken(), 0);
                try {
                    AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                    // canScheduleExactAlarms exists only from Android 12 (API S), so older
                    // versions skip the check and go on to save.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        boolean can = alarmManager.canScheduleExactAlarms();
                        // Returning true here leaves the screen open with nothing saved; since the
                        // dialog clears canAskExactAlarm, the next press skips this block.
                        if (!can && canAskExactAlarm) {
                            showExactAlarmDialog();

                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Home saves, counts and reopens the day-setup screen, in that order.
                saveSettings();
                countReminderSet();
                back();
                break;
            case R.id.menu_done:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(notificationText.getWindowToken(), 0);
                try {
                    AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        boolean can = alarmManager.canScheduleExactAlarms();
                        if (!can && canAskExactAlarm) {
                            showExactAlarmDialog();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Done counts before saving and does not call back(); saveSettings itself finishes
                // the activity.
                countReminderSet();
                saveSettings();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The hardware Back key runs the same one-time permission check, then counts, reopens the
     * day-setup screen and closes this one; saveSettings is not called on this path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    boolean can = alarmManager.canScheduleExactAlarms();
                    if (!can && canAskExactAlarm) {
                        showExactAlarmDialog();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            countReminderSet();
            back();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes needsReload so the channel state is read again once, after a tap has deleted the
     * channel.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            loadRingtoneSettings();
        }
    }

    /**
     * Offers to open the system screen where exact alarms can be allowed for this package; Cancel
     * only closes the dialog.
     */
    private void showExactAlarmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
            builder.setMessage(getString(R.string.notepad_send_reminder_permission_des));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM",
                            Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }

            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            // Cleared right after showing, so the prompt is not offered again during this
            // activity's life whichever button is pressed.
            canAskExactAlarm = false;
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the settings screen is opened directly and
            // the error is reported, and the prompt is likewise not offered again.
            e.printStackTrace();
            canAskExactAlarm = false;
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM",
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Fills the vibrate and ringtone controls from the notification channel where supported,
     * otherwise from the pill's alert setting; any error is reported and leaves the controls as
     * they were.
     */
    private void loadRingtoneSettings() {
        try {
            if (ReminderManager.getInstance().isSupported()) {
                // The channel id is the pill id plus 20000000; a missing channel is first created
                // from the pill's current alert setting, so the lookup that follows finds one.
                if (ReminderManager.getInstance().getChannel(this, String.valueOf(currentPill.getId() + 20000000L)) == null) {
                    ReminderManager.getInstance().createChannel(this, currentPill.getName(), String.valueOf(currentPill.getId() + 20000000L), currentPill.getAlertSetting());
                }
                NotificationChannel channel = ReminderManager.getInstance().getChannel(this, String.valueOf(currentPill.getId() + 20000000L));
                vibrateCheckBox.setChecked(channel.shouldVibrate());
                Uri sound = channel.getSound();
                Ringtone ringtone = null;
                if (sound != null) {
                    ringtone = RingtoneManager.getRingtone(this, sound);
                }
                // A channel with no sound, or a sound that no longer resolves to a ringtone, is
                // copied back as silent, with the URL and path cleared and the box unchecked.
                if (sound == null || ringtone == null) {//Invalid
                    currentPill.getAlertSetting().setRingUrl("");
                    currentPill.getAlertSetting().setRingPath("");
                    ringtoneName.setText(R.string.silent);
                    ringtoneCheckBox.setChecked(false);
                } else {
                    // The channel's sound is mirrored into the alert setting, so the saved pill
                    // matches what the channel will play.
                    currentPill.getAlertSetting().setRingUrl(sound.toString());
                    currentPill.getAlertSetting().setRingPath(RingtoneUtils.getPath(this, sound));
                    currentPill.getAlertSetting().setRing(true);
                    ringtoneName.setText(ringtone.getTitle(this));
                    ringtoneCheckBox.setChecked(true);
                }
            } else {
                vibrateCheckBox.setChecked(currentPill.getAlertSetting().getVibrate());
                String ringtoneTitle = currentPill.getAlertSetting().getRingtoneTitle(this);
                // An empty ringtone title hides the name label instead of showing a blank line.
                if (ringtoneTitle.equals("")) {
                    ringtoneName.setVisibility(View.GONE);
                } else {
                    ringtoneName.setVisibility(View.VISIBLE);
                    ringtoneName.setText(ringtoneTitle);
                }

                ringtoneCheckBox.setChecked(currentPill.getAlertSetting().getRing());
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }


    /**
     * TAG is the category sent with every analytics event on this screen and is used by the base
     * class.
     */
    @Override
    public void setTAG() {
        TAG = "避孕药time设置";
    }

}
