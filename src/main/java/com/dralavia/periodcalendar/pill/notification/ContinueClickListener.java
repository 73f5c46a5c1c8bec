// "Continue" in the start-date warning of the pill and patch days pages: keeps the date.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;

    ContinueClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    ContinueClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pillDaysActivity != null) {
            dialog.dismiss();
        }
        if (patchDaysActivity != null) {
            dialog.dismiss();
        }
    }
}
