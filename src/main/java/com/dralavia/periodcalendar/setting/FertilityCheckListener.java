// Fertility box of the older notification page: sets bit 2 of "notification_model" and refreshes the notification service.
package com.dralavia.periodcalendar.setting;

import android.widget.CompoundButton;
import com.dralavia.periodcalendar.preference.AppPreferences;

class FertilityCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationActivity activity;

    FertilityCheckListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.notificationModel |= 2;
        } else {
            activity.notificationModel &= ~2;
        }
        AppPreferences.get(activity).edit().putInt("notification_model", activity.notificationModel).apply();
        NotificationActivity.updateNotificationService(activity);
    }
}
