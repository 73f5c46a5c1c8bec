// "Change the date" in the start-date warning of the days pages: opens the date picker again.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ChangeDateClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;
    private NotificationVRingSetDaysActivity ringDaysActivity;

    ChangeDateClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    ChangeDateClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    ChangeDateClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.showStartDatePicker(pillDaysActivity);
        }
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity.showDatePicker(patchDaysActivity);
        }
        if (ringDaysActivity != null) {
            ringDaysActivity.showDatePicker();
        }
    }
}
