// Start date row of the pill and patch days pages: opens the date picker.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;
    private NotificationPatchSetDaysActivity a1;

    StartDateClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    StartDateClickListener(NotificationPatchSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.showStartDatePicker(a);
        }
        if (a1 != null) {
            NotificationPatchSetDaysActivity a = a1;
            NotificationPatchSetDaysActivity.showDatePicker(a);
        }
    }
}
