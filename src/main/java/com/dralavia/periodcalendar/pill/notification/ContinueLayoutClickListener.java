// Ring-in days row of the ring days page (and the days/weeks row of the patch/injection days page) and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueLayoutClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;
    private NotificationPatchSetDaysActivity a1;

    ContinueLayoutClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    ContinueLayoutClickListener(NotificationPatchSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            ReminderPages.focus(a, a.continueDaysEdit);
        }
        if (a1 != null) {
            NotificationPatchSetDaysActivity a = a1;
            ReminderPages.focus(a, a.continueDaysEdit);
        }
    }
}
