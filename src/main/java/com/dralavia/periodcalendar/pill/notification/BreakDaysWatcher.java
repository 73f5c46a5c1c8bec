// Ring-out days field: a typed 0 goes back to 1.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;

class BreakDaysWatcher implements TextWatcher {
    private NotificationVRingSetDaysActivity ringDaysActivity;

    BreakDaysWatcher(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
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
            ReminderPages.keepPositive(ringDaysActivity.breakDaysEdit);
        }
    }
}
