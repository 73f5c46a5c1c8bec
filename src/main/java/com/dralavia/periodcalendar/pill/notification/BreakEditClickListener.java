// Ring-out days field: selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakEditClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    BreakEditClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            ReminderPages.focus(a, a.breakDaysEdit);
        }
    }
}
