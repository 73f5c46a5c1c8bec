/*
 * Shows a forum page inside a WebView that is built at runtime. The page comes from the "Type"
 * extra, or for types 0 and 6 from the device locale and a stored language choice. onCreate runs
 * findView, initData and initView in that order, and initView posts message 1. The handler for
 * that message picks the page and calls openUrl, which sets up the view, registers the JsBridge
 * and installs a client. That client recomputes forumPage on every page start, and JsBridge reads
 * and writes one preferences store only while forumPage is true. Back and up navigation first step
 * back through web history, then call exitPage.
 */
package com.dralavia.periodcalendar.ui.setting.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.c_2

import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.ActivityClickListener2
import com.dralavia.periodcalendar.R

import settings.AppSettings

import prefs.AppStateUtil
import prefs.PermissionPrefs

import dialogs.AlertDialogUtil

import analytics.EventLogger2

import forum.ForumWebViewClient
import forum.LanguageOkListener
import forum.LanguageRowListener
import forum.CheckBoxRowListener
import forum.LanguageCancelListener

import errors.ErrorReporter

import utils.DeviceInfo
import utils.LocaleUtils

class NewForumActivity : BaseActivity() {
    var webviewLayout: LinearLayout? = null
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    var funnyAdsLayout: FrameLayout? = null
    /**
     * Read from the "Type" extra. 0 and 6 resolve by locale, 1 to 5 open fixed boards, and 7 opens
     * a passed address; any other value makes the handler load nothing.
     */
    var forumType = NO_TYPE
    /**
     * openForumByLocale sets this to the regional code only when it opens a regional site
     * directly; every other path leaves it at "en".
     */
    var language = "en"
    // the host of the forum page the app loads; the bridge serves only pages of that host
    var forumHost: String? = null
    @Volatile
    var forumPage = false
    override fun setTAG() {
        TAG = "NewForumActivity"
    }

    override fun findView() {
        webviewLayout = findViewById(R.id.webview_layout)
        progressBar = findViewById(R.id.progress_bar)
        funnyAdsLayout = findViewById(R.id.funny_ads)
    }

    override fun initData() {
        // A missing extra yields NO_TYPE, which routes to the locale-based choice.
        forumType = intent.getIntExtra("Type", NO_TYPE)
    }

