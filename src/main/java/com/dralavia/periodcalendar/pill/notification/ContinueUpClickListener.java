// One more ring-in day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueUpClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    ContinueUpClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            NotificationVRingSetDaysActivity.changeDays(a.continueDaysEdit, true);
        }
    }
}
