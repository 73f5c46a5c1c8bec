// "Rename" in the default-name tip of the pill days page: puts the cursor in the name.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class RenamePillClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    RenamePillClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity activity = pillDaysActivity;
            ReminderPages.focus(activity, activity.pillNameEdit);
        }
    }
}
