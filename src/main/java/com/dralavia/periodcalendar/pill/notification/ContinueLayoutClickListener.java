// Ring-in days row of the ring days page (and the days/weeks row of the patch/injection days page) and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueLayoutClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;

    ContinueLayoutClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    ContinueLayoutClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity activity = ringDaysActivity;
            ReminderPages.focus(activity, activity.continueDaysEdit);
        }
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            ReminderPages.focus(activity, activity.continueDaysEdit);
        }
    }
}
