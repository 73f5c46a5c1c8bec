/*
 * Shows a full-screen progress overlay that absorbs touches and attaches itself to the hosting
 * activity's content view. startLoading adds the view, marks it as loading and launches
 * runLoadingAnimation on the main dispatcher. completeLoading cancels that job, jumps progress to
 * 100, fires onComplete and removes the view 5000 ms later. The loading flag is shared by these
 * methods, the back-key handler and the detach hook, and it decides whether a new start is ignored
 * and whether the back key is swallowed.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ci.AppSettings
import cj.NumberFormatter
import com.dralavia.periodcalendar.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 伴侣页面加载View
 */
class PartnerLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_PROGRESS = 0
    }

    private var loadingJob: Job? = null
    /**
     * updateProgress reads this field for the label text, so it must already hold the value being
     * shown; completeLoading sets it to 100 before calling updateProgress.
     */
    internal var progress = DEFAULT_PROGRESS
    private var loading = false

    private var container: ViewGroup? = null
    /**
     * Receives the isAuto flag passed to completeLoading; it runs after the overlay has stopped
     * absorbing touches.
     */
    var onComplete: ((Boolean) -> Unit)? = null

    private val progressBar: ProgressBar
    private val progressText: TextView

    /**
     * Being clickable keeps taps from reaching the views underneath, and being focusable lets the
     * view take focus and receive key events.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_partner_loading, this, true)
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true

        findViewById<ImageView>(R.id.iv_loading)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        progressText = findViewById<TextView>(R.id.tv_progress)!!

        updateProgress(DEFAULT_PROGRESS)
    }

    /**
     * 开始伴侣加载动画
     * 自动添加到Activity的content视图中
     */
    fun startLoading() {
        // A second call while a run is active returns without re-adding the view or launching
        // another job.
        if (loading) {
            return
        }

        try {
            // Only an Activity context can host the overlay; any other context returns silently
            // and leaves loading false.
            val activity = context as? Activity ?: return
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

            // 防止重复添加
            (parent as? ViewGroup)?.removeView(this)
            // addView throws if the view still has a parent, which is why it is removed just
            // above; MATCH_PARENT makes the overlay cover the whole content area.
            rootView.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            container = rootView
            loading = true
            isClickable = true
            // Each start creates its own scope, so loadingJob is the only handle for stopping the
            // animation.
            loadingJob = CoroutineScope(Dispatchers.Main).launch {
                runLoadingAnimation(this@PartnerLoadingView)
            }
            Logger.log(Log.INFO, "Loading animation started", "PartnerLoading")
        } catch (e: Throwable) {
            Logger.error("start failed", "PartnerLoading", e)
        }
    }

    /**
     * 完成伴侣加载动画
     *
     * @param isAuto 是否是系统自动完成的
     */
    fun completeLoading(isAuto: Boolean) {
        try {
            Logger.info("Completing loading animation isAuto: $isAuto", "PartnerLoading")
            // The job is cancelled and loading is cleared even when progress is already 100; in
            // that case nothing else happens and onComplete does not run again.
            loadingJob?.cancel()
            loadingJob = null
            loading = false

            if (progress == 100) {
                return // 已经完成
            }

            // 直接设置为100%完成
            progress = 100
            updateProgress(100)
            // The view stays on screen 5000 ms after reaching 100%, but onComplete runs right away,
            // the back key is already released and touches pass through to the content below.
            isClickable = false
            postDelayed({
                // 移除loading view
                container?.removeView(this@PartnerLoadingView)
                container = null
            }, 5000)
            onComplete?.invoke(isAuto)

        } catch (e: Throwable) {
            Logger.error("Failed to complete loading animation", "PartnerLoading", e)
        }
    }

    internal fun updateProgress(progress: Int) {
        progressBar.progress = progress
        // Both branches build the label from the progress field, not from the argument; the RTL
        // branch leaves the ordering of number, percent sign and loading text to NumberFormatter.
        progressText.text = if (AppSettings.isRtl(context)) {
            NumberFormatter.formatWithSuffix(this.progress, "%", " ", context.getString(R.string.loading))
        } else {
            context.getString(R.string.loading) + " " + this.progress + "%"
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 拦截返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // While loading, both the down and up back events are consumed; once loading ends they
            // go through normal dispatch.
            if (loading) {
                Logger.log(Log.INFO, "back key intercepted while partner loading", "PartnerLoading")
                return true // 拦截
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Taking focus on attach is what lets dispatchKeyEvent see the back key.
        requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理资源
        loadingJob?.cancel()
        loadingJob = null
        // Clearing loading here lets a later startLoading run again if the view was removed
        // without completeLoading.
        loading = false
    }
}
