// Ring-out days row of the ring days page and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BreakLayoutClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    BreakLayoutClickListener(NotificationVRingSetDaysActivity activity) {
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
