/*
 * Second page of the ring reminder setup. It edits the alarm time, the insert and remove
 * notification texts, the snooze interval and repeat count, vibration and the ringtone of one
 * pill. The pill is loaded by the "id" extra and wrapped in a PillVRing. Changes from the picker
 * results and the switches stay on that object, and nothing reaches the database unless save runs.
 * save also refreshes the scheduled reminders. Back and "previous" return to the day settings page
 * for the same pill and model, then finish this page.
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
import com.dralavia.periodcalendar.utils.ReminderHelper;
import com.dralavia.periodcalendar.utils.RingtoneHelper;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillVRing;

public class NotificationVRingSetTimeActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;
    TextView notificationTimeText;
    EditText insertTextEdit;
    private TextView removeTipText;
    EditText removeTextEdit;
    private TextView snoozeText;
    private RelativeLayout vibrateLayout;
    Button vibrateButton;
    private RelativeLayout ringtoneLayout;
    Button ringtoneButton;
    private TextView ringtoneNameText;
    private TextView previousText;

    PillVRing pill;
    private long pillId;
    private int pillModel;

    /**
     * Request codes for results from other pages; onActivityResult treats code 0 as the ringtone
     * picker result and repeatRequest as the snooze result.
     */
    private final int intervalRequest = 0;
    private final int repeatRequest = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_v_ring_set_time);
        if (AppSettings.isNewUser(this)) {
            if (GlobalState.getInstance().firstOpen) {
                Analytics.logPage(this, "新用户/第一次使用打开/避孕环提醒时间设置页");
            }
        }

        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        notificationTimeText = (TextView) findViewById(R.id.notification_time);
        insertTextEdit = (EditText) findViewById(R.id.notification_insert_text);
        removeTipText = (TextView) findViewById(R.id.remove_tip);
        removeTextEdit = (EditText) findViewById(R.id.notification_remove_text);
        snoozeText = (TextView) findViewById(R.id.snooze);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        vibrateButton = (Button) findViewById(R.id.vibrate);
        ringtoneLayout = (RelativeLayout) findViewById(R.id.ringtone_layout);
        ringtoneButton = (Button) findViewById(R.id.ringtone);
        ringtoneNameText = (TextView) findViewById(R.id.ringtone_name);
        previousText = (TextView) findViewById(R.id.previous);

        pillId = getIntent().getLongExtra("id", 0);
        pillModel = getIntent().getIntExtra("pill_model", 0);
        Pill tempPill = AppSettings.dbHelper.getPill(this,
                pillId, false);
        pill = new PillVRing(this, tempPill);
        notificationTimeText.setText(DateHelper.formatTime(this,
                pill.getHour(), pill.getMinute()));
        insertTextEdit.setText(pill.getInsertText());
        // The remove hint repeats the stored in-days count, so it shows the value saved on the
        // days page, not any unsaved edit.
        removeTipText.setText(getString(R.string.v_rings_remove_tip) + " " + getString(R.string.after_x_days, pill.getContinueDays()));
        insertTextEdit.setSelection(insertTextEdit.getText().toString().length());
        removeTextEdit.setText(pill.getRemoveText());
        refreshSnoozeText();
        AppSettings.setSwitchState(this, vibrateButton, pill.getAlarmSetting().isVibrate());
        String ringtoneName = pill.getAlarmSetting().getRingtoneName();
        // An empty stored ringtone name hides the name label.
        if (ringtoneName.equals("")) {
            ringtoneNameText.setVisibility(View.GONE);
        } else {
            ringtoneNameText.setVisibility(View.VISIBLE);
            ringtoneNameText.setText(ringtoneName);
        }
        AppSettings.setSwitchState(this, ringtoneButton, pill.getAlarmSetting().isRingtoneOn());

        setupPage();

        backButton.setOnClickListener(new PreviousClickListener(this));
        previousText.setOnClickListener(new PreviousClickListener(this));
        titleText.setText(pill.getName() + " " + getString(R.string.alert));
        rightButton.setBackgroundResource(R.drawable.button_save);
        rightButton.setOnClickListener(new TimeSaveClickListener(this));
        notificationTimeText.setOnClickListener(new TimeClickListener(this));
        snoozeText.setOnClickListener(new SnoozeClickListener(this));
        // The switch itself takes no taps; the surrounding layout listener handles them.
        vibrateButton.setClickable(false);
        vibrateLayout.setOnClickListener(new VibrateLayoutClickListener(this));
        ringtoneLayout.setOnClickListener(new RingtoneLayoutClickListener(this));
        ringtoneButton.setOnClickListener(new RingtoneClickListener(this));
    }

    /**
     * Builds a label such as "10 minutes , 3 times" from the pill's snooze values, with the unit
     * words coming from string resources.
     */
    private void refreshSnoozeText() {
        int interval = pill.getSnoozeInterval();
        String min = getString(R.string.mintues);
        int repeat = pill.getSnoozeRepeat();
        String times = getString(R.string.times);

        snoozeText.setText(interval + " " + min + " , " + repeat + " " + times);
    }

    /**
     * Only the two notification texts are read from widgets here; time, snooze and alarm changes
     * are already on pill. ReminderHelper.refresh runs after the database update so the new values
     * are the ones scheduled.
     */
    void save() {
        pill.setInsertText(insertTextEdit.getText().toString().trim());
        pill.setRemoveText(removeTextEdit.getText().toString().trim());
        AppSettings.dbHelper.updatePill(this, pill);
        ReminderHelper.refresh(this);
        beforeLeavePage();
        finish();
    }

    /**
     * Passes the same id and model on, so the days page reloads this pill from the database.
     */
    final void openDaysSettings() {
        Intent intent = new Intent(this,
                NotificationVRingSetDaysActivity.class);
        intent.putExtra("id", pillId);
        intent.putExtra("pill_model", pillModel);
        this.startActivity(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // The back key does not save; it reopens the days page, which reads the pill again from
        // storage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            openDaysSettings();
            beforeLeavePage();
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Only an accepted pick is handled. A null URI means the user chose silence: the
                // stored URI and name are cleared and the label shows the silent text, while the
                // ringtone switch is left as it was.
                if (resultCode == Activity.RESULT_OK) {

                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri == null) {
                        pill.getAlarmSetting().setRingtoneUri("");
                        pill.getAlarmSetting().setRingtoneName("");
                        ringtoneNameText.setText(R.string.silent);
                        ringtoneNameText.setVisibility(View.VISIBLE);
                    } else {
                        Ringtone ringtone = RingtoneManager.getRingtone(
                                NotificationVRingSetTimeActivity.this, uri);
                        // A URI that RingtoneManager cannot resolve leaves the earlier settings
                        // unchanged. A valid pick also switches the ringtone on.
                        if (ringtone != null) {
                            pill.getAlarmSetting().setRingtoneUri(uri.toString());
                            pill.getAlarmSetting().setRingtoneName(RingtoneHelper.getName(this, uri));
                            pill.getAlarmSetting().setRingtoneOn(true);
                            // The label shows the ringtone's title, while the stored name comes
                            // from RingtoneHelper.
                            ringtoneNameText.setText(ringtone.getTitle(this));
                            ringtoneNameText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case repeatRequest:
                // Missing extras default to 0 for both the interval and the repeat count.
                if (data != null) {
                    pill.setSnoozeInterval(data.getIntExtra("interval",
                            0));
                    pill.setSnoozeRepeat(data.getIntExtra("repeat", 0));
                    refreshSnoozeText();
                }
                break;
            default:
                break;
        }
    }

}
