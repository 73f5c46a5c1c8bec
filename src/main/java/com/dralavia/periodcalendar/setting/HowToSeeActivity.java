// Help page "why the fertile window does not show", loaded in a WebView like the other help pages.
package com.dralavia.periodcalendar.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

public class HowToSeeActivity extends BaseSettingActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.setting_help);
        setTitle(getString(R.string.setting_qa_l));
        findViewById(R.id.method_pre).setVisibility(View.GONE);
        findViewById(R.id.method_next).setVisibility(View.GONE);
        final View progress = findViewById(R.id.progress_bar);
        try {
            webView = new WebView(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.webview_layout)).addView(webView);
        progress.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        String languageCode = locale.getLanguage().toLowerCase();
        if (languageCode.equals("zh")) {
            String country = locale.getCountry().toLowerCase();
            languageCode = country.equals("tw") || country.equals("hk") ? "zh_TW" : "zh_CN";
        }
        webView.loadUrl("https://www.app-help.example/pc_help/" + languageCode + "/setting_how_to_see.html");
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setTAG() {
        TAG = "帮助-为什么看不到受孕期";
    }
}
