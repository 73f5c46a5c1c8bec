/*
 * Shows a community forum inside an embedded WebView, or sends the user straight to a web forum
 * when CollectionUtils.shouldUseWebForum is true. start either opens the forum through
 * DateFormatter or launches this activity with a "Type" extra, which initData copies into type.
 * onCreate builds the WebView and posts message 1 to handler after 100 ms. loadForumUrl, a static
 * method that takes the activity, picks a forum site from the locale and a stored language choice,
 * and may ask the user first through showLanguageDialog. loadUrl sets up and loads the page, and
 * exitForum is the shared way out that decides whether to reopen the home screen.
 */
package com.dralavia.periodcalendar.ui.setting.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext2;
import androidx.appcompat.app.AlertDialog;
import unnamed.BaseActivity;
import unnamed.CheckBoxClickListener;
import unnamed.ConfirmClickListener;
import unnamed.SyncPrefs;
import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.PluralText;
import unnamed.DialogCancelListener;
import unnamed.ContentRelayoutCallback;
import unnamed.ErrorReporter;
import unnamed.ForumUrlHelper;
import unnamed.ForumWebViewClient;
import unnamed.HandlerCallback;
import unnamed.JsStorageInterface;
import unnamed.LanguageOptionClickListener;
import unnamed.SecondLanguageOptionClickListener;
import unnamed.ViewClickListener;

public class NewForumActivity extends BaseActivity {

    /**
     * Created in onCreate and set to null again in onDestroy; if its constructor throws it stays
     * null, so every lifecycle method and loadUrl checks it before use.
     */
    public WebView webView;
    public LinearLayout webviewLayout;
    public ProgressBar progressBar;
    public FrameLayout adsLayout;
    public AdaptiveLayoutHelper helper;
    public static final int DEFAULT_TYPE = 0;
    /**
     * Copied from the "Type" extra in initData; the value 6 makes exitForum start the home screen
     * before finishing.
     */
    public int type = DEFAULT_TYPE;
    /**
     * Starts as "en" and changes only when loadForumUrl loads a local forum directly; picking the
     * English site leaves it as it was.
     */
    public String language = "en";

    /**
     * Receives the delayed message 1 that onCreate posts once the WebView setup has run.
     */
    public final HandlerCallback handler = new HandlerCallback(this, 26);

    public NewForumActivity() {
        super(0);
    }

