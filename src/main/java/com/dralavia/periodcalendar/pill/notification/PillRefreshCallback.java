// The pill reminder lists (birth-control and older pill reminder pages) are told (on their handler) when the data has loaded.
package com.dralavia.periodcalendar.pill.notification;

import rf.DataLoader;

class PillRefreshCallback implements DataLoader.Callback {
    private NotificationPillReminderActivity activity;
    private PillReminderActivity oldActivity;

    PillRefreshCallback(NotificationPillReminderActivity activity) {
        this.activity = activity;
    }

    PillRefreshCallback(PillReminderActivity activity) {
        this.oldActivity = activity;
    }

    @Override
    public void onFinish() {
        if (activity != null) {
            activity.handler.sendEmptyMessage(0);
        }
        if (oldActivity != null) {
            oldActivity.handler.sendEmptyMessage(0);
        }
    }
}
