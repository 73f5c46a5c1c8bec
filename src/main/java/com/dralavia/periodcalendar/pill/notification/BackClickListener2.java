// Back button of the ring days page: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    BackClickListener2(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
