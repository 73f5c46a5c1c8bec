// "Rename" in the default-name tip of the pill days page: puts the cursor in the name.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class RenamePillClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    RenamePillClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            ReminderPages.focus(a, a.pillNameEdit);
        }
    }
}
