// Name field of the pill, ring and patch/injection days pages: the page title follows the typed name.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;
import com.dralavia.periodcalendar.R;

class PillNameWatcher implements TextWatcher {
    private NotificationPillSetDaysActivity a0;
    private NotificationVRingSetDaysActivity a1;
    private NotificationPatchSetDaysActivity a2;

    PillNameWatcher(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    PillNameWatcher(NotificationVRingSetDaysActivity activity) {
        a1 = activity;
    }

    PillNameWatcher(NotificationPatchSetDaysActivity activity) {
        a2 = activity;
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
        if (a2 != null) {
            NotificationPatchSetDaysActivity a = a2;
            a.titleText.setText(s.toString().trim() + " " + a.getString(R.string.alert));
        }
    }
}
