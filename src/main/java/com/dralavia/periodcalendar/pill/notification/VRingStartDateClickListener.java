// Start date row of the ring days page: opens the date picker.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class VRingStartDateClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    VRingStartDateClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            a.showDatePicker();
        }
    }
}
