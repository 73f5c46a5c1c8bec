/*
 * Hosts a web-based permission guide in a WebView. initView builds the guide URL with query
 * parameters for the launcher, languages, package, OS release, manufacturer and a timestamp.
 * initWebView then loads it and registers JsBridge under the name Permission, so the page can play
 * a help video, report whether it helped, or ask the app to open settings screens described in
 * JSON. Only https links on the guide's own host load inside the WebView; all other links leave as
 * browsable VIEW intents. Lifecycle methods pause, resume and destroy the WebView along with the
 * activity.
 */
package com.dralavia.periodcalendar.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.DateUtils;
import app.handler.MainHandler;
import app.log.CrashReportManager;
import app.backup2.AppUtil;
import app.backup2.EventReporter;

public class PermissionGuideActivity extends BaseSettingActivity {
    private WebView webView;
    private LinearLayout webview_layout;
    private ProgressBar progress_bar;
    private boolean isPause = false;
    private String guideHost;
    private void back() {
        finish();
    }


    /**
     * guideHost is taken from the first URL loaded and becomes the only host allowed to load
     * inside the WebView.
     */
    private void initWebView(String url) {
        if (progress_bar != null)
            progress_bar.setVisibility(View.VISIBLE);
        guideHost = Uri.parse(url).getHost();
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge();

        // Page scripts reach the bridge as Permission.watchVideo, Permission.result and
        // Permission.goToSetting. Only methods annotated with @JavascriptInterface are exposed.
        webView.addJavascriptInterface(jsBridge, "Permission");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The error is only reported; nothing here changes what the WebView shows.
                EventReporter.getInstance().reportEvent(PermissionGuideActivity.this, TAG, "Error",
                        errorCode + "#en#" + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A same-host https link returns the default, which lets the WebView load it. An
                // http link to that host, or any link to another host, goes to another app, and
                // returning true stops the WebView from loading it.
                if ("https".equalsIgnoreCase(uri.getScheme()) && guideHost != null
                        && guideHost.equalsIgnoreCase(uri.getHost())) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(viewIntent);
                } catch (Exception e) {
                    // If no app can handle the link, the failure is only printed and the
                    // navigation is still consumed.
                    e.printStackTrace();
                }
                return true;

            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void findView() {
        webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The WebView is created in code and added to webview_layout, so onDestroy both destroys
        // it and clears that layout.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webview_layout.addView(webView);
        setTitle(getString(R.string.cant_receive_reminders));
        String lang;
        // locale comes from the superclass. The lang parameter lists its language and then the
        // system default's, for example "en,zh" or "en,en", with duplicates kept.
        String lang_locale = locale.getLanguage();
        lang = lang_locale;
        String lang_locale_default = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(lang_locale_default)) {
            lang += "," + lang_locale_default;
        }

        StringBuffer url = new StringBuffer();
        // BaseApp.adFree picks the guide page: the first page when false, the test page when true.
        if (!BaseApp.adFree){
            url.append("https://guide.example/guide.html");

        }else {
            url.append("https://guide.example/guide-test.html");

        }
        url.append("?home=").append(AppUtil.getHomeLauncherPackage(this))
                .append("&lang=").append(lang)
                .append("&pkg=").append(getPackageName())
                .append("&os=").append(Build.VERSION.RELEASE)
                .append("&device=").append(Build.MANUFACTURER.toLowerCase())
                .append("&tag=").append(System.currentTimeMillis());
        initWebView(url.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainHandler.init(this.getApplicationContext());
        DateUtils.setPermissionGuideOpened(this, true);
        setContentViewCustom(R.layout.setting_forum);
        dontLoadBannerAd = true;
        findView();
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared, destroyed and nulled before super.onDestroy, so the key and
        // lifecycle handlers skip it afterwards. Errors are caught as well as Exceptions so that a
        // failure here still lets super.onDestroy run.
        isPause = true;
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            if (webview_layout != null) {
                webview_layout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error){
            error.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first and closes the activity only when there is
            // nothing to go back to.
            if (webView != null && webView.canGoBack()) {
                webView.stopLoading();
                webView.goBack();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        isPause = true;
        try {
            if (webView != null) {
                // The WebView is paused and resumed along with the activity, through onPause here
                // and onResume below.
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error){
            error.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error){
            error.printStackTrace();
        }
    }

    @Override
    public void setTAG() {
        TAG = "权限引导界面";
    }

    /**
     * WebView calls these methods from page JavaScript on its own background thread, not on the
     * main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void watchVideo(String url) {
            ArrayList<VideoPlayListBean> videoPlayListBeen = new ArrayList<>();
            VideoPlayListBean bean = new VideoPlayListBean();
            bean.path = url;
            videoPlayListBeen.add(bean);
            Intent intent = new Intent(PermissionGuideActivity.this,
                    PlayerActivity.class);
            // The player receives the help_video string, a one-item list whose path is the page's
            // URL, and the value 0 under these keys.
            intent.putExtra("nfm4Tugj",
                    getString(R.string.help_video));
            intent.putParcelableArrayListExtra("hyfaY85R",
                    videoPlayListBeen);
            intent.putExtra("usk31vfX", 0);
            startActivity(intent);
            // The event label is the URL's last path segment including its slash; for example, a
            // URL ending in /a.mp4 gives "/a.mp4".
            EventReporter.getInstance().reportEvent(PermissionGuideActivity.this, TAG,"观看视频",url.substring(url.lastIndexOf("/")));
        }

        @JavascriptInterface
        public void result(int i){
            // The label carries the launcher package, OS release and manufacturer. A value of 1 is
            // reported as useful and any other value as unUseful.
            StringBuilder sb = new StringBuilder();
            sb.append("?home=").append(AppUtil.getHomeLauncherPackage(PermissionGuideActivity.this))
        .append("&os=").append(Build.VERSION.RELEASE)
        .append("&device=").append(Build.MANUFACTURER.toLowerCase());
            if (i == 1){
                EventReporter.getInstance().reportEvent(PermissionGuideActivity.this,"网页权限引导","useful", sb.toString());
            }else {
                EventReporter.getInstance().reportEvent(PermissionGuideActivity.this,"网页权限引导","unUseful",sb.toString());
            }
        }

        @JavascriptInterface
        public void goToSetting(String pkgName, String eventName,int version){
            CrashReportManager.getInstance().writeLog(PermissionGuideActivity.this, pkgName);
            try {
                JSONArray jsonArray = new JSONArray(pkgName);
                for(int i =0;i<jsonArray.length();i++){
                    try {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        String action = itemObject.optString("action");
                        String clazz = itemObject.optString("class");
                        String pkg = itemObject.optString("pkg");

                        Intent intent = new Intent();
                        if(!TextUtils.isEmpty(action)){
                            intent.setAction(action);
                        }
                        // The component is set only when both class and pkg are present; a class
                        // without a package is ignored.
                        if(!TextUtils.isEmpty(clazz)&&!TextUtils.isEmpty(pkg)){
                            intent.setClassName(pkg, clazz);
                        }

                        // A bad extra entry stops further extras from being added, but the intent
                        // is still launched with the extras added so far.
                        try {
                            JSONArray extraArray = itemObject.optJSONArray("extra");
                            if(extraArray!=null){
                                for(int j=0; j<extraArray.length();j++){
                                    JSONObject object = extraArray.optJSONObject(j);
                                    intent.putExtra(object.getString("name"), object.getString("value"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // setFlags replaces any existing flags, leaving NEW_TASK as the only flag
                        // on this intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Reported only after startActivity returns without throwing, with the
                        // page's version and the index of the candidate that worked.
                        EventReporter.getInstance().reportEvent(PermissionGuideActivity.this, eventName,"v_" + version,"index_" + i);

                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
