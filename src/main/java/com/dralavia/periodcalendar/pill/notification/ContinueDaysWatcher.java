// Ring-in days field, and the days/weeks field of the patch/injection days page: a typed 0 goes back to 1.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;

class ContinueDaysWatcher implements TextWatcher {
    private NotificationVRingSetDaysActivity ringDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;

    ContinueDaysWatcher(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    ContinueDaysWatcher(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (ringDaysActivity != null) {
            ReminderPages.keepPositive(ringDaysActivity.continueDaysEdit);
        }
        if (patchDaysActivity != null) {
            ReminderPages.keepPositive(patchDaysActivity.continueDaysEdit);
        }
    }
}
