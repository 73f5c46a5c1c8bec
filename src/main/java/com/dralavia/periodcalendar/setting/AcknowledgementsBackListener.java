// Back button of the acknowledgements page: leaves the page the way the back key does.
package com.dralavia.periodcalendar.setting;

import android.view.KeyEvent;
import android.view.View;

class AcknowledgementsBackListener implements View.OnClickListener {
    private final AcknowledgementsActivity activity;

    AcknowledgementsBackListener(AcknowledgementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
