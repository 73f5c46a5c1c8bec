/*
 * Shows a screen whose tip text embeds the app name, passes clicks on its root view to
 * RootClickListener, and logs a view event each time the activity starts.
 */
package com.dralavia.periodcalendar.notification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import qi.EventLogger;

public class AutoStartActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_autostart);
        ((TextView) findViewById(R.id.select_tip)).setText(getString(R.string.select_pc, new Object[]{getString(R.string.app_name)}));
        findViewById(R.id.root).setOnClickListener(new RootClickListener(this));
    }

    @Override
    public void onStart() {
        // Exceptions and Errors from logging are caught and printed, so a logging failure cannot
        // stop super.onStart from running.
        try {
            EventLogger.getInstance().logEvent(this, "自启权限设置界面");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onStart();
    }
}
