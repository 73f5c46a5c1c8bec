// The birth-control reminder list is told (on its handler) when the data has loaded.
package com.dralavia.periodcalendar.pill.notification;

import rf.DataLoader;

class PillRefreshCallback implements DataLoader.Callback {
    private final NotificationPillReminderActivity activity;

    PillRefreshCallback(NotificationPillReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.handler.sendEmptyMessage(0);
    }
}
