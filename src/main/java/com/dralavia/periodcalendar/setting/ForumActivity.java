/*
 * Hosts a web forum in a WebView built in code, choosing the start page from the integer "Type"
 * intent extra. onCreate finds the views, reads the type, creates the WebView and posts a delayed
 * message. The handler then routes the type to a fixed English forum section, a locale-based forum
 * or a caller-given URL, and each route ends in initWebView. For the locale route, a saved
 * ForumLocale language or AppSettings flags decide between loading directly and asking through a
 * two-option dialog. The WebView client tracks whether the current page is on the forum's HTTPS
 * hosts, and a JavaScript bridge reads and writes app preferences only while that flag is set.
 */
package com.dralavia.periodcalendar.setting;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;

import java.net.URLDecoder;

import dialog.ThemedAlertDialog;
import app.log.CrashReporter;
import settings.AppSettings;
import app.backup2.AppUtil;
import app.backup2.EventReporter;
import app.backup2.ForumLocale;
import app.backup2.IntentFactory;

/**
 * Overrides the findView, initData, initView and setTAG hooks of BaseSettingActivity; the TAG and
 * locale fields used below come from outside this class.
 */
public class ForumActivity extends BaseSettingActivity {
    private LinearLayout layout;
    private WebView webView;
    /**
     * Screen selector read from the "Type" extra, defaulting to 0. Values 1 to 5 open fixed
     * English sections, 0 and 6 open the locale-chosen forum, and 7 opens the "Url" extra; 6 also
     * makes back() reopen MainActivity.
     */
    private int type;
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private FrameLayout adContainer;

    private ValueCallback<Uri> filePathCallback;
    /**
     * Forum language code sent with error events. It changes only when a local-language forum is
     * loaded, so loading the English forum leaves the previous value, initially "en".
     */
    private String language = "en";
    /**
     * Written on the UI thread by onPageStarted and read by the bridge methods, which WebView
     * calls on its own background thread, hence volatile.
     */
    private volatile boolean forumPageLoaded = false;

