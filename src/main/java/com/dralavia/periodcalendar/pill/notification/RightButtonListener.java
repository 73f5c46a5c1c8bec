// Next-page button of the ring days page: as "next".
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class RightButtonListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity a0;

    RightButtonListener(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            if (a.checkPillName(1)) {
                NextClickListener.next(a);
            }
        }
    }
}
