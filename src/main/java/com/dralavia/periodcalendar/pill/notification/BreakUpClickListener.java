// One more ring-out day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakUpClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    BreakUpClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity.changeDays(ringDaysActivity.breakDaysEdit, true);
        }
    }
}
