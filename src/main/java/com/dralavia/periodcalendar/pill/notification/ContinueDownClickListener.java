// One ring-in day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueDownClickListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    ContinueDownClickListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            NotificationVRingSetDaysActivity.changeDays(a.continueDaysEdit, false);
        }
    }
}
