// "Rename" in the default-name tip of the patch and ring days pages: puts the cursor in the name.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class RenameClickListener implements DialogInterface.OnClickListener {
    private NotificationPatchSetDaysActivity patchDaysActivity;
    private NotificationVRingSetDaysActivity ringDaysActivity;

    RenameClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    RenameClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            ReminderPages.focus(activity, activity.pillNameEdit);
        }
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity activity = ringDaysActivity;
            ReminderPages.focus(activity, activity.pillNameEdit);
        }
    }
}
