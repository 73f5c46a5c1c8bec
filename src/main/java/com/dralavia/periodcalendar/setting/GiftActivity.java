/*
 * Shows a gift page in a WebView that is built in code and placed into a layout container.
 * onCreate sets the gift state to 1, builds the views, then loadGiftUrl reads a JSON config from
 * SettingsStore and passes its "url" field to loadPage, falling back to
 * SettingsStore.buildGiftUrl("") on any exception. Links the page navigates to are not loaded in
 * place but handed to IntentFactory as intents. Lifecycle callbacks forward resume and pause to
 * the WebView and tear it down on destroy, and Back walks the WebView history before finishing.
 */
package com.dralavia.periodcalendar.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import prefs.SettingsStore;
import com.dralavia.periodcalendar.report.ErrorReporter;
import app.backup2.IntentFactory;

import org.json.JSONObject;

public class GiftActivity extends ToolbarActivity {
    private WebView webView;
    private LinearLayout layoutContainer;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_gift);
        // Writes the gift state only when it is not already 1, so repeat visits skip the store
        // write.
        if (SettingsStore.getGiftState(this) != 1) {
            SettingsStore.setGiftState(this, 1);
        }
        // Must run before loadGiftUrl, because loadPage dereferences webView, which setupViews
        // creates.
        setupViews();
        loadGiftUrl();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        layoutContainer = (LinearLayout) findViewById(R.id.webview);
        // Created in code rather than inflated, so onDestroy can detach it from layoutContainer
        // after destroying it.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutContainer.addView(webView);


        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }


    /**
     * 加载礼物盒子页面显示
     */
    public void loadGiftUrl() {
        // findViewById returns null when the layout has no such id, so every use of progressBar is
        // guarded.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        try {
            // Expected to hold a JSON object such as {"url": "..."}, whose "url" value becomes the
            // page address.
            String giftResponse = SettingsStore.getGiftConfig(this);

            JSONObject giftObject = new JSONObject(giftResponse);
            loadPage(giftObject.getString("url"));
        } catch (Exception e) {
            loadPage(SettingsStore.buildGiftUrl(""));
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void loadPage(String url) {
        webView.getSettings()
                .setJavaScriptEnabled(true);

        // Installed on every loadPage call, replacing any earlier client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    startActivity(IntentFactory.createIntent(GiftActivity.this, url));
                } catch (android.content.ActivityNotFoundException e) {
                    // Tried only when no activity handles the first intent; the original exception
                    // is still reported.
                    startActivity(IntentFactory.createFallbackIntent(GiftActivity.this, url));
                    ErrorReporter.getInstance().report(GiftActivity.this, e);
                }
                // Returning true stops the WebView from loading the link itself, so taps always
                // leave for another app.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any Exception or Error from the WebView is printed and swallowed, so the activity
        // lifecycle call still runs.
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
    public void onPause() {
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
    public void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is cleared and destroyed before the container drops it, and both
                // steps are null-checked in case setupViews never ran.
                webView.removeAllViews();
                webView.destroy();
            }
            if (layoutContainer != null) {
                layoutContainer.removeAllViews();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous page in the WebView while history exists and finishes only
            // from the first page; the key is consumed either way.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setPageTitle() {
        pageName = "礼物盒子页面";
    }
}
