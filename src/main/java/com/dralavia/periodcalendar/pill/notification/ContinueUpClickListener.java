// One more ring-in day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueUpClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    ContinueUpClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity.changeDays(ringDaysActivity.continueDaysEdit, true);
        }
    }
}
