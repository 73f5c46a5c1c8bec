/*
 * Shows a privacy policy page in a WebView embedded in a Compose screen. PrivacyPolicyScreenRouter
 * stores the URL, with query parameters appended, and the email in the view model, then calls
 * PrivacyPolicyScreen. PrivacyPolicyScreen gets the same view model instance from the same owner,
 * inflates the layout, keeps a reference to its WebView and passes it to setupWebView.
 * setupWebView enables JavaScript, registers a bridge and loads the page. When loading ends,
 * applyEmailStyle calls the page's setStyle function with the email. Lifecycle observers resume,
 * pause and clear the WebView, and reset an activity flag on every resume.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.privacy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.BasePageBg
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import privacy.PrivacyPolicyJsInterface
import privacy.PrivacyPolicyViewModel
import util.ActivityFlags
import org.json.JSONObject
import topbar.CommonTopBar
import scaffold.ScreenScaffold

@Composable
fun PrivacyPolicyScreen(
    backNavAction: () -> Unit,
    viewModel: PrivacyPolicyViewModel = viewModel(),
) {
    // The AndroidView factory fills this in and the lifecycle observer reads it. It stays null
    // until the layout is inflated, so the safe calls below do nothing before then.
    var webViewRef: WebView? = null
    // This cast throws ClassCastException if the hosting context is not a ComponentActivity.
    val activity = (LocalContext.current as ComponentActivity)

    // The flag is set false once on first composition and again on each ON_RESUME below, so it is
    // false whenever the screen becomes visible again.
    LaunchedEffect(Unit) {
        ActivityFlags.setFlag(activity, false)

    }
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                ActivityFlags.setFlag(activity, false)
            }

            else -> {

            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Keyed on the lifecycle, so a new lifecycle owner adds a new observer, while recomposition
    // alone does not.
    LaunchedEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> webViewRef?.onResume()   // 屏幕重新可见/获取焦点
                Lifecycle.Event.ON_PAUSE -> webViewRef?.onPause()    // 屏幕不可见/失去焦点
                Lifecycle.Event.ON_DESTROY -> {
                    // 彻底释放资源，避免内存泄漏
                    webViewRef?.apply {
                        removeAllViews() // 移除所有子视图
                        tag = null // 清除tag，帮助GC
                        clearCache(true)
                        clearHistory()
                    }
                    webViewRef = null // 释放WebView引用
                }

                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
    }
    ScreenScaffold(
        statusBarAreaNeedCentered = false,
        statusBarAreaNeedSetPadding = true,
        content = {
            Box(contentAlignment = Alignment.TopStart) {
                BasePageBg()
                Spacer(
                    Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.white_54))
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    CommonTopBar(
                        stringResource(R.string.wl_privacy_policy),
                        false,
                        backNavAction = backNavAction,
                    )
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { context ->
                            LayoutInflater.from(context)
                                .inflate(R.layout.webview_privacy_policy, null).apply {
                                    // setupWebView looks up this same id again inside the inflated
                                    // view.
                                    webViewRef = findViewById<WebView>(R.id.ad_consent_webview)
                                    setupWebView(
                                        this,
                                        context,
                                        viewModel.url,
                                        viewModel.email
                                    )
                                }
                        })

                }

            }
        })
}

@Composable
fun PrivacyPolicyScreenRouter(
    onBackPop: () -> Unit,
    url: String,
    email: String,
    viewModel: PrivacyPolicyViewModel = viewModel(),
) {
    // Because this appends with "&", it assumes the URL already has a query. For example,
    // "x?lang=en" becomes "x?lang=en&pkg=<package name>&color=0".
    viewModel.url = "${url}&pkg=${LocalContext.current.packageName}&color=0"
    viewModel.email = email
    PrivacyPolicyScreen(onBackPop)
}

private fun setupWebView(view: View, context: Context, url: String, email: String) {
    val webView = view.findViewById<WebView>(R.id.ad_consent_webview)!!
    val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)!!
    // Links on this host stay in the WebView, and every other link goes to an external app.
    val policyHost = Uri.parse(url).host

    webView.apply {
        val webSettings = this.settings
        webSettings.javaScriptEnabled = true
        // Page scripts reach PrivacyPolicyJsInterface through the global object name
        // "getPrivacyPolicy".
        webView.addJavascriptInterface(PrivacyPolicyJsInterface(context), "getPrivacyPolicy")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                super.onPageFinished(view, url)
                // Both this callback and onProgressChanged at 100 call applyEmailStyle, so
                // setStyle can run twice for one page.
                applyEmailStyle(webView, context, email)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A link to another site opens in the browser, away from the bridge.
                if (!Uri.parse(url).host.equals(policyHost, ignoreCase = true)) {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
                // Same-host links are loaded explicitly, and then the base method returns false.
                view.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, url)
            }

        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is hidden at 100 and shown with the current value for 0–99, so it
                // reappears when a new page starts loading.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    applyEmailStyle(webView, context, email)
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }

        }
        loadUrl(url)
    }
}

/**
 * JSONObject escapes the email, so a quote in it cannot break the script. The result is passed as
 * a literal such as setStyle({"email":"..."}). Any exception, including from a null view, is
 * caught and printed.
 */
private fun applyEmailStyle(view: WebView?, context: Context, email: String) {
    try {
        // 2. 创建 JSONObject 对象
        val jsonObject = JSONObject()
        // 3. 向 JSONObject 添加键值对
        jsonObject.put("email", email)

        // 4. 将 JSONObject 转换为 JSON 字符串
        view?.loadUrl("javascript:setStyle($jsonObject)")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
