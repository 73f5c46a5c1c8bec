/*
 * Edits the reminder settings of the pill chosen by the "id" extra: on/off switch, time, message
 * text, snooze interval and repeat, vibration and ringtone. Most changes go straight onto the
 * in-memory PillBirthControl. saveSettings copies in the message text, stores the pill, calls
 * AlarmHelper.updateAlarms and closes. Ringtone and snooze choices come back through
 * onActivityResult under request codes 0 and 1. Back reopens NotificationPillSetDaysActivity with
 * the same id and model and then closes this screen.
 */
package com.dralavia.periodcalendar.pill.notification;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.DateHelper;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.utils.AlarmHelper;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.RingtoneHelper;

public class NotificationPillSetTimeActivity extends BaseActivity {
    private ImageButton backButton;
    private ImageButton rightButton;

    private TextView titleView;

    Button switchButton;
    TextView notificationTimeView;
    EditText notificationTextEdit;

    private TextView snoozeView;
    private RelativeLayout vibrateLayout;
    Button vibrateButton;
    private RelativeLayout ringtoneLayout;
    Button ringtoneButton;
    private TextView ringtoneNameView;
    private TextView previousView;
    private LinearLayout placeboLayout;

    private int pillModel;
    private long pillId;
    /**
     * These are final fields with constant initializers, which makes them constant variables, so
     * they can be used as case labels in onActivityResult.
     */
    private final int ringtoneRequestCode = 0;
    private final int intervalRequestCode = 1;

    PillBirthControl pill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_pill_set_time);
        if (AppSettings.isNewUser(this)) {
            if (GlobalState.getInstance().firstOpen) {
                Analytics.logPath(this, "新用户/第一次使用打开/避孕药提醒时间设置页");
            }
        }
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        placeboLayout = (LinearLayout) findViewById(R.id.placebo_layout);
        switchButton = (Button) findViewById(R.id.bt_switch);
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
        Pill storedPill = AppSettings.pillDao.getPill(this, pillId, false);
        pill = new PillBirthControl(this, storedPill);
        AppSettings.setSwitch(this, switchButton, pill.isNotificationOn());
        notificationTimeView.setText(DateHelper.formatTime(this, pill.getHour(), pill.getMinute()));
        notificationTextEdit.setText(pill.getNotificationText());
        // Places the cursor at the end of the loaded message text.
        notificationTextEdit.setSelection(notificationTextEdit.getText().toString().length());
        updateSnoozeText();
        AppSettings.setSwitch(this, vibrateButton, pill.getAlertSetting().isVibrate());
        String ringtoneName = pill.getAlertSetting().getRingtoneName();
        // An empty stored ringtone name hides the label instead of showing blank text.
        if (ringtoneName.equals("")) {
            ringtoneNameView.setVisibility(View.GONE);
        } else {
            ringtoneNameView.setVisibility(View.VISIBLE);
            ringtoneNameView.setText(ringtoneName);
        }
        AppSettings.setSwitch(this, ringtoneButton, pill.getAlertSetting().isRingtoneOn());
        // Everyday mode has no pill-free days, so the placebo row is hidden. Otherwise it keeps
        // its layout visibility.
        if (pill.isEveryday()) {
            placeboLayout.setVisibility(View.GONE);
        }
        initCommon();
        // The back arrow and the "previous" text share one listener type.
        backButton.setOnClickListener(new PreviousClickListener(this));

        previousView.setOnClickListener(new PreviousClickListener(this));
        titleView.setText(pill.getName() + " " + getString(R.string.alert));
        rightButton.setBackgroundResource(R.drawable.button_save);
        rightButton.setOnClickListener(new SaveClickListener(this));


        switchButton.setOnClickListener(new NotificationSwitchListener(this));
        notificationTimeView.setOnClickListener(new NotificationTimeClickListener(this));
        snoozeView.setOnClickListener(new SnoozeClickListener(this));
        // The vibrate switch does not consume taps, so a tap on it reaches the enclosing layout's
        // listener.
        vibrateButton.setClickable(false);
        vibrateLayout.setOnClickListener(new VibrateLayoutClickListener(this));
        ringtoneLayout.setOnClickListener(new RingtoneLayoutClickListener(this));
        ringtoneButton.setOnClickListener(new RingtoneClickListener(this));
    }

    /**
     * Example: an interval of 5 and a repeat of 3 give "5 <minutes label> , 3 <times label>".
     */
    private void updateSnoozeText() {
        int interval = pill.getSnoozeInterval();
        String minute = getString(R.string.mintues);
        int repeat = pill.getSnoozeRepeat();
        String time = getString(R.string.times);
        snoozeView.setText(interval + " " + minute + " , " + repeat + " " + time);
    }

    /**
     * Only the message text is read from a view here. Every other setting is already on the pill,
     * and the alarms are updated after the pill is stored.
     */
    static void saveSettings(NotificationPillSetTimeActivity activity) {
        activity.pill.setNotificationText(activity.notificationTextEdit.getText().toString().trim());
        AppSettings.pillDao.updatePill(activity, activity.pill);
        AlarmHelper.updateAlarms(activity);
        activity.beforeFinish();
        activity.finish();
    }

    /**
     * Passes the two extras the days screen reads, so it opens on the same pill and model.
     */
    final void openPillDaysSettings() {
        Intent intent = new Intent(NotificationPillSetTimeActivity.this, NotificationPillSetDaysActivity.class);
        intent.putExtra("id", pillId);
        intent.putExtra("pill_model", pillModel);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to the days screen and closes this one without saving.
            openPillDaysSettings();
            beforeFinish();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ringtoneRequestCode:
                // A cancelled picker leaves every ringtone setting unchanged.
                if (resultCode == RESULT_OK) {
                    Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null URI means a silent choice: the stored URI and name are cleared and
                    // "silent" is shown. The ringtone switch is not touched.
                    if (uri == null) {
                        pill.getAlertSetting().setRingtoneUri("");
                        pill.getAlertSetting().setRingtoneName("");
                        ringtoneNameView.setText(R.string.silent);
                        ringtoneNameView.setVisibility(View.VISIBLE);
                    } else {
                        Ringtone ringtone = RingtoneManager.getRingtone(NotificationPillSetTimeActivity.this, uri);
                        // If no Ringtone can be made from the URI, nothing is stored and the label
                        // stays as it was.
                        if (ringtone != null) {
                            pill.getAlertSetting().setRingtoneUri(uri.toString());
                            // The stored name comes from RingtoneHelper, while the label shows
                            // Ringtone.getTitle, so the two may differ.
                            pill.getAlertSetting().setRingtoneName(RingtoneHelper.getTitle(this, uri));
                            pill.getAlertSetting().setRingtoneOn(true);
                            ringtoneNameView.setText(ringtone.getTitle(NotificationPillSetTimeActivity.this));
                            ringtoneNameView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case intervalRequestCode:
                // Snooze results are used whenever data is present, whatever the result code. A
                // missing extra sets the value to 0.
                if (data != null) {
                    pill.setSnoozeInterval(data.getIntExtra("interval", 0));
                    pill.setSnoozeRepeat(data.getIntExtra("repeat", 0));
                    updateSnoozeText();
                }
                break;
        }
    }
}
