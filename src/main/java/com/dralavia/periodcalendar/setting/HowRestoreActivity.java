/*
 * Shows restore help as a series of web pages in an embedded WebView, one page per step, with back
 * and forward controls that move between steps 1 to 3. onCreate inflates the layout, findView
 * builds the WebView, and initView wires its client and the two buttons before posting a delayed
 * message. The handler for that message reads the "type" extra and loads the first page. Each page
 * URL is built from the device locale, with Chinese split into a Taiwan/Hong Kong variant and a
 * mainland variant. If the WebView cannot be created, each page is offered to any app that can
 * view it and the screen closes.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import analytics.EventTracker;
import com.dralavia.periodcalendar.report.ErrorReporter;

public class HowRestoreActivity extends BaseSettingActivity {
    /**
     * Built in code rather than inflated from the layout; it stays null when its constructor
     * throws, and initView and loadStep both return early on null.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout webviewLayout;
    private String language = "en";
    /**
     * Holds the last URL chosen by loadStep and keeps it between calls, so a step that matches no
     * case in loadStep reloads this previous URL.
     */
    private String url = "";
    private LinearLayout methodPre;
    private LinearLayout methodNext;
    /**
     * Current page, from 1 to 3; the click listeners keep it in that range and loadStep reads it
     * to pick the URL and which buttons show.
     */
    private int step = 1;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity; initView posts message 1 to it after 100 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // A missing extra defaults to 1. Type 1 shows step navigation starting from
                    // the current step, type 2 shows only the second page with navigation hidden,
                    // and any other value matches no case and loads nothing.
                    int type = getIntent().getIntExtra("type", 1);
                    switch (type) {
                        case 1:
                            setTitle(getString(R.string.legend_title));
                            loadStep(step);
                            break;
                        case 2:
                            setTitle(getString(R.string.how_to_backup_u));
                            loadStep(2);
                            // Hiding must come after loadStep(2), because loadStep makes both
                            // buttons visible for step 2 and would otherwise undo this.
                            methodPre.setVisibility(View.GONE);
                            methodNext.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    // Failures while loading are handed to the error reporter instead of
                    // propagating out of the handler.
                    ErrorReporter.getInstance().report(HowRestoreActivity.this, e);
                }

            }
        }
    };

    @Override
    public void setTAG() {
        // Used as the event category when page load errors are logged in onReceivedError.
        TAG = "帮助-如何恢复";
    }

    @Override
    public void findView() {
        // The container comes from the layout that onCreate sets before calling findView.
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        try {
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webviewLayout.addView(webView);
        } catch (Exception e) {
            // Reached when the WebView cannot be built or attached; the help pages are then opened
            // outside the app.
            e.printStackTrace();
            // Same locale mapping as loadStep: zh-HK or zh-TW gives zh_TW, zh-CN gives zh_CN, and
            // en-US stays en.
            String lang = locale.getLanguage().toLowerCase();
            if (lang.equals("zh")) {
                String country = locale.getCountry().toLowerCase();
                if (country.equals("tw") || country.equals("hk")) {
                    lang = "zh_TW";
                } else {
                    lang = "zh_CN";
                }
            }

            Uri uri = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_restore_gd.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the URL, so startActivity
            // is skipped rather than throwing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            Uri uri2 = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_restore_email.html");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            if (intent2.resolveActivity(getPackageManager()) != null) {
                startActivity(intent2);
            }
            Uri uri3 = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_restore_local.html");
            Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
            if (intent3.resolveActivity(getPackageManager()) != null) {
                startActivity(intent3);
            }
            // finish does not return from this method, so the view lookups below still run.
            finish();
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        methodPre = (LinearLayout) findViewById(R.id.method_pre);
        methodNext = (LinearLayout) findViewById(R.id.method_next);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // When the WebView was not created, nothing is wired and the delayed load is never posted.
        if (webView == null) return;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that loadStep makes visible before each load.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {

                // Logged as errorCode#language#description under this screen's TAG.
                EventTracker.getInstance().logEvent(HowRestoreActivity.this, TAG, "Error",
                        errorCode + "#" + language + "#" + description);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links inside a page load in this WebView rather
                // than in another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        methodPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing on the first page, where loadStep also hides this button.
                if (step > 1) {
                    step--;
                    loadStep(step);
                }
            }
        });
        methodNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bound of 3 matches the last case in loadStep.
                if (step < 3) {
                    step++;
                    loadStep(step);
                }
            }
        });
        // Defers the first page load by 100 ms through the handler, after the client and listeners
        // above are in place.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Shows the spinner, builds the locale-specific URL for the given step, and sets the buttons:
     * step 1 hides methodPre, step 3 hides methodNext. For example, step 2 with locale zh-TW loads
     * setting_how_to_restore_email.html under the zh_TW path. The parameter shadows the step
     * field.
     */
    private void loadStep(int step) {
        if (webView == null) return;
        progressBar.setVisibility(View.VISIBLE);
        String lang = locale.getLanguage().toLowerCase();
        if (lang.equals("zh")) {
            String country = locale.getCountry().toLowerCase();
            if (country.equals("tw") || country.equals("hk")) {
                lang = "zh_TW";
            } else {
                lang = "zh_CN";
            }
        }
        switch (step) {
            case 1:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_restore_gd.html";
                methodPre.setVisibility(View.GONE);
                methodNext.setVisibility(View.VISIBLE);
                break;
            case 2:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_restore_email.html";
                methodPre.setVisibility(View.VISIBLE);
                methodNext.setVisibility(View.VISIBLE);
                break;
            case 3:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_restore_local.html";
                methodPre.setVisibility(View.VISIBLE);
                methodNext.setVisibility(View.GONE);
                break;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because every view lookup depends on it, and
        // findView must run before initView, which uses the views it found.
        setContentViewCustom(R.layout.setting_help);
        findView();
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        // Detaches and destroys the WebView before super.onDestroy; any Exception or Error is only
        // printed, so teardown always reaches super.
        try {
            if (null != webView) {
                webView.removeAllViews();
                webView.destroy();
            }
            if (null != webviewLayout) {
                webviewLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen directly instead of stepping through WebView history, and
            // returning true skips the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the WebView together with the activity; any Exception or Error is printed and
        // ignored, so super.onPause still runs.
        try {
            if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Resumes the WebView after super.onResume, mirroring onPause.
        super.onResume();
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
