// "Every day" switch of the pill days page: a pill taken every day has no break days.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class EverydaySwitchListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    EverydaySwitchListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            a.pill.setEverydayPill(!a.pill.isEveryday());
            a.refreshPillViews();
        }
    }
}
