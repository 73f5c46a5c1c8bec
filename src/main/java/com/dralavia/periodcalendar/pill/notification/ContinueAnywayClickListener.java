// "Continue" in the start-date warning of the ring days page: keeps the date.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ContinueAnywayClickListener implements DialogInterface.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    ContinueAnywayClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ringDaysActivity != null) {
            dialog.dismiss();
        }
    }
}
