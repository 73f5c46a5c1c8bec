// Name field of the patch/injection days page: the page title follows the typed name.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;
import com.dralavia.periodcalendar.R;

class PillNameWatcher2 implements TextWatcher {
    private NotificationPatchSetDaysActivity a0;

    PillNameWatcher2(NotificationPatchSetDaysActivity activity) {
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
            a.titleText.setText(s.toString().trim() + " " + a.getString(R.string.alert));
        }
    }
}
