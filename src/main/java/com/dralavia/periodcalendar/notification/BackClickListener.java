// Back button of the reminder time page: leads back to the days page of the same reminder.
package com.dralavia.periodcalendar.notification;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    private final NotificationCycleSetTimeActivity activity;

    public BackClickListener(NotificationCycleSetTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goNext();
    }
}
