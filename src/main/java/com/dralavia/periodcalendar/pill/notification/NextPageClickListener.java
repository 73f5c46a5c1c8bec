// Next-page button of the pill days page: as "next".
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    NextPageClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            if (NotificationPillSetDaysActivity.checkPillName(a, 1)) {
                NextClickListener.next(a);
            }
        }
    }
}
