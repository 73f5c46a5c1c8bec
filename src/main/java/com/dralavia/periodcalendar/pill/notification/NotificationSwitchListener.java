// Reminder switch of the pill time page (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class NotificationSwitchListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;

    NotificationSwitchListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            boolean on = !a.pill.isNotificationOn();
            a.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(a, a.switchButton, on);
        }
    }
}
