// Back button of the days pages (pill, ring, patch/injection) and of the pill reminder page: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;
    private NotificationVRingSetDaysActivity a1;
    private NotificationPillSetDaysActivity a2;
    private NotificationPillReminderActivity a3;

    BackClickListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    BackClickListener(NotificationVRingSetDaysActivity activity) {
        a1 = activity;
    }

    BackClickListener(NotificationPillSetDaysActivity activity) {
        a2 = activity;
    }

    BackClickListener(NotificationPillReminderActivity activity) {
        a3 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            ReminderPages.back(a);
        }
        if (a1 != null) {
            ReminderPages.back(a1);
        }
        if (a2 != null) {
            ReminderPages.back(a2);
        }
        if (a3 != null) {
            ReminderPages.back(a3);
        }
    }
}
