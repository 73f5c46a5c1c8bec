// Days/weeks field of the patch/injection days page: a typed 0 goes back to 1.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;

class ContinueDaysWatcher2 implements TextWatcher {
    private NotificationPatchSetDaysActivity a0;

    ContinueDaysWatcher2(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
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
            NotificationPatchSetDaysActivity a = a0;
            ReminderPages.keepPositive(a.continueDaysEdit);
        }
    }
}
