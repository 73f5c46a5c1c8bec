// Time row of the pill time page: picks the reminder time.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NotificationTimeClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;

    NotificationTimeClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            ReminderPages.pickTime(activity, activity.pill, activity.notificationTimeView);
        }
    }
}
