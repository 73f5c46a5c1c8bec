// Ring-in days field, and the days/weeks field of the patch/injection days page: a typed 0 goes back to 1.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;

class ContinueDaysWatcher implements TextWatcher {
    private NotificationVRingSetDaysActivity a0;
    private NotificationPatchSetDaysActivity a1;

    ContinueDaysWatcher(NotificationVRingSetDaysActivity activity) {
        a0 = activity;
    }

    ContinueDaysWatcher(NotificationPatchSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (a0 != null) {
            NotificationVRingSetDaysActivity a = a0;
            ReminderPages.keepPositive(a.continueDaysEdit);
        }
        if (a1 != null) {
            NotificationPatchSetDaysActivity a = a1;
            ReminderPages.keepPositive(a.continueDaysEdit);
        }
    }
}
