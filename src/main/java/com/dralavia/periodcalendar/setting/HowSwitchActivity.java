/*
 * Shows phone-switch help as four web pages in an embedded WebView, one per step, with back and
 * forward controls that move between steps 1 and 4. onCreate inflates the layout, findView builds
 * the WebView, and initView wires the client and buttons and posts a delayed message whose handler
 * loads the current step. Page URLs come from the device locale, with Chinese mapped to a
 * Taiwan/Hong Kong or a mainland variant, and loadStep records that choice for error logging. If
 * the WebView cannot be built, each of the four pages is offered to an outside app and the screen
 * closes. onDestroy cancels a load that is still pending.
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

public class HowSwitchActivity extends BaseSettingActivity {
    /**
     * Built in code rather than inflated from the layout; it stays null when its constructor
     * throws, and initView and loadStep both return early on null.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout webviewLayout;
    /**
     * Language code of the last page load, set by loadStep; it holds en until the first load runs.
     */
    private String language = "en";
    /**
     * Holds the last URL chosen by loadStep, so a step that matches no case reloads this previous
     * URL.
     */
    private String url = "";
    private LinearLayout methodPre;
    private LinearLayout methodNext;
    /**
     * Current page, from 1 to 4; the click listeners keep it in that range and loadStep reads it.
     */
    private int step = 1;
    /**
     * Bound to the looper of the thread that constructs the activity. Message 1 loads the current
     * step, and onDestroy removes the message if it is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    loadStep(step);
                } catch (Exception e) {
                    // Failures while loading are handed to the error reporter instead of
                    // propagating out of the handler.
                    ErrorReporter.getInstance().report(HowSwitchActivity.this, e);
                }

            }
        }
    };

    @Override
    public void setTAG() {
        // Used as the event category when page load errors are logged in onReceivedError.
        TAG = "帮助-如何切换手机";
    }

    @Override
    public void findView() {
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        try {
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webviewLayout.addView(webView);
        } catch (Exception e) {
            // Reached when the WebView cannot be built or attached; the four pages are then opened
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
                    + "/setting_how_to_switch_method_1.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the URL, so that page is
            // skipped rather than throwing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            Uri uri2 = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_switch_method_2.html");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            if (intent2.resolveActivity(getPackageManager()) != null) {
                startActivity(intent2);
            }
            Uri uri3 = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_switch_method_3.html");
            Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
            if (intent3.resolveActivity(getPackageManager()) != null) {
                startActivity(intent3);
            }
            Uri uri4 = Uri.parse("https://www.period-calendar.com/pc_help/" + lang
                    + "/setting_how_to_switch_method_4.html");
            Intent intent4 = new Intent(Intent.ACTION_VIEW, uri4);
            if (intent4.resolveActivity(getPackageManager()) != null) {
                startActivity(intent4);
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
        // Returns before setting the title or posting the load when the WebView was not created.
        if (webView == null) return;
        setTitle(getString(R.string.how_to_change_phone));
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

                // Logged as errorCode#language#description. language is the one loadStep last
                // used to build the page URL.
                EventTracker.getInstance().logEvent(HowSwitchActivity.this, TAG, "Error",
                        errorCode + "#" + language + "#" + description);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links inside a page stay in this WebView.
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
                // The bound of 4 matches the last case in loadStep; at step 4 the button is hidden
                // anyway.
                if (step < 4) {
                    step++;
                    loadStep(step);
                }
            }
        });
        // Defers the first page load by 100 ms through the handler, after the client and listeners
        // are in place.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Shows the spinner, builds the locale-specific URL and sets the buttons: step 1 hides
     * methodPre, step 4 hides methodNext, and steps 2 and 3 show both. For example, step 3 with
     * locale zh-HK loads setting_how_to_switch_method_3.html under the zh_TW path. The parameter
     * shadows the step field.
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
        language = lang;
        switch (step) {
            case 1:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_switch_method_1.html";
                methodPre.setVisibility(View.GONE);
                methodNext.setVisibility(View.VISIBLE);
                break;
            case 2:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_switch_method_2.html";
                methodPre.setVisibility(View.VISIBLE);
                methodNext.setVisibility(View.VISIBLE);
                break;
            case 3:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_switch_method_3.html";
                methodPre.setVisibility(View.VISIBLE);
                methodNext.setVisibility(View.VISIBLE);
                break;
            case 4:
                url = "https://www.period-calendar.com/pc_help/" + lang
                        + "/setting_how_to_switch_method_4.html";
                methodPre.setVisibility(View.VISIBLE);
                methodNext.setVisibility(View.GONE);
                break;
        }
        // With a step outside 1 to 4, no case matches and the previous url loads again.
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, and findView must run before initView, which
        // uses the views it found.
        setContentViewCustom(R.layout.setting_help);
        dontLoadBannerAd = true;
        findView();
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        // Cancels a still-pending delayed load, so loadStep cannot run against the WebView
        // destroyed below.
        handler.removeMessages(1);
        // Any Exception or Error during teardown is only printed, so super.onDestroy always runs.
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
        // Pauses the WebView together with the activity; failures are printed and ignored, so
        // super.onPause still runs.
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
