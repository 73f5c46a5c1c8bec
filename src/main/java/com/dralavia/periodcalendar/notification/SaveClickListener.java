// Save button of the reminder time page: stores the time and text and closes the page.
package com.dralavia.periodcalendar.notification;

import android.view.View;

public class SaveClickListener implements View.OnClickListener {
    private final NotificationCycleSetTimeActivity activity;

    public SaveClickListener(NotificationCycleSetTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotificationCycleSetTimeActivity.save(activity);
    }
}
