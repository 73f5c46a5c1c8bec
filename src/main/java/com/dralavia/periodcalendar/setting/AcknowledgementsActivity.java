/*
 * Shows a fixed settings screen: it inflates the acknowledgements layout, titles the shared top
 * bar, hides its right-hand button, and routes both the bar's back button and the hardware back
 * key to leave the screen.
 */
package com.dralavia.periodcalendar.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

public class AcknowledgementsActivity extends BaseActivity {

    private Button backButton;
    private Button rightButton;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_acknoledgements);
        backButton = (Button) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (Button) findViewById(R.id.bt_right);
        // Runs after setContentView and the lookups, so the bar views above already exist when it
        // runs.
        initActivity();
        backButton.setOnClickListener(new NotificationBackListener(this));
        titleView.setText(R.string.set_acknowledgements);
        // GONE rather than INVISIBLE, so the unused button takes no space in the bar.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, onExit runs before finish, and returning true stops the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
