// One day (patch) or week (injection) less, not below 1.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class DaysDownListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity patchDaysActivity;

    DaysDownListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            NotificationPatchSetDaysActivity.changeNumber(activity, activity.continueDaysEdit, false);
        }
    }
}
