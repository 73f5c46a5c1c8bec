/*
 * Shows a permission guide web page in a WebView that exposes a JavaScript interface named
 * "Permission". onCreate makes sure a shared main-thread handler holder exists and applies the
 * theme. It then reuses the forum layout, builds the page address from the home id, the languages,
 * the package, the OS release, the manufacturer and a timestamp, and loads it. The WebView is
 * paused, resumed and destroyed along with the activity, and Back moves through page history
 * before the activity finishes.
 */
package com.dralavia.periodcalendar.ui.setting.reminder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;

import java.util.Locale;

import unnamed.AdaptiveLayoutHelper;
import unnamed.AppContext2;
import unnamed.BaseWebViewActivity;
import unnamed.ForumWebViewClient;
import unnamed.HomeHelper;
import unnamed.LayoutCallback;
import unnamed.MainHandlerHolder;
import unnamed.PermissionJsInterface;
import unnamed.ScreenDimensionCallback;
import unnamed.StringBuilderUtil;
import unnamed.ViewClickListener;

public class PermissionWebViewActivity extends BaseWebViewActivity {
    public static final int DEFAULT_TYPE = 0;
    public WebView webView;
    public LinearLayout webviewLayout;
    public ProgressBar progressBar;
    public AdaptiveLayoutHelper helper;

    public PermissionWebViewActivity() {
        super(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context initApp = this.getApplicationContext();
        // MainHandlerHolder.instance is created only if it is still null, using the application
        // context and a Handler on the main looper. Later activities reuse whatever instance
        // already exists.
        if (MainHandlerHolder.instance == null) {
            MainHandlerHolder holder = new MainHandlerHolder();
            MainHandlerHolder.context = initApp;
            holder.handler = new Handler(Looper.getMainLooper());
            MainHandlerHolder.instance = holder;
        }
        // The theme is applied before the layout is inflated, so the inflated views pick it up.
        AppContext2.applyTheme(this);

        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_new_forum, null);
        setContentViewCustom(mainView, true);
        helper = new AdaptiveLayoutHelper(mainView, new LayoutCallback(this, 1));

        dontLoadBannerAd = true;
        webviewLayout = findViewById(R.id.webview_layout);
        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_save).setVisibility(View.GONE);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.permission));
        findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener(this, 17));

        // There is no try block here, so an exception from creating the WebView leaves onCreate.
        webView = new WebView(this);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        webviewLayout.addView(webView);

        // The activity's locale language comes first. The default locale's language is added after
        // a comma only if it is not empty.
        String language = locale.getLanguage();
        String appLanguage = Locale.getDefault().getLanguage();

        if (!TextUtils.isEmpty(appLanguage)) {
            language = StringBuilderUtil.join(language, ",", appLanguage);
        }

        // Guide page, with the device and locale details passed as query parameters
        StringBuffer url = new StringBuffer();
        // The flag picks which of two guide pages, the test one or the regular one, serves as the
        // base address.
        if (BaseApp.isDebug) {
            url.append("https://your-project-id.firebaseapp.com/guide-test.html");
        } else {
            url.append("https://your-project-id.firebaseapp.com/guide.html");
        }

        // tag is the current time in milliseconds, so each load asks for a different address.
        url.append("?home=" + HomeHelper.getHomeId(this))
                .append("&lang=" + language)
                .append("&pkg=" + this.getPackageName())
                .append("&os=" + Build.VERSION.RELEASE)
                .append("&device=" + Build.MANUFACTURER.toLowerCase())
                .append("&tag=" + System.currentTimeMillis());

        // The progress bar is shown before loading; this class has no code that hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach the activity through the "Permission" interface. Loading events go to
        // a ForumWebViewClient built with the code 11.
        PermissionJsInterface permission = new PermissionJsInterface(this);
        webView.addJavascriptInterface(permission, "Permission");
        webView.setWebViewClient(new ForumWebViewClient(this, 11));
        webView.loadUrl(url.toString());

        // Layout changes from watchAdaptiveDimensions are passed to ScreenDimensionCallback with
        // this activity.
        watchAdaptiveDimensions(new ScreenDimensionCallback(this, 17));
    }

    @Override
    public void setTAG() {
        TAG = "PermissionWebViewActivity";
    }

    @Override
    public void initData() {
    }


    @Override
    public void onDestroy() {
        // Teardown works as in the forum screen: the WebView is cleared, destroyed and nulled. Any
        // Exception or Error is printed, so super.onDestroy always runs.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button just finishes; unlike the forum screen, it never opens
                // the home screen.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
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

    @Override
    public void onBackPressedCompat() {
        // Back goes to an earlier page while one exists, stopping the current load first, and
        // finishes only when there is no page history.
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            finish();
        }
    }

}
