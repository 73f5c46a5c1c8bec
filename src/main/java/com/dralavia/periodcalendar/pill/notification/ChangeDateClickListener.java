// "Change the date" in the start-date warning of the days pages: opens the date picker again.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ChangeDateClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity a0;
    private NotificationPatchSetDaysActivity a1;
    private NotificationVRingSetDaysActivity a2;

    ChangeDateClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    ChangeDateClickListener(NotificationPatchSetDaysActivity activity) {
        a1 = activity;
    }

    ChangeDateClickListener(NotificationVRingSetDaysActivity activity) {
        a2 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.showStartDatePicker(a);
        }
        if (a1 != null) {
            NotificationPatchSetDaysActivity a = a1;
            NotificationPatchSetDaysActivity.showDatePicker(a);
        }
        if (a2 != null) {
            NotificationVRingSetDaysActivity a = a2;
            a.showDatePicker();
        }
    }
}
