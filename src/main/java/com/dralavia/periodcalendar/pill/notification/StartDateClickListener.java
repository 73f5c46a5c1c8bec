// Start date row of the pill and patch days pages: opens the date picker.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;

    StartDateClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    StartDateClickListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.showStartDatePicker(pillDaysActivity);
        }
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity.showDatePicker(patchDaysActivity);
        }
    }
}
