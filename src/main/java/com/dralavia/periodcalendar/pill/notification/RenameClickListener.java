// "Rename" in the default-name tip of the patch and ring days pages: puts the cursor in the name.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class RenameClickListener implements DialogInterface.OnClickListener {
    private NotificationPatchSetDaysActivity a0;
    private NotificationVRingSetDaysActivity a1;

    RenameClickListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    RenameClickListener(NotificationVRingSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            ReminderPages.focus(a, a.pillNameEdit);
        }
        if (a1 != null) {
            NotificationVRingSetDaysActivity a = a1;
            ReminderPages.focus(a, a.pillNameEdit);
        }
    }
}
