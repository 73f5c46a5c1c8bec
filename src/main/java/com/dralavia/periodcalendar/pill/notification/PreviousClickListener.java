// "Previous" and the back button on the set-time pages: back to the pill's days page, as the back key.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;
    private NotificationPatchSetTimeActivity patchTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    PreviousClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    PreviousClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    PreviousClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            ReminderPages.back(pillTimeActivity);
        }
        if (patchTimeActivity != null) {
            ReminderPages.back(patchTimeActivity);
        }
        if (ringTimeActivity != null) {
            ReminderPages.back(ringTimeActivity);
        }
    }
}
