// "Continue" in the start-date warning of the pill and patch days pages: keeps the date.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity a0;
    private NotificationPatchSetDaysActivity a1;

    ContinueClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    ContinueClickListener(NotificationPatchSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            dialog.dismiss();
        }
        if (a1 != null) {
            NotificationPatchSetDaysActivity a = a1;
            dialog.dismiss();
        }
    }
}
