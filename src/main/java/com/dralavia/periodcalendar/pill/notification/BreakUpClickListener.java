// One more ring-out day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakUpClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    BreakUpClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            NotificationVRingSetDaysActivity.changeDays(a.breakDaysEdit, true);
        }
    }
}
