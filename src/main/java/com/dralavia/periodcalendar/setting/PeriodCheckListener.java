// Period box of the older notification page: sets bit 1 of "notification_model" and refreshes the notification service.
package com.dralavia.periodcalendar.setting;

import android.widget.CompoundButton;
import com.dralavia.periodcalendar.preference.AppPreferences;

class PeriodCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationActivity activity;

    PeriodCheckListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.notificationModel |= 1;
        } else {
            activity.notificationModel &= ~1;
        }
        AppPreferences.get(activity).edit().putInt("notification_model", activity.notificationModel).apply();
        NotificationActivity.updateNotificationService(activity);
    }
}
