// Back button of the birth-control reminder list: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ReminderBackListener implements View.OnClickListener {
    private NotificationPillReminderActivity a0;

    ReminderBackListener(NotificationPillReminderActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillReminderActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
