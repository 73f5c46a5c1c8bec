/*
 * Shows and edits the reminder time, text, snooze, vibrate and ringtone settings of one stored
 * pill of type 7 or 9, which it wraps in a PillPatch or a PillInjection. onCreate loads the pill
 * by the "id" extra, fills the views from the wrapper and wires the click listeners. Results with
 * request code 0 are read as a ringtone pick and results with code 1 as snooze values, and both
 * change only the wrapper in memory. savePill writes the wrapper to storage and reschedules
 * alarms, while the back key reopens NotificationPatchSetDaysActivity with the same id and model.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.DateHelper;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.AlarmScheduler;
import com.dralavia.periodcalendar.utils.RingtoneHelper;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;

public class NotificationPatchSetTimeActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;

    /**
     * Shown as a switch through AppSettings.updateSwitchButton; onCreate makes it unclickable so
     * taps on vibrateLayout handle the row.
     */
    Button vibrateButton;
    private RelativeLayout vibrateLayout;

    Button ringtoneButton;
    private RelativeLayout ringtoneLayout;

    TextView notificationTimeView;
    private TextView previousView;

    EditText notificationTextEdit;

    private TextView snoozeView;
    private TextView ringtoneNameView;

    /**
     * Read from the "id" extra, defaulting to 0, and passed back unchanged when the days screen is
     * reopened.
     */
    private long pillId;

    /**
     * onCreate builds exactly one of pillPatch or pillInjection from this record, by pill type 7
     * or 9, and the other stays null; each later switch on the type picks the matching wrapper.
     */
    Pill pill;

    PillPatch pillPatch;

    PillInjection pillInjection;

    /**
     * Taken from the "pill_model" extra, defaulting to 0; here it is only forwarded to the days
     * screen.
     */
    private int pillModel;
    /**
     * Request codes matched in onActivityResult: 0 for a ringtone pick, 1 for snooze values. They
     * are final and set from constants, so they can serve as case labels.
     */
    private final int valueZero = 0;
    private final int valueOne = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_pill_cycle_set_time);
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        notificationTimeView = (TextView) findViewById(R.id.notification_time);
        notificationTextEdit = (EditText) findViewById(R.id.notification_text);
        snoozeView = (TextView) findViewById(R.id.snooze);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        vibrateButton = (Button) findViewById(R.id.vibrate);
        ringtoneLayout = (RelativeLayout) findViewById(R.id.ringtone_layout);
        ringtoneButton = (Button) findViewById(R.id.ringtone);
        ringtoneNameView = (TextView) findViewById(R.id.ringtone_name);
        previousView = (TextView) findViewById(R.id.previous);

        pillId = getIntent().getLongExtra("id", 0);
        pillModel = getIntent().getIntExtra("pill_model", 0);
        pill = AppSettings.pillDao.getPill(this, pillId, false);
        switch (pill.getPillType()) {
            case 7: // 避孕贴

                // The page view is logged only for a new user on first use, and the same check is
                // made for type 9.
                if (AppSettings.isNewUser(this) && GlobalState.getInstance().firstUse) {
                    Analytics.logPage(this, "新用户/第一次使用打开/避孕贴提醒时间设置页");
                }

                pillPatch = new PillPatch(this, pill);
                notificationTimeView.setText(DateHelper.formatTime(this, pillPatch.getHour(),
                        pillPatch.getMinute()));
                notificationTextEdit.setText(pillPatch.getNotificationText());

                setSnoozeSummary(pillPatch);

                AppSettings.updateSwitchButton(this, vibrateButton, pillPatch.getAlertSetting().isVibrateOn());
                String ringToneName = pillPatch.getAlertSetting().getRingtoneName();

                // An empty stored name hides the label instead of showing a blank line.
                if (ringToneName.equals("")) {
                    ringtoneNameView.setVisibility(View.GONE);
                } else {
                    ringtoneNameView.setVisibility(View.VISIBLE);
                    ringtoneNameView.setText(ringToneName);
                }
                AppSettings.updateSwitchButton(this, ringtoneButton, pillPatch.getAlertSetting().isRingtoneOn());

                break;
            case 9: // 避孕针
                if (AppSettings.isNewUser(this) && GlobalState.getInstance().firstUse) {
                    Analytics.logPage(this, "新用户/第一次使用打开/避孕针提醒时间设置页");
                }

                pillInjection = new PillInjection(this, pill);
                notificationTimeView.setText(DateHelper.formatTime(this, pillInjection.getHour(),
                        pillInjection.getMinute()));
                notificationTextEdit.setText(pillInjection.getNotificationText());
                setSnoozeSummary(pillInjection);

                AppSettings.updateSwitchButton(this, vibrateButton, pillInjection.getAlertSetting().isVibrateOn());

                String ringtoneName = pillInjection.getAlertSetting().getRingtoneName();
                if (ringtoneName.equals("")) {
                    ringtoneNameView.setVisibility(View.GONE);
                } else {
                    ringtoneNameView.setVisibility(View.VISIBLE);
                    ringtoneNameView.setText(ringtoneName);
                }

                AppSettings.updateSwitchButton(this, ringtoneButton, pillInjection.getAlertSetting().isRingtoneOn());
                break;
        }
        // Puts the cursor after the prefilled text, so a 9-character text leaves the cursor at
        // index 9.
        notificationTextEdit.setSelection(notificationTextEdit.getText().toString().length());
        initPage();
        // The back button and the "previous" text share the same kind of listener.
        backButton.setOnClickListener(new PreviousClickListener(this));

        previousView.setOnClickListener(new PreviousClickListener(this));

        // The title is the pill name, one space, then the alert string.
        titleView.setText(pill.getName() + " "
                + getString(R.string.alert));
        rightButton.setBackgroundResource(R.drawable.button_save);
        rightButton.setOnClickListener(new SaveClickListener(this));

        notificationTimeView.setOnClickListener(new TimeClickListener(this));

        snoozeView.setOnClickListener(new SnoozeClickListener(this));

        // The switch itself ignores taps, so only VibrateLayoutClickListener on the row reacts;
        // the ringtone switch instead keeps its own listener.
        vibrateButton.setClickable(false);

        vibrateLayout.setOnClickListener(new VibrateLayoutClickListener(this));

        ringtoneLayout.setOnClickListener(new RingtoneLayoutClickListener(this));

        ringtoneButton.setOnClickListener(new RingtoneButtonClickListener(this));

    }
    /**
     * PillPatch and PillInjection are both passed in as a Pill. The text reads "interval mintues ,
     * repeat times", so interval 10 and repeat 3 give "10 <mintues> , 3 <times>".
     */
    private void setSnoozeSummary(Pill pill) {
        int interval = pill.getSnoozeInterval();
        String mintues = getString(R.string.mintues);
        int repeat = pill.getSnoozeRepeat();
        String times = getString(R.string.times);
        snoozeView.setText(interval + " " + mintues + " , " + repeat + " "
                + times);
    }

    // 保存提醒文字，重新设置闹钟并关闭页面
    static void savePill(NotificationPatchSetTimeActivity activity) {
        // For any type other than 7 or 9 nothing is written, but alarms are still rescheduled and
        // the page still closes.
        switch (activity.pill.getPillType()) {
            case 7:
                activity.pillPatch.setNotificationText(activity.notificationTextEdit.getText().toString().trim());
                AppSettings.pillDao.updatePill(activity, activity.pillPatch);
                break;
            case 9:
                activity.pillInjection.setNotificationText(activity.notificationTextEdit.getText().toString().trim());
                AppSettings.pillDao.updatePill(activity, activity.pillInjection);
                break;
            default:
                break;
        }
        // Alarms are rescheduled after the update so that they pick up the saved values.
        AlarmScheduler.rescheduleAlarms(activity);
        activity.leavePage();
        activity.finish();
    }

    /**
     * 设置周期天数
     */
    final void openSetDays() {
        // Reopens the days screen with the same id and model that this page received.
        Intent i = new Intent();
        i.putExtra("id", pillId);
        i.putExtra("pill_model", pillModel);
        i.setClass(this, NotificationPatchSetDaysActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the days screen before finishing this one, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openSetDays();
            leavePage();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case valueZero:

                // Only a confirmed pick changes settings; a cancelled picker leaves them
                // untouched.
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    switch (pill.getPillType()) {
                        case 7:
                            // A null URI means silent was picked: the URI and name are cleared and
                            // the silent label is shown, but the ringtone-on flag is left as it
                            // was.
                            if (uri == null) {
                                pillPatch.getAlertSetting().setRingtoneUri("");
                                pillPatch.getAlertSetting().setRingtoneName("");
                                ringtoneNameView.setVisibility(View.VISIBLE);
                                ringtoneNameView
                                        .setText(R.string.silent);
                            } else {
                                Ringtone rt = RingtoneManager.getRingtone(this,
                                        uri);
                                // If no Ringtone can be made from the URI, nothing is changed.
                                if (rt != null) {
                                    pillPatch.getAlertSetting().setRingtoneUri(uri.toString());

                                    // The stored name comes from RingtoneHelper, while the label
                                    // shows rt.getTitle; both are read from the same URI.
                                    pillPatch.getAlertSetting().setRingtoneName(RingtoneHelper.getRingtoneTitle(this, uri));
                                    // Picking an actual sound also switches the ringtone on.
                                    pillPatch.getAlertSetting().setRingtoneOn(true);
                                    ringtoneNameView.setVisibility(View.VISIBLE);
                                    ringtoneNameView.setText(rt.getTitle(this));
                                }
                            }
                            break;
                        case 9:
                            if (uri == null) {
                                pillInjection.getAlertSetting().setRingtoneUri("");
                                pillInjection.getAlertSetting().setRingtoneName("");

                                ringtoneNameView.setVisibility(View.VISIBLE);
                                ringtoneNameView
                                        .setText(R.string.silent);
                            } else {
                                Ringtone rt = RingtoneManager.getRingtone(this,
                                        uri);
                                if (rt != null) {
                                    pillInjection.getAlertSetting().setRingtoneUri(uri.toString());
                                    pillInjection.getAlertSetting().setRingtoneName(RingtoneHelper.getRingtoneTitle(this, uri));
                                    pillInjection.getAlertSetting().setRingtoneOn(true);
                                    ringtoneNameView.setVisibility(View.VISIBLE);
                                    ringtoneNameView.setText(rt.getTitle(this));
                                }
                            }
                            break;
                    }
                }
                break;
            case valueOne:
                // Snooze values are applied whenever data is present, whatever the resultCode; a
                // missing extra becomes 0, so the summary would read "0 <mintues> , 0 <times>".
                if (data != null) {
                    switch (pill.getPillType()) {
                        case 7:
                            pillPatch.setSnoozeInterval(data.getIntExtra("interval", 0));
                            pillPatch.setSnoozeRepeat(data.getIntExtra("repeat", 0));
                            setSnoozeSummary(pillPatch);
                            break;
                        case 9:
                            pillInjection.setSnoozeInterval(data.getIntExtra("interval", 0));
                            pillInjection.setSnoozeRepeat(data.getIntExtra("repeat", 0));
                            setSnoozeSummary(pillInjection);

                            break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
