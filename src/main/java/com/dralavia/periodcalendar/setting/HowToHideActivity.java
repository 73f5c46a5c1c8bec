/*
 * Shows an online help page about showing and hiding, in a WebView created in code and added to
 * webview_layout. onCreate sets the layout and then calls findView, initData and initView: the
 * first builds the WebView, the second derives languageCode and helpUrl from the locale, and the
 * third configures the client and posts message 1 so that loadHandler loads the page after 100 ms.
 * If the WebView cannot be built or attached, the page URL goes to an external app when one
 * resolves it, and the activity finishes. The lifecycle methods pass pause and resume to the
 * WebView and destroy it after cancelling any pending load.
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

import util.EventTracker;

import com.dralavia.periodcalendar.report.ErrorReporter;

public class HowToHideActivity extends BaseSettingActivity {

    private LinearLayout webviewLayout;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Holds "en" until initData sets it; error tracking includes it.
     */
    private String languageCode = "en";
    private LinearLayout prevMethodLayout;
    private LinearLayout nextMethodLayout;

    /**
     * Set by initData; loadHandler loads it on message 1.
     */
    private String  helpUrl = "";
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts only on message 1; exceptions from loadUrl are handed to ErrorReporter.
            if (msg.what == 1) {
                try {
                    webView.loadUrl(helpUrl);
                } catch (Exception e) {
                    ErrorReporter.getInstance().reportError(HowToHideActivity.this, e);
                }
            }
        }
    };


    @Override
    public void findView() {
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        try {
            // If this block throws, the catch opens the same page in another app and finishes.
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webviewLayout.addView(webView);
        } catch (Exception e) {
            e.printStackTrace();
            // Shadows the field; for example zh with hk gives "zh_TW", zh with sg gives "zh_CN",
            // and "es" is kept as "es".
            String languageCode = locale.getLanguage().toLowerCase();
            if (languageCode.equals("zh")) {
                String country = locale.getCountry().toLowerCase();
                if (country.equals("tw") || country.equals("hk")) {
                    // 台湾、香港繁体
                    languageCode = "zh_TW";
                } else {
                    // 简体
                    languageCode = "zh_CN";
                }
            }
            String url = "https://www.app-help.example/pc_help/" + languageCode + "/setting_how_to_hide.html";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started only if an app resolves it, which avoids
            // ActivityNotFoundException; finish runs regardless.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            finish();

        }


        // Runs on both paths, since finish does not leave findView.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        prevMethodLayout = (LinearLayout) findViewById(R.id.method_pre);
        nextMethodLayout = (LinearLayout) findViewById(R.id.method_next);
    }

    @Override
    public void initData() {
        languageCode = locale.getLanguage().toLowerCase();
        if (languageCode.equals("zh")) {
            String country = locale.getCountry().toLowerCase();
            if (country.equals("tw") || country.equals("hk")) {
                // 台湾、香港繁体
                languageCode = "zh_TW";
            } else {
                // 简体
                languageCode = "zh_CN";
            }
        }
        helpUrl = "https://www.app-help.example/pc_help/" + languageCode + "/setting_how_to_hide.html";
    }

    @Override
    public void initView() {
        // Null means the WebView constructor threw in findView, so the rest of the setup and the
        // load are skipped.
        if (webView == null) {
            return;
        }
        setTitle(getString(R.string.setting_qa_t));
        // Visible until onPageFinished sets it to GONE.
        progressBar.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Sends errorCode, languageCode and description joined by #, for example "-2#es#"
                // followed by the description.
                EventTracker.getInstance().trackEvent(HowToHideActivity.this, TAG, "Error", errorCode + "#"
                        + languageCode + "#" + description);
            }
        });
        // Both method navigation controls of the layout are hidden here.
        prevMethodLayout.setVisibility(View.GONE);
        nextMethodLayout.setVisibility(View.GONE);
        // Message 1 is handled 100 ms later by loadHandler; onDestroy removes it if it has not
        // run.
        loadHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.setting_help);
        findView();
        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending message first means loadHandler cannot call loadUrl after destroy.
        loadHandler.removeMessages(1);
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
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (webView != null) {
                // The WebView pauses before super.onPause and resumes after super.onResume.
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

    @Override
    public void setTAG() {
        // TAG for the load error events sent to EventTracker.
        TAG = "帮助-如何显示隐藏";
    }
}
