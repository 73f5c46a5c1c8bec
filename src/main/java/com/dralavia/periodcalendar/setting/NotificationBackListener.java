// Back button of the older notification, alert time and acknowledgements pages: leaves as the back key does.
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

class NotificationBackListener implements View.OnClickListener {
    private final Activity activity;

    NotificationBackListener(NotificationActivity activity) {
        this.activity = activity;
    }

    NotificationBackListener(AlertTimeActivity activity) {
        this.activity = activity;
    }

    NotificationBackListener(AcknowledgementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
