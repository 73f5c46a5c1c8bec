// Save button of the ring time page.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class TimeSaveClickListener implements View.OnClickListener {
    private NotificationVRingSetTimeActivity ringTimeActivity;

    TimeSaveClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringTimeActivity != null) {
            ringTimeActivity.save();
        }
    }
}
