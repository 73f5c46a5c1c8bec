// Back button of the pill time page: back to the days page, as the back key.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SetTimeBackListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;

    SetTimeBackListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
