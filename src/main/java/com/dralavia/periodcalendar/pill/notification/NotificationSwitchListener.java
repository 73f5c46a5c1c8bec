// Reminder switch of the pill time page (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class NotificationSwitchListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;

    NotificationSwitchListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            boolean on = !activity.pill.isNotificationOn();
            activity.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(activity, activity.switchButton, on);
        }
    }
}