    /**
     * True only for https URLs whose host ends with a dot and the forum domain. A language
     * subdomain passes; an http URL to the same host fails, and so does the bare domain, which
     * lacks the leading dot.
     */
    private static boolean isForumUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && host != null && host.endsWith(".forum.example");
    }

    /**
     * initView posts message 1 after 100 ms, so the page load runs after onCreate has returned;
     * any exception while loading is sent to CrashReporter instead of crashing the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    switch (type) {
                        case 1:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "Conceive");
                            loadConceiveForum();
                            break;

                        case 3:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "Pregnancy");
                            loadPregnancyForum();
                            break;

                        case 2:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "BirthCtrl");
                            loadBirthCtrlForum();
                            break;

                        case 4:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "Fitness");
                            loadFitnessForum();
                            break;

                        case 5:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "IfPregnant");
                            loadIfPregnantForum();
                            break;

                        // Types 0 and 6 send no open event here and load the forum chosen from
                        // saved settings or the device locale.
                        case 0:
                        case 6:
                            loadLocalizedForum();
                            break;
                        // Type 7 loads whatever URL the caller put in the "Url" extra.
                        case 7:
                            EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "打开论坛", "other");
                            initWebView(getIntent().getStringExtra("Url"));
                            break;

                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException2(ForumActivity.this, e);
                }
            }
        }

        ;
    };

    /**
     * Passes a picked URI to the pending file callback only for request code 100 with RESULT_OK,
     * then clears the callback so it is answered once. Any other result leaves the callback
     * pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    /**
     * Finishes the screen. For type 6 it first starts MainActivity with "ARG_SHOW_OPEN_AD" set to
     * false, so leaving that entry lands on the main screen.
     */
    private void back() {
        if (type == 6) {
            Intent intent = new Intent(ForumActivity.this, MainActivity.class);
            intent.putExtra("ARG_SHOW_OPEN_AD", false);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.setting_forum);
        dontLoadBannerAd = true;

        // Order matters: initView needs the layout from findView to attach the WebView, and the
        // handler it schedules reads the type set by initData.
        findView();
        initData();
        initView();
    }

    @Override
    public void findView() {
        layout = (LinearLayout) findViewById(R.id.webview_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        adContainer = (FrameLayout) findViewById(R.id.funny_ads);
    }


    @Override
    public void initData() {
        type = getIntent().getIntExtra("Type", 0);
    }

    @Override
    public void initView() {
        try {
            // If creating the WebView throws, webView stays null and initWebView later opens the
            // URL in an external app and finishes instead.
            webView = new WebView(this);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            layout.addView(webView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(getString(R.string.set_forum));
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button also goes through back(), so type 6 returns to MainActivity
            // just as the back key does when there is no WebView history.
            case android.R.id.home:
                back();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        isPaused = true;
        try {
            if (null != webView) {
                webView.onPause();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            if (null != webView) {
                webView.onResume();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The pending load message is dropped first; otherwise, if the screen closes within the
        // 100 ms delay, initWebView would run with a null webView and open the page in an external
        // app.
        handler.removeMessages(1);
        isPaused = true;
        try {
            if (null != webView) {
                // The WebView is emptied, destroyed and then nulled, so later null checks in
                // onKeyDown and the client callbacks treat it as gone.
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            if (null != layout) {
                layout.removeAllViews();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void setTAG() {
        // TAG is passed to every EventReporter call in this class.
        TAG = "论坛页面";
    }

    /**
     * Shows the progress bar and loads url, attaching a new client and the "Appstorage" bridge to
     * the WebView on each call.
     */
    private void initWebView(String url) {
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Without a WebView the URL goes to any app that handles ACTION_VIEW, and the screen
        // finishes whether or not such an app was found.
        if (webView == null) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it);
            }
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block.
        webView.getSettings().setBlockNetworkImage(true);

        AppStorageBridge appStorageBridge = new AppStorageBridge();
        // Page scripts reach the bridge as "Appstorage"; its methods check forumPageLoaded, which
        // onPageStarted below updates.
        webView.addJavascriptInterface(appStorageBridge, "Appstorage");
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at every page start, so moving to a non-forum page, for example over
                // http, turns the bridge off until a forum page starts again.
                forumPageLoaded = url != null && isForumUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page: it hides the progress bar and re-enables network
                // images. Only initWebView shows the bar, so links followed inside the page do not
                // show it again.
                super.onPageFinished(view, url);
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
                if (null != webView) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (failingUrl.startsWith("https://ru.")) {
                    // Connection-level failures on the ru host are retried on the ru2 mirror
                    if (errorCode == -11 || errorCode == -8 || errorCode == -6 || errorCode == -5 || errorCode == -2 || errorCode == -1) {
                        // String.replace swaps every occurrence of the prefix; errors on the ru
                        // host with other codes are only reported, not retried.
                        webView.loadUrl(failingUrl.replace("https://ru.", "https://ru2."));
                    }
                }
                // Every error is reported, labeled "Error2" when it happened on the ru2 mirror and
                // "Error" otherwise, with detail "code#language#description". For example, a
                // failed ru load with code -2 reports "Error" with detail starting "-2#ru#" and
                // then retries on ru2.
                if (failingUrl.startsWith("https://ru2.")) {
                    EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "Error2", errorCode + "#" + language + "#" + description);
                } else {
                    EventReporter.getInstance().reportEvent(ForumActivity.this, TAG, "Error", errorCode + "#" + language + "#" + description);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with "mailto" go to sendEmail and are kept out of the WebView.
                if (url.startsWith("mailto")) {
                    sendEmail(url);
                    return true;
                }
                // Store links open through IntentFactory in another app. If no activity takes
                // them, the failure is recorded and the URL falls through to the WebView below.
                if (url.startsWith("market://") || url.startsWith("https://play.google.com/store/apps/details?id") || url.startsWith("https://play.google.com/store/apps/details?id")) {
                    try {
                        startActivity(IntentFactory.createIntent(ForumActivity.this, url));
                        return true;
                    } catch (ActivityNotFoundException anf) {
                        CrashReporter.getInstance().recordException2(ForumActivity.this, anf);
                    }
                }

                // Every other navigation is first passed to ForumLocale.saveLanguageFromUrl; the
                // default handling then returns false, so the WebView loads it.
                ForumLocale.saveLanguageFromUrl(ForumActivity.this, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.loadUrl(url);
    }

    /**
     * These five loaders each open one fixed section of the English forum and differ only in the
     * forum id query value; for example, type 1 loads id 8.
     */
    private void loadConceiveForum() {
        String url = "https://en.forum.example/viewforum.php?f=8";
        initWebView(url);
    }

    private void loadPregnancyForum() {
        String url = "https://en.forum.example/viewforum.php?f=9";
        initWebView(url);
    }

    private void loadBirthCtrlForum() {
        String url = "https://en.forum.example/viewforum.php?f=7";
        initWebView(url);
    }


    private void loadFitnessForum() {
        String url = "https://en.forum.example/viewforum.php?f=59";
        initWebView(url);
    }


    private void loadIfPregnantForum() {
        String url = "https://en.forum.example/viewforum.php?f=43";
        initWebView(url);
    }

    /**
     * A language saved in ForumLocale wins. Otherwise the device locale is tested in a fixed
     * order, with Japanese, Russian, German, French and Italian language codes checked before the
     * CN, TW and HK country codes. So a Spanish locale with country CN matches the cn branch first
     * and opens the zh-cn forum.
     */
    private void loadLocalizedForum() {
        if (ForumLocale.hasForumLanguage(this)) {
            String url = ForumLocale.getForumUrl(this);
            initWebView(url);
        } else {
            // Labels are picked by fixed index; index 0 always labels the second option, which
            // loads the English forum, and Portuguese uses a literal label.
            String[] languageNames = app.core.AppSettings.getInstance().languageNames;
            ThemedAlertDialog.ThemedBuilder doubleLanguageChoose = new ThemedAlertDialog.ThemedBuilder(this);
            String title = getString(R.string.set_language);
            doubleLanguageChoose.setTitle(title);
            if (locale.getLanguage().toLowerCase().equals("ja")) {
                // Every supported locale follows this pattern. With the ask flag set,
                // showLanguageChoice offers the local forum or English. Without it, a stored forum
                // language of 0 loads the local forum and sets language, and any other value loads
                // English.
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[6], languageNames[0]}, "https://jp.forum.example", "jp");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://jp.forum.example";
                        initWebView(url);
                        language = "jp";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("ru")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[11], languageNames[0]}, "https://ru.forum.example", "ru");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://ru.forum.example";
                        initWebView(url);
                        language = "ru";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("de")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[3], languageNames[0]}, "https://de.forum.example", "de");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://de.forum.example";
                        initWebView(url);
                        language = "de";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("fr")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[1], languageNames[0]}, "https://fr.forum.example", "fr");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://fr.forum.example";
                        initWebView(url);
                        language = "fr";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("it")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[2], languageNames[0]}, "https://it.forum.example", "it");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://it.forum.example";
                        initWebView(url);
                        language = "it";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getCountry().toLowerCase().equals("cn")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[9], languageNames[0]}, "https://zh-cn.forum.example", "cn");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://zh-cn.forum.example";
                        initWebView(url);
                        language = "cn";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getCountry().toLowerCase().equals("tw") || locale.getCountry().toLowerCase().equals("hk")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[8], languageNames[0]}, "https://zh-tw.forum.example", "tw");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://zh-tw.forum.example";
                        initWebView(url);
                        language = "tw";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("es")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[4], languageNames[0]}, "https://es.forum.example", "es");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://es.forum.example";
                        initWebView(url);
                        language = "es";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("ko")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{languageNames[5], languageNames[0]}, "https://kr.forum.example", "kr");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://kr.forum.example";
                        initWebView(url);
                        language = "kr";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else if (locale.getLanguage().toLowerCase().equals("pt")) {
                if (AppSettings.shouldAskForumLanguage(this)) {
                    showLanguageChoice(new String[]{"Português", languageNames[0]}, "https://pt.forum.example", "pt");
                } else {
                    if (AppSettings.getForumLanguage(this) == 0) {
                        String url = "https://pt.forum.example";
                        initWebView(url);
                        language = "pt";
                    } else {
                        String url = "https://en.forum.example";
                        initWebView(url);
                    }
                }
            } else {
                // Locales matching no branch always get the English forum, with no dialog.
                String url = "https://en.forum.example";
                initWebView(url);
            }
        }
    }

    /**
     * Shows a dialog whose first row loads the local forum at url and whose second row loads the
     * English forum. Tapping a row stores the choice, loads it and dismisses at once, while the OK
     * button reads the radio state instead. Cancelling leaves through back().
     */
    private void showLanguageChoice(String[] languageNames, final String url, final String languageCode) {
        try {
            final AlertDialog alertDialog = new ThemedAlertDialog.ThemedBuilder(this).create();
            alertDialog.setTitle(getString(R.string.set_language));

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_language, null);

            RelativeLayout radioLayout1 = (RelativeLayout) view.findViewById(R.id.radio_layout_1);
            TextView language1View = (TextView) view.findViewById(R.id.language1);
            final RadioButton radioButton1 = (RadioButton) view.findViewById(R.id.radio1);

            RelativeLayout radioLayout2 = (RelativeLayout) view.findViewById(R.id.radio_layout_2);
            TextView language2View = (TextView) view.findViewById(R.id.language2);
            final RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.radio2);

            RelativeLayout checkboxLayout = (RelativeLayout) view.findViewById(R.id.checkbox_layout);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            radioLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton1.setChecked(true);
                    radioButton2.setChecked(false);
                    // The checkbox means "don't ask again": when checked, the ask flag is stored
                    // as false and the chosen URL is also saved through ForumLocale.
                    AppSettings.setAskForumLanguage(ForumActivity.this, !checkBox.isChecked());
                    // 0 marks the local forum and 1 the English one, the values loadLocalizedForum
                    // reads back through getForumLanguage.
                    AppSettings.setForumLanguage(ForumActivity.this, 0);
                    initWebView(url);
                    if (checkBox.isChecked()) {
                        ForumLocale.saveLanguageFromUrl(ForumActivity.this, url);
                    }
                    // language changes only for the local choice; the English row leaves it as it
                    // was.
                    language = languageCode;
                    alertDialog.dismiss();
                }
            });
            language1View.setText(languageNames[0]);

            radioLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    radioButton2.setChecked(true);
                    radioButton1.setChecked(false);
                    AppSettings.setAskForumLanguage(ForumActivity.this, !checkBox.isChecked());
                    AppSettings.setForumLanguage(ForumActivity.this, 1);
                    String url = "https://en.forum.example";
                    initWebView(url);
                    if (checkBox.isChecked()) {
                        ForumLocale.saveLanguageFromUrl(ForumActivity.this, url);
                    }
                    alertDialog.dismiss();
                }
            });
            language2View.setText(languageNames[1]);

            checkboxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the checkbox row toggles the box, so its state is
                    // current when a row or OK is pressed.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });


            alertDialog.setView(view);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    AppSettings.setAskForumLanguage(ForumActivity.this, !checkBox.isChecked());
                    // Defaults to English, so pressing OK with neither radio checked loads the
                    // English forum and, if the box is checked, saves that URL.
                    String selectedUrl = "https://en.forum.example";
                    if (radioButton1.isChecked()) {
                        AppSettings.setForumLanguage(ForumActivity.this, 0);
                        initWebView(url);
                        selectedUrl = url;
                        language = languageCode;
                    } else {
                        AppSettings.setForumLanguage(ForumActivity.this, 1);
                        initWebView("https://en.forum.example");
                    }
                    if (checkBox.isChecked()) {
                        ForumLocale.saveLanguageFromUrl(ForumActivity.this, selectedUrl);
                    }
                }
            });

            // Cancelling the dialog leaves through back(), so the screen does not stay open with
            // nothing loaded.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    back();
                }
            });
            alertDialog.show();
        } catch (Exception e) {

            // A failure while building the dialog is only recorded; no page is loaded in that
            // case.
            CrashReporter.getInstance().recordException2(this, e);
        }

    }

    public void sendEmail(String url) {
        String subject = "";
        String recipient = "";
        if (null != url && !url.equals("")) {
            if (url.contains("?")) {
                recipient = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
                for (String param : url.substring(url.indexOf("?") + 1).split("&")) {
                    if (param.toLowerCase().startsWith("subject=")) {
                        // URLDecoder also turns "+" into a space; if subject appears twice, the
                        // last one wins.
                        subject = URLDecoder.decode(param.substring(param.indexOf("=") + 1));
                    }
                }
            } else {
                recipient = url.substring(url.indexOf(":") + 1);
            }
        }
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            // When AppUtil reports a specific mail app installed, the intent is pinned to that
            // package. If starting it throws, the catch rebuilds the same intent without a package
            // so any sender can take it.
            if (AppUtil.isGmailInstalled(this)) {
                i.setPackage("com.google.android.gm");
            }
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e2) {
                CrashReporter.getInstance().recordException2(this, e2);
            }
            // Both the first failure and any fallback failure are recorded.
            CrashReporter.getInstance().recordException2(this, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops any load in progress and steps back in WebView history; only when there is no
        // history does it leave through back(). The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    /**
     * Page-script bridge over the shared preferences from AppSettings.getPreferences. Each call
     * checks forumPageLoaded, so scripts on pages outside the forum hosts get an empty string and
     * their writes are ignored.
     */
    class AppStorageBridge {

        AppStorageBridge() {

        }

        @JavascriptInterface
        public String getData(String key) {
            if (!forumPageLoaded) {
                return "";
            }
            // A missing key also comes back as an empty string.
            return AppSettings.getPreferences(ForumActivity.this).getString(key, "");
        }

        @JavascriptInterface
        public void setData(String key, String value) {
            if (!forumPageLoaded) {
                return;
            }
            SharedPreferences settings = AppSettings.getPreferences(ForumActivity.this);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getData right after sees the new value.
            settings.edit().putString(key, value).apply();
        }
    }
}
