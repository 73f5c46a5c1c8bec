// Back button of the older alert time page: leaves as the back key does.
package com.dralavia.periodcalendar.setting;

import android.view.KeyEvent;
import android.view.View;

class AlertTimeBackListener implements View.OnClickListener {
    private final AlertTimeActivity activity;

    AlertTimeBackListener(AlertTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
