/*
 * Shows two help pages in an embedded WebView, one for backup and one for restore, with previous
 * and next controls to move between them. onCreate sets the layout and then calls findView,
 * initData and initView in that order. If creating the WebView throws, findView opens both pages
 * in an outside viewer and closes the screen. The step field is the shared state: the buttons keep
 * it at 1 or 2, and loadHelpPage turns it into a URL and the visibility of each button.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import app.backup2.EventReporter;
import app.log.CrashReporter;

public class HowToUseGDActivity extends BaseSettingActivity {
    private LinearLayout webviewLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Used only in the text of the error event sent from onReceivedError; the page language comes
     * from the locale in loadHelpPage.
     */
    private String language = "en";
    /**
     * Holds the last requested URL, so a step other than 1 or 2 reloads the page loaded before.
     */
    private String url = "";
    private LinearLayout prevMethodLayout;
    private LinearLayout nextMethodLayout;
    /**
     * Page 1 is backup and page 2 is restore; the click listeners keep it within 1..2.
     */
    private int step = 1;

    @Override
    public void initData() {

    }

    /**
     * Message 1, posted from initView, does the first load of the current step; any exception from
     * loading is recorded instead of escaping the handler.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    loadHelpPage(step);
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException2(HowToUseGDActivity.this, e);
                }
            }

        }
    };


    /**
     * Returns without loading when the WebView was never created. Only Chinese is split by region:
     * zh with country TW or HK maps to zh_TW and any other zh country maps to zh_CN. Other
     * languages use the lowercased code as it stands, so a de_DE locale gives de.
     */
    private void loadHelpPage(int currentStep) {
        if (webView == null) {
            return;
        }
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
        switch (currentStep) {
            case 1:
                url = "https://www.help-pages.example/pc_help/" + lang
                        + "/setting_how_to_use_gd_backup.html";
                // The first page offers only the next control.
                prevMethodLayout.setVisibility(View.GONE);
                nextMethodLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                url = "https://www.help-pages.example/pc_help/" + lang
                        + "/setting_how_to_use_gd_restore.html";
                // The last page offers only the previous control.
                prevMethodLayout.setVisibility(View.VISIBLE);
                nextMethodLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        webView.loadUrl(url);
    }

    @Override
    public void findView() {
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        try {
            // The WebView is built in code instead of the layout, so a failure to create it can be
            // caught here.
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            webviewLayout.addView(webView);
        } catch (Exception e) {
            e.printStackTrace();
            String lang = locale.getLanguage().toLowerCase();
            if (lang.equals("zh")) {
                String country = locale.getCountry().toLowerCase();
                if (country.equals("tw") || country.equals("hk")) {
                    lang = "zh_TW";
                } else {
                    lang = "zh_CN";
                }
            }
            // Without a WebView, each page is handed to an app that can view it, backup first and
            // then restore, but only when such an app resolves; the activity then finishes.
            Uri uri = Uri.parse("https://www.help-pages.example/pc_help/" + lang
                    + "/setting_how_to_use_gd_backup.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            uri = Uri.parse("https://www.help-pages.example/pc_help/" + lang
                    + "/setting_how_to_use_gd_restore.html");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            finish();
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        prevMethodLayout = (LinearLayout) findViewById(R.id.method_pre);
        nextMethodLayout = (LinearLayout) findViewById(R.id.method_next);

    }

    @Override
    public void initView() {
        if (webView == null) {
            // the WebView could not be created
            return;
        }
        setTitle(getString(R.string.setting_qa_y));


        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Hides the spinner that loadHelpPage showed; the null check covers a failed lookup of
            // the bar.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The code, the language field and the description are joined with '#' in a single
                // event.
                EventReporter.getInstance().reportEvent(HowToUseGDActivity.this, TAG, "Error", errorCode + "#" + language + "#" + description);
            }
        });
        prevMethodLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (step > 1) {
                    step--;
                    loadHelpPage(step);
                }
            }
        });
        // Both buttons reload through loadHelpPage, which also swaps their visibility.
        nextMethodLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (step < 2) {
                    step++;
                    loadHelpPage(step);
                }
            }
        });
        // Posting with a 100 ms delay makes the first load run after onCreate has returned.
        messageHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void setTAG() {
        TAG = "帮助-如何使用GD";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.setting_help);
        findView();

        initData();
        initView();
    }

    /**
     * The WebView is emptied and destroyed and its container cleared; any Exception or Error is
     * printed and swallowed, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
            if (webviewLayout != null) {
                webviewLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and does not step back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The WebView is paused before the base class pauses, and failures are ignored.
        try {
            if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

}
