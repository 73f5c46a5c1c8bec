// "Every day" switch of the pill days page: a pill taken every day has no break days.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class EverydaySwitchListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    EverydaySwitchListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity activity = pillDaysActivity;
            activity.pill.setEverydayPill(!activity.pill.isEveryday());
            activity.refreshPillViews();
        }
    }
}
