// One ring-out day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakDownClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    BreakDownClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            NotificationVRingSetDaysActivity.changeDays(a.breakDaysEdit, false);
        }
    }
}
