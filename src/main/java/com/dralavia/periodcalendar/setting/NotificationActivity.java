/*
 * Edits which of three notification kinds are enabled, kept as a bit mask in the
 * "notification_model" preference. onCreate reads the mask once into notificationModel, sets each
 * check box from its bit, and only then attaches the change listeners. It also gives each row
 * layout its own click listener. All listeners receive this activity and can use its
 * package-visible check boxes, notificationModel and updateNotificationService.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.preference.AppPreferences;
import com.dralavia.periodcalendar.util.ServiceUtils;

public class NotificationActivity extends BaseActivity {

    private Button backButton;
    private Button rightButton;
    private TextView titleView;
    private RelativeLayout layoutPeriod;
    CheckBox periodCheck;
    private RelativeLayout layoutFertility;
    CheckBox fertilityCheck;
    private RelativeLayout layoutOvulation;
    CheckBox ovulationCheck;
    /**
     * Copy of the preference taken in onCreate; for example, 5 (1 + 4) checks period and ovulation
     * and leaves fertility clear.
     */
    int notificationModel;

    // Refreshes or starts the notification service when any notification is enabled, stops it otherwise
    static void updateNotificationService(NotificationActivity activity) {
        // Reads the saved preference rather than notificationModel, so a changed mask has to be
        // stored before this call to take effect.
        if (AppPreferences.get(activity).getInt("notification_model", 0) != 0) {
            if (ServiceUtils.isServiceRunning(activity, "com.dralavia.periodcalendar.NotificationService")) {
                Intent intent = new Intent("com.dralavia.periodcalendar.notification");
                intent.putExtra("msg", 1);
                activity.sendBroadcast(intent);
            } else {
                activity.startService(new Intent("com.dralavia.periodcalendar.notificationservice"));
            }
        } else {
            // With every bit clear the service is stopped; stopping a service that is not running
            // has no effect.
            activity.stopService(new Intent("com.dralavia.periodcalendar.notificationservice"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification);
        backButton = (Button) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (Button) findViewById(R.id.bt_right);
        layoutPeriod = (RelativeLayout) findViewById(R.id.layout_period);
        layoutFertility = (RelativeLayout) findViewById(R.id.layout_fertility);
        layoutOvulation = (RelativeLayout) findViewById(R.id.layout_ovulation);
        periodCheck = (CheckBox) findViewById(R.id.select_period);
        fertilityCheck = (CheckBox) findViewById(R.id.select_fertility);
        ovulationCheck = (CheckBox) findViewById(R.id.select_ovulation);
        notificationModel = AppPreferences.get(this).getInt("notification_model", 0);
        initActivity();
        backButton.setOnClickListener(new NotificationBackListener(this));
        titleView.setText(R.string.notification);
        rightButton.setVisibility(View.GONE);
        // Each row gets its own listener object holding this activity.
        layoutPeriod.setOnClickListener(new PeriodLayoutListener(this));
        layoutFertility.setOnClickListener(new FertilityLayoutListener(this));
        layoutOvulation.setOnClickListener(new OvulationLayoutListener(this));
        // Bit flags: 1 = period, 2 = fertility, 4 = ovulation
        if ((notificationModel & 1) == 1) {
            periodCheck.setChecked(true);
        } else {
            periodCheck.setChecked(false);
        }

        if ((notificationModel & 2) == 2) {
            fertilityCheck.setChecked(true);
        } else {
            fertilityCheck.setChecked(false);
        }

        if ((notificationModel & 4) == 4) {
            ovulationCheck.setChecked(true);
        } else {
            ovulationCheck.setChecked(false);
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not trigger them.
        periodCheck.setOnCheckedChangeListener(new PeriodCheckListener(this));
        fertilityCheck.setOnCheckedChangeListener(new FertilityCheckListener(this));
        ovulationCheck.setOnCheckedChangeListener(new OvulationCheckListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, onExit runs before finish, and returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
