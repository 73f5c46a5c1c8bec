// Name field of the pill, ring and patch/injection days pages: the page title follows the typed name.
package com.dralavia.periodcalendar.pill.notification;

import android.text.Editable;
import android.text.TextWatcher;
import com.dralavia.periodcalendar.R;

class PillNameWatcher implements TextWatcher {
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationVRingSetDaysActivity ringDaysActivity;
    private NotificationPatchSetDaysActivity patchDaysActivity;

    PillNameWatcher(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    PillNameWatcher(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    PillNameWatcher(NotificationPatchSetDaysActivity activity) {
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
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity activity = pillDaysActivity;
            activity.titleView.setText(s.toString().trim() + " " + activity.getString(R.string.alert));
        }
        if (ringDaysActivity != null) {
            ringDaysActivity.setTitle(s.toString().trim());
        }
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            activity.titleText.setText(s.toString().trim() + " " + activity.getString(R.string.alert));
        }
    }
}
