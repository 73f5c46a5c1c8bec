/*
 * Lets the user choose how many days ahead (0 to 5) and at what time an alert fires, for one of
 * three alert kinds picked by the "model" intent extra. onCreate splits the stored "<days>#<time>"
 * preference into selectedDay and time, titles the screen, labels six rows and calls
 * refreshTimeLabels so only the selected row shows its time. Tapping a row sets selectedDay and
 * opens a 24-hour time picker whose result goes to the shared AlertTimeSetListener.
 * refreshTimeLabels, updateNotificationService and the state fields are not private, so code in
 * the same package, such as that listener, can reach them.
 */
package com.dralavia.periodcalendar.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.preference.AppPreferences;
import com.dralavia.periodcalendar.util.ServiceUtils;

import java.util.Calendar;

public class AlertTimeActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button rightButton;
    private TextView titleView;
    /**
     * Row index of the alert: 0 is the day itself, 1 to 5 are days before. It stays 0 when nothing
     * is stored, and onClick overwrites it as soon as a row is tapped, before any time is chosen.
     */
    int selectedDay;
    /**
     * Text after the '#' in the stored value, shown unchanged; it is null until an alert is loaded
     * or set.
     */
    String time;
    private RelativeLayout layoutDay0;
    private TextView dayText0;
    private TextView timeText0;
    private RelativeLayout layoutDay1;
    private TextView dayText1;
    private TextView timeText1;
    private RelativeLayout layoutDay2;
    private TextView dayText2;
    private TextView timeText2;
    private RelativeLayout layoutDay3;
    private TextView dayText3;
    private TextView timeText3;
    private RelativeLayout layoutDay4;
    private TextView dayText4;
    private TextView timeText4;
    private RelativeLayout layoutDay5;
    private TextView dayText5;
    private TextView timeText5;
    /**
     * Built once with this activity and reused by every picker that onClick opens.
     */
    private android.app.TimePickerDialog.OnTimeSetListener timeSetListener =
            new AlertTimeSetListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_alert_time);
        backButton = (Button) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (Button) findViewById(R.id.bt_right);
        layoutDay0 = (RelativeLayout) findViewById(R.id.layout_day_0);
        layoutDay0.setOnClickListener(this);
        dayText0 = (TextView) findViewById(R.id.day_0);
        timeText0 = (TextView) findViewById(R.id.time_0);
        layoutDay1 = (RelativeLayout) findViewById(R.id.layout_day_1);
        layoutDay1.setOnClickListener(this);
        dayText1 = (TextView) findViewById(R.id.day_1);
        timeText1 = (TextView) findViewById(R.id.time_1);
        layoutDay2 = (RelativeLayout) findViewById(R.id.layout_day_2);
        layoutDay2.setOnClickListener(this);
        dayText2 = (TextView) findViewById(R.id.day_2);
        timeText2 = (TextView) findViewById(R.id.time_2);
        layoutDay3 = (RelativeLayout) findViewById(R.id.layout_day_3);
        layoutDay3.setOnClickListener(this);
        dayText3 = (TextView) findViewById(R.id.day_3);
        timeText3 = (TextView) findViewById(R.id.time_3);
        layoutDay4 = (RelativeLayout) findViewById(R.id.layout_day_4);
        layoutDay4.setOnClickListener(this);
        dayText4 = (TextView) findViewById(R.id.day_4);
        timeText4 = (TextView) findViewById(R.id.time_4);
        layoutDay5 = (RelativeLayout) findViewById(R.id.layout_day_5);
        layoutDay5.setOnClickListener(this);
        dayText5 = (TextView) findViewById(R.id.day_5);
        timeText5 = (TextView) findViewById(R.id.time_5);

        // Stored alert format: "<days before>#<time>"
        String alertStr = "";
        // Defaults to 1, so a launch without the extra edits the period alert; a value other than
        // 1, 2 or 3 leaves alertStr empty and the title unset.
        model = getIntent().getIntExtra("model", 1);
        switch (model) {
            case 1:
                alertStr = AppPreferences.get(this).getString("period_alert", "");
                break;
            case 2:
                alertStr = AppPreferences.get(this).getString("fertility_alert", "");
                break;
            case 3:
                alertStr = AppPreferences.get(this).getString("ovulation_alert", "");
                break;
        }
        // Empty means no alert is saved, so the defaults stay and row 0 shows no time. Example:
        // "2#08:30" has '#' at index 1, giving selectedDay 2 and time "08:30".
        if (!alertStr.equals("")) {
            selectedDay = Integer.parseInt(alertStr.substring(0, alertStr.indexOf("#")));
            time = alertStr.substring(alertStr.indexOf("#") + 1);
        }
        initActivity();
        backButton.setOnClickListener(new NotificationBackListener(this));
        switch (model) {
            case 1:
                titleView.setText(R.string.period_alert);
                break;
            case 2:
                titleView.setText(R.string.fertility_alert);
                break;
            case 3:
                titleView.setText(R.string.ovulation_alert);
                break;
        }
        rightButton.setVisibility(View.GONE);
        dayText0.setText(R.string.on_the_day);
        // Rows 1 to 5 read as the number, a space, then the localized days-before text, for
        // example "3 " followed by that string.
        String beforeText = getResources().getString(R.string.days_before);
        dayText1.setText("1 " + beforeText);
        dayText2.setText("2 " + beforeText);
        dayText3.setText("3 " + beforeText);
        dayText4.setText("4 " + beforeText);
        dayText5.setText("5 " + beforeText);
        // Called last, after selectedDay and time are loaded and the day labels are set.
        refreshTimeLabels();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears all six time labels, then writes time into the single row that selectedDay names. A
     * selectedDay outside 0 to 5 leaves every label empty. Call it again after changing
     * selectedDay or time.
     */
    final void refreshTimeLabels() {
        timeText0.setText("");
        timeText1.setText("");
        timeText2.setText("");
        timeText3.setText("");
        timeText4.setText("");
        timeText5.setText("");
        switch (selectedDay) {
            case 0:
                timeText0.setText(time);
                break;
            case 1:
                timeText1.setText(time);
                break;
            case 2:
                timeText2.setText(time);
                break;
            case 3:
                timeText3.setText(time);
                break;
            case 4:
                timeText4.setText(time);
                break;
            case 5:
                timeText5.setText(time);
                break;
        }
    }

    // Refreshes the running notification service, or starts it if notifications are enabled
    static void updateNotificationService(AlertTimeActivity activity) {
        // A notification_model of 0 means every notification kind is off, so nothing is started or
        // refreshed; unlike NotificationActivity's version, this one never stops the service.
        if (AppPreferences.get(activity).getInt("notification_model", 0) != 0) {
            // A running service gets a broadcast with msg 1 instead of being started again;
            // otherwise it is started by its action string.
            if (ServiceUtils.isServiceRunning(activity, "com.dralavia.periodcalendar.NotificationService")) {
                Intent intent = new Intent("com.dralavia.periodcalendar.notification");
                intent.putExtra("msg", 1);
                activity.sendBroadcast(intent);
            } else {
                activity.startService(new Intent("com.dralavia.periodcalendar.notificationservice"));
            }
        }
    }

    /**
     * Alert kind from the launching intent: 1 period, 2 fertility, 3 ovulation, matching the
     * preference keys read in onCreate.
     */
    int model;

    @Override
    public void onClick(View v) {
        // Any other view id leaves selectedDay unchanged but still opens the picker.
        switch (v.getId()) {
            case R.id.layout_day_0:
                selectedDay = 0;
                break;
            case R.id.layout_day_1:
                selectedDay = 1;
                break;
            case R.id.layout_day_2:
                selectedDay = 2;
                break;
            case R.id.layout_day_3:
                selectedDay = 3;
                break;
            case R.id.layout_day_4:
                selectedDay = 4;
                break;
            case R.id.layout_day_5:
                selectedDay = 5;
                break;
        }
        // The picker opens at the current hour and minute, in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        (new TimePickerDialog(this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true)).show();
    }

}
