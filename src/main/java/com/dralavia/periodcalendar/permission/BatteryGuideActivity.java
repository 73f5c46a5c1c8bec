/*
 * Shows a screen that asks the user to turn off battery optimization for the app. onCreate sets
 * the layout and then runs findView, initData and initView in that order, so the view fields are
 * bound before initView fills in the texts and wires the buttons. The allow button hands off to
 * AppUtil, and onResume closes the screen once AppUtil reports that the app is ignoring battery
 * optimizations.
 */
package com.dralavia.periodcalendar.permission;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import app.backup2.AppUtil;

public class BatteryGuideActivity extends BaseActivity {
    ImageButton closeButton;
    Button allowButton;
    TextView tipView;
    TextView titleView;

    @Override
    public void findView() {
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        allowButton = (Button) findViewById(R.id.btn_allow);
        tipView = (TextView) findViewById(R.id.guide_tip);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The content string is a format string; the app name is passed in as its argument.
        tipView.setText(getString(R.string.turn_off_battery_optimization_content,
                getString(R.string.app_name)));
        titleView.setText(Html.fromHtml(getString(R.string.turn_off_battery_optimization_title)));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.requestBatteryOptimizationExemption(BatteryGuideActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.battery_guide);
        this.findView();
        this.initData();
        this.initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, so if the exemption is already in place the screen
        // finishes right after opening; it also runs when the user comes back from the system
        // prompt.
        if (AppUtil.isIgnoringBatteryOptimizations2(this)) {
            finish();
        }
    }

    @Override
    public void setTAG() {
        TAG = "电池引导界面";
    }

}
