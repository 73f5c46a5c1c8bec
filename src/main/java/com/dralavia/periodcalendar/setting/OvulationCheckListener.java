// Ovulation box of the older notification page: sets bit 4 of "notification_model" and refreshes the notification service.
package com.dralavia.periodcalendar.setting;

import android.widget.CompoundButton;
import com.dralavia.periodcalendar.preference.AppPreferences;

class OvulationCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationActivity activity;

    OvulationCheckListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.notificationModel |= 4;
        } else {
            activity.notificationModel &= ~4;
        }
        AppPreferences.get(activity).edit().putInt("notification_model", activity.notificationModel).apply();
        NotificationActivity.updateNotificationService(activity);
    }
}
