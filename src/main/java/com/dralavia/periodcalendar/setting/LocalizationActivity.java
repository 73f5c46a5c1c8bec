/*
 * Builds the localization credits screen, which lists credit strings from the app settings, opens
 * a correction screen, starts a feedback email and hides a debug toggle behind repeated taps.
 * onCreate picks a left-to-right or right-to-left layout from the locale, then calls findView,
 * initData and initView in that order, so the view fields are set before initView attaches
 * listeners to them. initView inflates one row for each credit entry, extra credits first and
 * translator credits after. The tap counter is the only state kept between clicks.
 */
package com.dralavia.periodcalendar.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;

import app.backup2.AppUtil;
import app.core.AppSettings;
import app.core.DateUtils;
import app.log.CrashReporter;

public class LocalizationActivity extends BaseSettingActivity {

    private Button helpUsCorrectionButton;
    private Button helpUsLocalizationButton;
    private LinearLayout localizationLayout;
    /**
     * Ten taps on this view toggle debug mode.
     */
    private TextView debugSwitchView;

    @Override
    public void initData() {

    }

    /**
     * Counts taps on debugSwitchView and goes back to 0 each time it reaches 10.
     */
    private int tapCount = 0;

    /**
     * Sends a plain-text email with a fixed recipient and the localized subject and body, aimed at
     * the Gmail app when AppUtil reports it installed. If no activity takes that intent, the same
     * email is built again without the package restriction and retried. The first failure is
     * always recorded, and a second failure is recorded as well, so ActivityNotFoundException
     * never leaves this method.
     */
    private void sendFeedbackEmail() {
        try {
            final Intent gmailIntent = new Intent(Intent.ACTION_SEND);
            String[] email = new String[]{"feedback@app-mail.example"};
            gmailIntent.setType("text/plain");
            gmailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            gmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.set_help_us_email_title));
            gmailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.set_help_us_email_tip));
            if (AppUtil.isGmailInstalled(this)) {
                gmailIntent.setPackage("com.google.android.gm");
            }
            startActivity(gmailIntent);
        } catch (ActivityNotFoundException ex) {

            final Intent gmailIntent = new Intent(Intent.ACTION_SEND);
            String[] email = new String[]{"feedback@app-mail.example"};
            gmailIntent.setType("text/plain");
            gmailIntent.putExtra(
                    android.content.Intent.EXTRA_EMAIL,
                    email);
            gmailIntent
                    .putExtra(
                            android.content.Intent.EXTRA_SUBJECT,
                            getString(R.string.set_help_us_email_title)
                    );

            gmailIntent
                    .putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            getString(R.string.set_help_us_email_tip)
                    );
            try {
                startActivity(gmailIntent);
            } catch (ActivityNotFoundException ex2) {
                CrashReporter.getInstance().recordException2(this, ex2);
            }
            CrashReporter.getInstance().recordException2(this, ex);
        }

    }

    @Override
    public void findView() {
        helpUsCorrectionButton = (Button) findViewById(R.id.help_us_correction);
        helpUsLocalizationButton = (Button) findViewById(R.id.help_us_localization);
        debugSwitchView = (TextView) findViewById(R.id.debug_switch);
        localizationLayout = (LinearLayout) findViewById(R.id.setting_localization_layout);
    }

    @Override
    public void initView() {
        // The row layout follows the text direction of the locale, matching the screen layout
        // chosen in onCreate.
        int layout_res = R.layout.setting_localization_item;
        if (DateUtils.isRtl(locale)) {
            layout_res = R.layout.ldrtl_setting_localization_item;
        }
        // Each row is inflated and added on its own, so a failing entry is recorded and skipped
        // while the rest still show; an empty array adds no rows.
        for (int i = 0; i < AppSettings.getInstance().extraCredits.length; i++) {
            try {
                View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                        layout_res,
                        null);
                TextView text = (TextView) v.findViewById(R.id.localization_item);
                text.setText(AppSettings.getInstance().extraCredits[i]);
                localizationLayout.addView(v);
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(this, e);
            }

        }
        // Translator credits go into the same container after the extra credits.
        for (int i = 0; i < AppSettings.getInstance().translatorCredits.length; i++) {
            try {
                View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                        layout_res,
                        null);
                TextView text = (TextView) v.findViewById(R.id.localization_item);
                text.setText(AppSettings.getInstance().translatorCredits[i]);
                localizationLayout.addView(v);
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(this, e);
            }

        }

        setTitle(getString(R.string.help_us_localization));

        helpUsCorrectionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalizationActivity.this, HelpCorrectActivity.class);
                startActivity(intent);
            }
        });

        helpUsLocalizationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });
        debugSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // On the tenth tap the counter resets and both flags flip together: if
                // BaseApp.adFree is set, remote-config debug mode is turned off and adFree
                // cleared, otherwise both are turned on. Taps 11 to 19 then count toward the next
                // toggle.
                if (tapCount == 10) {
                    tapCount = 0;
                    if (BaseApp.adFree) {
                        app.remoteconfig.AppSettings.setDebugMode(LocalizationActivity.this, false);
                        BaseApp.adFree = false;
                        Toast.makeText(LocalizationActivity.this, "debugMode off", Toast.LENGTH_SHORT).show();
                    } else {
                        app.remoteconfig.AppSettings.setDebugMode(LocalizationActivity.this, true);
                        BaseApp.adFree = true;
                        Toast.makeText(LocalizationActivity.this, "debugMode on", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void setTAG() {
        TAG = "帮助本地化";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DateUtils.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_localization);
        } else {
            setContentViewCustom(R.layout.setting_localization);
        }
        findView();

        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
