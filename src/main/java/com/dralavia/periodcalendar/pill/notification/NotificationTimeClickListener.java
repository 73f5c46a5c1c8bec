// Time row of the pill time page: picks the reminder time.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NotificationTimeClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;

    NotificationTimeClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            ReminderPages.pickTime(a, a.pill, a.notificationTimeView);
        }
    }
}
