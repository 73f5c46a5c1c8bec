// One ring-in day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueDownClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    ContinueDownClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity.changeDays(ringDaysActivity.continueDaysEdit, false);
        }
    }
}
