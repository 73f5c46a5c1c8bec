// Back button of the days pages (pill, ring, patch/injection) and of the pill reminder page: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity patchDaysActivity;
    private NotificationVRingSetDaysActivity ringDaysActivity;
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationPillReminderActivity reminderActivity;

    BackClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    BackClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    BackClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    BackClickListener(NotificationPillReminderActivity activity) {
        reminderActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchDaysActivity != null) {
            ReminderPages.back(patchDaysActivity);
        }
        if (ringDaysActivity != null) {
            ReminderPages.back(ringDaysActivity);
        }
        if (pillDaysActivity != null) {
            ReminderPages.back(pillDaysActivity);
        }
        if (reminderActivity != null) {
            ReminderPages.back(reminderActivity);
        }
    }
}
