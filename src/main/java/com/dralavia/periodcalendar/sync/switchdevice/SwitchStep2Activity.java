/*
 * Shows the second step of moving data to another device: a step label, a tip that names the app
 * and a cloud storage service with the app name highlighted, and a done message. onCreate picks a
 * right-to-left or left-to-right layout, then runs findView, initData and initView in that order,
 * since the later two use the views that findView looks up.
 */
package com.dralavia.periodcalendar.sync.switchdevice;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import app.backup2.LanguageUtils;

public class SwitchStep2Activity extends BaseSettingActivity {
    LinearLayout btnDone;
    TextView tvStep;
    TextView tvTip;
    TextView tvDoneTip;

    @Override
    public void setTAG() {
        TAG = "Switch Device Step2";
    }

    @Override
    public void findView() {
        btnDone = (LinearLayout) findViewById(R.id.btn_done);
        tvStep = (TextView) findViewById(R.id.tv_step);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvDoneTip = (TextView) findViewById(R.id.tv_done_tip);
    }

    @Override
    public void initData() {
        setTitle(R.string.new_backup_transfer_data);
        tvStep.setText(getString(R.string.new_backup_step, "2"));
        // Callers that pass a true "is_login" extra get the screen without the step number. When
        // the extra is absent, the step label stays visible.
        if (getIntent().getBooleanExtra("is_login", false)) {
            tvStep.setVisibility(View.GONE);
        }
        // The app name is wrapped in a font tag so that Html.fromHtml below renders it in a
        // distinct color inside the localized sentence.
        String tip = getString(R.string.signin_google_device, "<font color='#FC6377'>" + getString(R.string.app_name) + "</font>", getString(R.string.google_drive));
        tvTip.setText(Html.fromHtml(tip));
        // The appended escape is a single emoji written as a UTF-16 surrogate pair.
        tvDoneTip.setText(getString(R.string.new_backup_switch_done) + "\ud83d\ude09");
    }

    @Override
    public void initView() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this screen; nothing is stored here.
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LanguageUtils.isRtlLocale(locale)) {
            setContentViewCustom(R.layout.activity_switch_device_step2_rtl);
        } else {
            setContentViewCustom(R.layout.activity_switch_device_step2);
        }
        findView();
        initData();
        initView();
    }
}
