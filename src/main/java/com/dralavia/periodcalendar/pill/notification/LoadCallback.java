// The pill reminder list is told (on its handler) when the period data has loaded.
package com.dralavia.periodcalendar.pill.notification;

import rf.DataLoader;

class LoadCallback implements DataLoader.Callback {
    private final PillReminderActivity activity;

    LoadCallback(PillReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.handler.sendEmptyMessage(0);
    }
}
