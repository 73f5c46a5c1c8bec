// One more day (patch) or week (injection).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class DaysUpListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity patchDaysActivity;

    DaysUpListener(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            NotificationPatchSetDaysActivity.changeNumber(activity, activity.continueDaysEdit, true);
        }
    }
}
