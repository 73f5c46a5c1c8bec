// One ring-out day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakDownClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    BreakDownClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity.changeDays(ringDaysActivity.breakDaysEdit, false);
        }
    }
}
