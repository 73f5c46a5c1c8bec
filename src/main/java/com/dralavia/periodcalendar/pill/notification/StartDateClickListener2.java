// Start date row of the ring days page: opens the date picker.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class StartDateClickListener2 implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    StartDateClickListener2(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            ringDaysActivity.showDatePicker();
        }
    }
}
