// Time row of the patch/injection and ring time pages: picks the reminder time.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class TimeClickListener implements View.OnClickListener {
    private NotificationPatchSetTimeActivity patchTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    TimeClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    TimeClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchTimeActivity != null) {
            NotificationPatchSetTimeActivity activity = patchTimeActivity;
            ReminderPages.pickTime(activity, activity.pill.getPillType() == 7 ? activity.pillPatch : activity.pillInjection, activity.notificationTimeView);
        }
        if (ringTimeActivity != null) {
            NotificationVRingSetTimeActivity activity = ringTimeActivity;
            ReminderPages.pickTime(activity, activity.pill, activity.notificationTimeText);
        }
    }
}
