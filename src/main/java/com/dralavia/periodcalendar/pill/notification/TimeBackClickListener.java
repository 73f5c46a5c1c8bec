// Back button of the ring time page: back to the days page, as the back key.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class TimeBackClickListener implements View.OnClickListener {
    private NotificationVRingSetTimeActivity a0;

    TimeBackClickListener(NotificationVRingSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetTimeActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
