// Back button of the pill days page: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SetDaysBackListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    SetDaysBackListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
