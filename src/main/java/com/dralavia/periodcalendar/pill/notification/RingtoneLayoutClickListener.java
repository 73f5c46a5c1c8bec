// Ringtone row of the time pages: opens the system ringtone picker (request 0).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class RingtoneLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;
    private NotificationPatchSetTimeActivity patchTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    RingtoneLayoutClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    RingtoneLayoutClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    RingtoneLayoutClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            ReminderPages.pickRingtone(activity, activity.pill);
        }
        if (patchTimeActivity != null) {
            NotificationPatchSetTimeActivity activity = patchTimeActivity;
            ReminderPages.pickRingtone(activity, activity.pill.getPillType() == 7 ? activity.pillPatch : activity.pillInjection);
        }
        if (ringTimeActivity != null) {
            NotificationVRingSetTimeActivity activity = ringTimeActivity;
            ReminderPages.pickRingtone(activity, activity.pill);
        }
    }
}
