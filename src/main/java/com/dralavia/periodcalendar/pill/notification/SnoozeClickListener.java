// Snooze row of the time pages: opens the snooze page (request 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;
    private NotificationPatchSetTimeActivity patchTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    SnoozeClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    SnoozeClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    SnoozeClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            ReminderPages.openSnooze(activity, activity.pill, 1);
        }
        if (patchTimeActivity != null) {
            NotificationPatchSetTimeActivity activity = patchTimeActivity;
            ReminderPages.openSnooze(activity, activity.pill.getPillType() == 7 ? activity.pillPatch : activity.pillInjection, 1);
        }
        if (ringTimeActivity != null) {
            NotificationVRingSetTimeActivity activity = ringTimeActivity;
            ReminderPages.openSnooze(activity, activity.pill, 1);
        }
    }
}
