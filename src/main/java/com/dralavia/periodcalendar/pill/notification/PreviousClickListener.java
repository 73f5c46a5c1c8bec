// "Previous" and the back button on the set-time pages: back to the pill's days page, as the back key.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;
    private NotificationPatchSetTimeActivity a1;
    private NotificationVRingSetTimeActivity a2;

    PreviousClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    PreviousClickListener(NotificationPatchSetTimeActivity activity) {
        a1 = activity;
    }

    PreviousClickListener(NotificationVRingSetTimeActivity activity) {
        a2 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            ReminderPages.back(a);
        }
        if (a1 != null) {
            NotificationPatchSetTimeActivity a = a1;
            ReminderPages.back(a);
        }
        if (a2 != null) {
            NotificationVRingSetTimeActivity a = a2;
            ReminderPages.back(a);
        }
    }
}