    /**
     * With the web forum enabled, the type goes to DateFormatter.openForum along with an empty
     * string and no activity starts here; otherwise the type travels as the "Type" extra that
     * initData reads back.
     */
    public static void start(Activity activity, int type) {
        if (CollectionUtils.shouldUseWebForum()) {
            DateFormatter.openForum(type, activity, "");
        } else {
            Intent intent = new Intent(activity, NewForumActivity.class);
            intent.putExtra("Type", type);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_new_forum, null);
        setContentViewCustom(mainView, true);

        helper = new AdaptiveLayoutHelper(mainView, new ActivityClickListener(this, 14));

        // Set before the view lookups so that the base class does not load its banner ad on this
        // screen.
        dontLoadBannerAd = true;
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        adsLayout = (FrameLayout) findViewById(R.id.funny_ads);

        // Must run before anything reads type, exitForum included; a missing extra leaves
        // DEFAULT_TYPE.
        initData();

        // If creating or attaching the WebView throws, the exception is only printed and the
        // screen stays up; when the constructor is what failed, webView remains null and loadUrl
        // falls back to an external browser.
        try {
            webView = new WebView(this);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            // A transparent background lets the layout behind the WebView show through until the
            // page draws.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webviewLayout.addView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is only delayed, so the rest of onCreate, including the title and close
        // button setup, always runs before it is handled.
        handler.sendEmptyMessageDelayed(1, 100);

        findViewById(R.id.iv_save).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.community));
        // The close icon's listener is built with this activity and the code 14.
        findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener(this, 14));

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 14));
    }

    @Override
    public void setTAG() {
        TAG = "NewForumActivity";
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("Type", DEFAULT_TYPE);
    }

    /**
     * Clears the WebView's children, destroys it and nulls the field before super.onDestroy.
     * Catching both Exception and Error means a failed teardown never stops super.onDestroy from
     * running.
     */
    @Override
    public void onDestroy() {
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
        // The toolbar home button goes through exitForum, so type 6 reaches the home screen here
        // as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                exitForum();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause; onResume uses the reverse order, calling
        // super first.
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

    public void exitForum() {
        // Type 6 returns to the home screen when leaving the forum
        if (type == 6) {
            Intent i = AppContext2.getHomeIntent(this);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBackPressedCompat() {
        // Back moves through the WebView's own history first, stopping any load in progress. The
        // activity is left only when there is no earlier page or no WebView.
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            exitForum();
        }
    }

    // Opens the forum site that fits the current locale, asking for the language first where needed
    public static void loadForumUrl(NewForumActivity activity) {
        // When ForumUrlHelper allows it, its URL is loaded and none of the locale checks below
        // run.
        if (ForumUrlHelper.canOpenForum(activity)) {
            activity.loadUrl(ForumUrlHelper.getForumUrl(activity));
            return;
        }

        // The dialog's second option is always languages[0], and it stands for the same choice as
        // the English fallback in each else branch.
        String[] languages = PluralText.getLanguages();

        // Every locale branch has the same shape. If SyncPrefs.needsLanguageChoice is true
        // the dialog opens and nothing loads yet. Otherwise a stored choice of 0 loads the local
        // site and sets language, and any other value loads the English site. For example, locale
        // "de" with a stored choice of 1 loads the English site, and language stays "en".
        if (activity.locale.getLanguage().equalsIgnoreCase("ja")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                String[] options = {languages[6], languages[0]};
                activity.showLanguageDialog("https://jp.forum.example", "jp", options);
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://jp.forum.example");
                activity.language = "jp";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("ru")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://ru.forum.example", "ru", new String[]{languages[11], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://ru.forum.example");
                activity.language = "ru";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("de")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://de.forum.example", "de", new String[]{languages[3], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://de.forum.example");
                activity.language = "de";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("fr")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://fr.forum.example", "fr", new String[]{languages[1], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://fr.forum.example");
                activity.language = "fr";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("it")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://it.forum.example", "it", new String[]{languages[2], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://it.forum.example");
                activity.language = "it";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getCountry().equalsIgnoreCase("cn")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://zh-cn.forum.example", "cn", new String[]{languages[9], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://zh-cn.forum.example");
                activity.language = "cn";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getCountry().equalsIgnoreCase("tw") || activity.locale.getCountry().equalsIgnoreCase("hk")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://zh-tw.forum.example", "tw", new String[]{languages[8], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://zh-tw.forum.example");
                activity.language = "tw";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("es")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://es.forum.example", "es", new String[]{languages[4], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://es.forum.example");
                activity.language = "es";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("ko")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                activity.showLanguageDialog("https://kr.forum.example", "kr", new String[]{languages[5], languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://kr.forum.example");
                activity.language = "kr";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else if (activity.locale.getLanguage().equalsIgnoreCase("pt")) {
            if (SyncPrefs.needsLanguageChoice(activity)) {
                // The Portuguese label is a literal string rather than an entry from the language
                // name array.
                activity.showLanguageDialog("https://pt.forum.example", "pt", new String[]{"Português", languages[0]});
                return;
            }
            if (SyncPrefs.getLanguageChoice(activity) == 0) {
                activity.loadUrl("https://pt.forum.example");
                activity.language = "pt";
            } else {
                activity.loadUrl("https://en.forum.example");
            }
        } else {
            // Any other locale loads the English site right away, with no dialog, and leaves
            // language unchanged.
            activity.loadUrl("https://en.forum.example");
        }
    }

    /**
     * Row 1 and the OK button both receive url and lang, but row 2 gets neither. Only the first
     * option is therefore tied to the local site, and the listeners decide what the checkbox and
     * the chosen radio do.
     */
    public void showLanguageDialog(final String url, final String lang, String[] languages) {
        try {
            final AlertDialog dialog = new AlertDialogBuilder(this, 0).create();
            // An empty BitmapDrawable replaces the window background, so only the inflated
            // layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

            View mainView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_language_new, null);
            RelativeLayout layout1 = mainView.findViewById(R.id.radio_layout_1);
            TextView language1 = mainView.findViewById(R.id.language1);
            RadioButton radio1 = mainView.findViewById(R.id.radio1);
            RelativeLayout layout2 = mainView.findViewById(R.id.radio_layout_2);
            TextView language2 = mainView.findViewById(R.id.language2);
            RadioButton radio2 = mainView.findViewById(R.id.radio2);
            RelativeLayout forgetChoiceLayout = mainView.findViewById(R.id.checkbox_layout);
            CheckBox checkbox = mainView.findViewById(R.id.checkbox);
            TextView tipView = mainView.findViewById(R.id.tv_tip);
            TextView okView = mainView.findViewById(R.id.tv_ok);

            tipView.setText(getString(R.string.forum_language_tip));

            layout1.setOnClickListener(new LanguageOptionClickListener(this, radio1, radio2, checkbox, url, lang, dialog, 1));
            language1.setText(languages[0]);
            layout2.setOnClickListener(new SecondLanguageOptionClickListener(this, radio2, radio1, checkbox, dialog, 1));
            language2.setText(languages[1]);

            forgetChoiceLayout.setOnClickListener(new CheckBoxClickListener(checkbox, 8));

            dialog.setView(mainView);

            okView.setText(getString(R.string.ok));
            okView.setOnClickListener(new ConfirmClickListener(this, checkbox, radio1, url, lang, dialog, 0));
            // Cancelling the dialog is handled by DialogCancelListener, which may be the only path
            // forward if the user never presses OK.
            dialog.setOnCancelListener(new DialogCancelListener(this, 7));
            dialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is reported rather than thrown.
            // ErrorReporter.instance is created on first use with mode -2 and both indices set to
            // -1.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.mode = -2;
                reporter.lastErrorCode = -1;
                reporter.lastErrorType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * Each call turns on JavaScript, blocks network images, adds a new "Appstorage" interface and
     * sets a new ForumWebViewClient before loading. This makes repeated calls reapply the same
     * setup.
     */
    public void loadUrl(String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(true);
            JsStorageInterface jsStorage = new JsStorageInterface(this);
            webView.addJavascriptInterface(jsStorage, "Appstorage");
            webView.setWebViewClient(new ForumWebViewClient(this, 9));
            webView.loadUrl(url);
        } else {
            // No WebView available: hand the page to an external browser
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Results from other activities are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
