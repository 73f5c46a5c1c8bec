// Save button of the ring time page.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class TimeSaveClickListener implements View.OnClickListener {
    private NotificationVRingSetTimeActivity a0;

    TimeSaveClickListener(NotificationVRingSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetTimeActivity a = a0;
            a.save();
        }
    }
}
