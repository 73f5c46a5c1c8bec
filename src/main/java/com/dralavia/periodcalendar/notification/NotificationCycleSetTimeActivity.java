/*
 * Lets the user edit the time and description of one kind of cycle alert, picked by the "model"
 * intent extra. onCreate reads that kind's stored JSON text from AppSettings and shows its hour,
 * minute and describe values. save reads the same stored JSON again, overwrites those three keys
 * from the views, writes it back to the same setting, refreshes notifications and closes the
 * screen. The back key does not save; it opens NotificationCycleSetDaysActivity with the same
 * model and closes this screen.
 */
package com.dralavia.periodcalendar.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import app.core.DateHelper;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCycleSetTimeActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;

    /**
     * save parses this view's text back into hour and minute, so anything that sets it must keep
     * that colon-separated form.
     */
    TextView timeText;
    EditText describeEdit;

    DateHelper helper;
    /**
     * Alert kind code: 1, 2, 4 or 64 selects which AppSettings alert string is read and written.
     * It defaults to 1 when the intent carries no extra.
     */
    int model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_cycle_set_time);
        if (AppSettings.isNewUser(this)) {
            if (AppState.getInstance().firstOpen) {
                // 对于新用户，统计第一次使用打开情况
                Analytics.logPage(this, "新用户/第一次使用打开/提醒时间设置页");
            }
        }
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);

        timeText = (TextView) findViewById(R.id.notification_time);
        describeEdit = (EditText) findViewById(R.id.notification_text);

        helper = AppSettings.dateHelper;
        model = getIntent().getIntExtra("model", 1);

        // For a model outside the four cases, data stays "", new JSONObject("") throws
        // JSONException, and the views keep their layout text.
        String data = "";
        switch (model) {
            case 1:
                data = AppSettings.getPeriodAlert(this);
                break;
            case 2:
                data = AppSettings.getFertilityAlert(this);
                break;
            case 4:
                data = AppSettings.getOvulationAlert(this);
                break;
            case 64:
                data = AppSettings.getPeriodInputAlert(this);
                break;
        }
        try {
            JSONObject json = new JSONObject(data);
            // Missing keys fall back to hour 0, minute 0 and an empty description.
            int hour = json.optInt("hour", 0);
            int minute = json.optInt("minute", 0);
            timeText.setText(DateHelper.formatTime(hour, minute));
            describeEdit.setText(json.optString("describe", ""));
        } catch (JSONException e) {
            Analytics.logException(this, "NotificationCycleSetTimeActivity", e, true);
            e.printStackTrace();
        }
        onViewsReady();
        backButton.setOnClickListener(new BackClickListener(this));
        // Uses the same model codes as the data switch; any other value leaves the title as the
        // layout sets it.
        switch (model) {
            case 1:
                titleText.setText(getString(R.string.period_alert_setup));
                break;
            case 2:
                titleText.setText(getString(R.string.fertility_alert_setup));
                break;
            case 4:
                titleText.setText(getString(R.string.ovulation_alert_setup));
                break;
            case 64:
                titleText.setText(getString(R.string.period_input_alert_setup));
                break;
        }

        rightButton.setBackgroundResource(R.drawable.button_save);
        rightButton.setOnClickListener(new SaveClickListener(this));

        timeText.setOnClickListener(new TimeClickListener(this));
    }

    /**
     * Static, with the activity passed in, so the click listener built in onCreate can reach the
     * views and model through that reference.
     */
    static void save(NotificationCycleSetTimeActivity activity) {
        String data = "";
        switch (activity.model) {
            case 1:
                data = AppSettings.getPeriodAlert(activity);
                break;
            case 2:
                data = AppSettings.getFertilityAlert(activity);
                break;
            case 4:
                data = AppSettings.getOvulationAlert(activity);
                break;
            case 64:
                data = AppSettings.getPeriodInputAlert(activity);
                break;
        }
        try {
            // Starting from the stored object keeps any keys besides hour, minute and describe;
            // put replaces only those three.
            JSONObject json = new JSONObject(data);
            // the time text has the form hour:minute
            String time = activity.timeText.getText().toString().trim();
            // For "07:30", indexOf gives 2, substring(0, 2) is "07", which parses to 7, and
            // substring(3) is "30", which parses to 30.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
            json.put("hour", hour);
            json.put("minute", minute);
            json.put("describe", activity.describeEdit.getText().toString().trim());
            switch (activity.model) {
                case 1:
                    AppSettings.setPeriodAlert(activity, json.toString());
                    break;
                case 2:
                    AppSettings.setFertilityAlert(activity, json.toString());
                    break;
                case 4:
                    AppSettings.setOvulationAlert(activity, json.toString());
                    break;
                case 64:
                    AppSettings.setPeriodInputAlert(activity, json.toString());
                    break;
            }
        } catch (JSONException e) {
            Analytics.logException(activity, "NotificationCycleSetTimeActivity1", e, true);
            e.printStackTrace();
        }
        // Runs after the settings write and also after a JSONException, so the screen closes even
        // when nothing was stored.
        NotificationHelper.refresh(activity);
        activity.beforeFinish();
        activity.finish();
    }

    /**
     * Only the four known models open the days screen. For any other value no case matches and the
     * activity stays open.
     */
    final void goNext() {
        Intent intent = new Intent();
        switch (model) {
            case 1:
            case 2:
            case 4:
            case 64:
                intent.setClass(NotificationCycleSetTimeActivity.this, NotificationCycleSetDaysActivity.class);
                intent.putExtra("model", model);
                beforeFinish();
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The back key is consumed (returns true) and leads on to the days screen without saving.
     * Other keys go to BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish = true;
            goNext();
        } else {
            finish = super.onKeyDown(keyCode, event);
        }
        return finish;
    }

}