    override fun initView() {
        // If constructing the WebView throws, the error is only printed and webView stays null, so
        // openUrl takes its external-viewer branch.
        try {
            webView = WebView(this)
            webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webView!!.layoutParams = lp
            // The transparent background lets the layout behind the view show until the page
            // paints.
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            webviewLayout!!.addView(webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // the page is loaded shortly after the view is set up
        messageHandler.sendEmptyMessageDelayed(1, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewCustom(R.layout.activity_new_forum, true)
        dontLoadBannerAd = true
        // The order matters: findView fills webviewLayout and progressBar, which initView and
        // openUrl use, and initData sets forumType before the posted message reads it.
        findView()
        initData()
        initView()
        findViewById<View>(R.id.iv_save).visibility = View.GONE
        (findViewById<View>(R.id.tv_title) as TextView).text = getString(R.string.forum)
        findViewById<View>(R.id.iv_close).setOnClickListener(
            ActivityClickListener2(this, 4)
        )
    }

    override fun onDestroy() {
        // Dropping a pending message 1 keeps openUrl from running against an activity that is
        // being torn down.
        messageHandler.removeMessages(1)
        try {
            if (webView != null) {
                // Children are removed before destroy, and the field is nulled so later lifecycle
                // calls skip the destroyed view.
                webView!!.removeAllViews()
                webView!!.destroy()
                webView = null
            }
            if (webviewLayout != null) {
                webviewLayout!!.removeAllViews()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Back is always consumed. The current load is stopped and the WebView steps back one page
     * while history exists; with no history the page exits.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView!!.canGoBack()) {
                webView!!.stopLoading()
                webView!!.goBack()
                return true
            } else {
                exitPage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The up button exits at once, without walking back through web history.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                exitPage()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Pausing the WebView with the activity stops its extra processing while the screen is hidden;
     * onResume below restarts it.
     */
    override fun onPause() {
        try {
            if (webView != null) {
                webView!!.onPause()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            if (webView != null) {
                webView!!.onResume()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * For type 6 the intent from AppSettings.getLaunchIntent is started before finishing; every
     * other type only finishes.
     */
    fun exitPage() {
        if (forumType == 6) {
            startActivity(AppSettings.getLaunchIntent(this@NewForumActivity))
        }
        finish()
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * because activity properties are built there.
     */
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                try {
                    when (forumType) {
                        NO_TYPE, 6 -> openForumByLocale(this@NewForumActivity)
                        1 -> {
                            // Each fixed board logs an event labelled with its topic, calling
                            // prepare before logEvent, then opens its own board number.
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "Conceive")
                            openUrl("https://en.period-calendar.com/viewforum.php?f=8")
                        }
                        2 -> {
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "BirthCtrl")
                            openUrl("https://en.period-calendar.com/viewforum.php?f=7")
                        }
                        3 -> {
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "Pregnancy")
                            openUrl("https://en.period-calendar.com/viewforum.php?f=9")
                        }
                        4 -> {
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "Fitness")
                            openUrl("https://en.period-calendar.com/viewforum.php?f=59")
                        }
                        5 -> {
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "IfPregnant")
                            openUrl("https://en.period-calendar.com/viewforum.php?f=43")
                        }
                        7 -> {
                            EventLogger2.prepare()
                            EventLogger2.logEvent(this@NewForumActivity, TAG, "打开论坛", "other")
                            // When the "Url" extra is absent the address is null, so openUrl
                            // records no host; forumPage then stays false and the bridge refuses
                            // every call.
                            openUrl(intent.getStringExtra("Url"))
                        }
                    }
                } catch (e: Exception) {
                    // lazily create the shared error reporter
                    if (ErrorReporter.instance == null) {
                        // The first failure creates a reporter with mode -2 and code and subCode
                        // -1, stored in ErrorReporter.instance; later failures reuse that same
                        // instance.
                        val newReporter = ErrorReporter()
                        newReporter.mode = -2
                        newReporter.code = -1
                        newReporter.subCode = -1
                        ErrorReporter.instance = newReporter
                    }
                    val reporter = ErrorReporter.instance
                    reporter!!.report(this@NewForumActivity, e)
                }
            }
        }
    }

    fun openUrl(url: String?) {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
        if (webView != null) {
            // JavaScript must be on for the forum pages and for the bridge registered below.
            webView!!.settings.javaScriptEnabled = true
            // Network images are not fetched while this flag is set, so pages load without remote
            // pictures.
            webView!!.settings.blockNetworkImage = true
            // Registering under the same name again replaces the earlier object. The name
            // "Appstorage" is what page scripts call, and the object becomes visible to them from
            // the next page load.
            webView!!.addJavascriptInterface(JsBridge(), "Appstorage")
            // Only the host of the starting address is kept, with path and query dropped, so every
            // page on that host counts as a forum page. A null url gives a null host.
            forumHost = url?.let { Uri.parse(it).host }
            webView!!.webViewClient = object : ForumWebViewClient(this) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Recomputed at each page start, before the base client runs. Example: start
                    // on the English board, then follow a link to another subdomain. The hosts
                    // differ, so forumPage turns false and stays false until a page on the
                    // starting host starts again.
                    forumPage = url != null && forumHost != null && Uri.parse(url).host.equals(forumHost, ignoreCase = true)
                    super.onPageStarted(view, url, favicon)
                }
            }
            webView!!.loadUrl(url)
        } else {
            // no web view available: hand the page to another app
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
            finish()
        }
    }

    /**
     * chooseLanguage is the regional site address and currentLanguage its code. languageName needs
     * at least two entries: the first labels the regional row and the second the other row. Any
     * failure, such as a shorter array, is caught and reported below.
     */
    fun showLanguageDialog(
        chooseLanguage: String,
        currentLanguage: String,
        languageName: Array<String>
    ) {
        try {
            val ab = AlertDialogUtil.AlertDialogBuilder(this)
            val dialog = ab.alertDialog
            // A BitmapDrawable with no bitmap draws nothing, so the window paints no frame behind
            // the inflated layout.
            dialog.window!!.setBackgroundDrawable(BitmapDrawable())
            val inflater = LayoutInflater.from(this)
            val v = inflater.inflate(R.layout.dialog_choose_language_new, null)
            val radioLayout1 = v.findViewById<RelativeLayout>(R.id.radio_layout_1)
            val language1 = v.findViewById<TextView>(R.id.language1)
            val radio1 = v.findViewById<RadioButton>(R.id.radio1)
            val radioLayout2 = v.findViewById<RelativeLayout>(R.id.radio_layout_2)
            val language2 = v.findViewById<TextView>(R.id.language2)
            val radio2 = v.findViewById<RadioButton>(R.id.radio2)
            val checkboxLayout = v.findViewById<RelativeLayout>(R.id.checkbox_layout)
            val checkbox = v.findViewById<CheckBox>(R.id.checkbox)
            val tvTip = v.findViewById<TextView>(R.id.tv_tip)
            val tvOk = v.findViewById<TextView>(R.id.tv_ok)
            tvTip.text = getString(R.string.choose_language)
            // The two row listeners receive the radio buttons in opposite order: radio1 then
            // radio2 for the first row, radio2 then radio1 for the second.
            radioLayout1.setOnClickListener(
                LanguageOkListener(
                    this,
                    radio1,
                    radio2,
                    checkbox,
                    chooseLanguage,
                    currentLanguage,
                    dialog
                )
            )
            language1.text = languageName[0]
            radioLayout2.setOnClickListener(
                LanguageRowListener(
                    this,
                    radio2,
                    radio1,
                    checkbox,
                    dialog
                )
            )
            language2.text = languageName[1]
            checkboxLayout.setOnClickListener(CheckBoxRowListener(checkbox))
            dialog.l(v)
            tvOk.text = getString(R.string.ad_ok)
            // The OK button gets the checkbox, the first radio button, the regional address and
            // code, and the dialog.
            tvOk.setOnClickListener(
                ConfirmClickListener(
                    this,
                    checkbox,
                    radio1,
                    chooseLanguage,
                    currentLanguage,
                    dialog
                )
            )
            dialog.setOnCancelListener(LanguageCancelListener(this))
            dialog.show()
        } catch (e: Exception) {
            // lazily create the shared error reporter
            if (ErrorReporter.instance == null) {
                // Same lazy setup as in the handler: the reporter is built once with these codes
                // and then shared.
                val newReporter = ErrorReporter()
                newReporter.mode = -2
                newReporter.code = -1
                newReporter.subCode = -1
                ErrorReporter.instance = newReporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
        }
    }

    // exposes the app's preferences to the forum pages
    inner class JsBridge {
        @JavascriptInterface
        fun setData(key: String?, value: String?) {
            // Writes from pages off the starting host are dropped silently.
            if (!forumPage) {
                return
            }
            PermissionPrefs.getPreferences(this@NewForumActivity).edit()
                .putString(key, value).apply()
        }

        @JavascriptInterface
        fun getData(key: String?): String? {
            // An off-host call and a missing key both return "", so a page cannot tell the two
            // apart.
            if (!forumPage) {
                return ""
            }
            return PermissionPrefs.getPreferences(this@NewForumActivity)
                .getString(key, "")
        }
    }

    companion object {
        /**
         * Default for a missing "Type" extra; it is handled the same way as type 6 for page
         * choice.
         */
        const val NO_TYPE = 0

        @JvmStatic
        fun start(
            activity: Activity,
            type: Int
        ) {
            // When AppStateUtil.shouldRedirect is true the forum is opened through
            // DeviceInfo.openForum with an empty third argument, and this activity is not started.
            if (AppStateUtil.shouldRedirect()) {
                DeviceInfo.openForum(type, activity, "")
            } else {
                val intent = Intent(activity, NewForumActivity::class.java)
                intent.putExtra("Type", type)
                activity.startActivity(intent)
            }
        }

        @JvmStatic
        fun openForumByLocale(activity: NewForumActivity) {
            // If this check passes, the address it supplies is opened and none of the locale
            // branches run.
            if (c_2.j(activity)) {
                activity.openUrl(c_2.g(activity))
                return
            }
            // languages[0] is the second dialog option in every branch; the Portuguese branch uses
            // a literal label instead of a list entry.
            val languages = LocaleUtils.getLanguageNames()
            // Branches are tried in order: language ja, ru, de, fr, it; then country cn; then tw
            // or hk; then language es, ko, pt. Example: a zh_CN locale matches no earlier language
            // and picks the simplified Chinese site through its country. A locale with language fr
            // and country CN picks French, because language is checked first.
            if (activity.locale.language.equals("ja", ignoreCase = true)) {
                // In each branch the dialog is shown while a choice is still needed. A stored
                // value of 0 opens the regional site and sets language; any other stored value
                // opens the English site.
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://jp.period-calendar.com",
                        "jp",
                        arrayOf<String>(languages[6], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://jp.period-calendar.com")
                    activity.language = "jp"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("ru", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://ru.period-calendar.com", "ru",
                        arrayOf<String>(languages[11], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://ru.period-calendar.com")
                    activity.language = "ru"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("de", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://de.period-calendar.com", "de",
                        arrayOf<String>(languages[3], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://de.period-calendar.com")
                    activity.language = "de"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("fr", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://fr.period-calendar.com", "fr",
                        arrayOf<String>(languages[1], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://fr.period-calendar.com")
                    activity.language = "fr"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("it", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://it.period-calendar.com", "it",
                        arrayOf<String>(languages[2], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://it.period-calendar.com")
                    activity.language = "it"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.country.equals("cn", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://zh-cn.period-calendar.com", "cn",
                        arrayOf(languages[9], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://zh-cn.period-calendar.com")
                    activity.language = "cn"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.country.equals("tw", ignoreCase = true)
                || activity.locale.country
                    .equals("hk", ignoreCase = true)
            ) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://zh-tw.period-calendar.com", "tw",
                        arrayOf(languages[8], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://zh-tw.period-calendar.com")
                    activity.language = "tw"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("es", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://es.period-calendar.com", "es",
                        arrayOf<String>(languages[4], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://es.period-calendar.com")
                    activity.language = "es"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("ko", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://kr.period-calendar.com", "kr",
                        arrayOf<String>(languages[5], languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://kr.period-calendar.com")
                    activity.language = "kr"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else if (activity.locale.language.equals("pt", ignoreCase = true)) {
                if (PermissionPrefs.needChooseForumLanguage(activity)) {
                    activity.showLanguageDialog(
                        "https://pt.period-calendar.com", "pt",
                        arrayOf("Português", languages[0])
                    )
                } else if (PermissionPrefs.getForumLanguage(activity) == 0) {
                    activity.openUrl("https://pt.period-calendar.com")
                    activity.language = "pt"
                } else {
                    activity.openUrl("https://en.period-calendar.com")
                }
            } else {
                // Every other locale opens the English site, and language stays "en".
                activity.openUrl("https://en.period-calendar.com")
            }
        }
    }
}
