// Ring-out days row of the ring days page and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakLayoutClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    BreakLayoutClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity activity = ringDaysActivity;
            ReminderPages.focus(activity, activity.breakDaysEdit);
        }
    }
}
