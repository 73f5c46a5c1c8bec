// "Continue" in the start-date warning of the ring days page: keeps the date.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ContinueAnywayClickListener implements DialogInterface.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    ContinueAnywayClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            dialog.dismiss();
        }
    }
}
