// Next-page button of the ring days page: as "next".
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class RightButtonListener implements View.OnClickListener {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    RightButtonListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity activity = ringDaysActivity;
            if (activity.checkPillName(1)) {
                NextClickListener.next(activity);
            }
        }
    }
}
