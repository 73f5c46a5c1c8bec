// Snooze row of the time pages: opens the snooze page (request 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;
    private NotificationPatchSetTimeActivity a1;
    private NotificationVRingSetTimeActivity a2;

    SnoozeClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    SnoozeClickListener(NotificationPatchSetTimeActivity activity) {
        a1 = activity;
    }

    SnoozeClickListener(NotificationVRingSetTimeActivity activity) {
        a2 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            ReminderPages.openSnooze(a, a.pill, 1);
        }
        if (a1 != null) {
            NotificationPatchSetTimeActivity a = a1;
            ReminderPages.openSnooze(a, a.pill.getPillType() == 7 ? a.pillPatch : a.pillInjection, 1);
        }
        if (a2 != null) {
            NotificationVRingSetTimeActivity a = a2;
            ReminderPages.openSnooze(a, a.pill, 1);
        }
    }
}
