// "Next" of the patch/injection days page: with a valid name, the days are saved and the set-time page opens.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NextTextClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    NextTextClickListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            if (NotificationPatchSetDaysActivity.checkPillName(a, 1)) {
                NextClickListener.next(a);
            }
        }
    }
}
