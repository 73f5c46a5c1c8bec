// A tap anywhere on the auto-start guide closes it.
package com.dralavia.periodcalendar.notification;

import android.app.Activity;
import android.view.View;

public class RootClickListener implements View.OnClickListener {
    private final Activity activity;

    public RootClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
