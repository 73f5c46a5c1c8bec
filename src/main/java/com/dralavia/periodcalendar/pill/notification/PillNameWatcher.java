// Name field of the pill and ring days pages: the page title follows the typed name.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;
import com.dralavia.periodcalendar.R;

class PillNameWatcher implements TextWatcher {
    private NotificationPillSetDaysActivity a0;
    private NotificationVRingSetDaysActivity a1;

    PillNameWatcher(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    PillNameWatcher(NotificationVRingSetDaysActivity activity) {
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
            NotificationPillSetDaysActivity a = a0;
            a.titleView.setText(s.toString().trim() + " " + a.getString(R.string.alert));
        }
        if (a1 != null) {
            NotificationVRingSetDaysActivity a = a1;
            a.setTitle(s.toString().trim());
        }
    }
}
