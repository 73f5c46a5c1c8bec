/*
 * Shows a full-screen native ad view that AdManager already holds by moving it from its old parent
 * into this activity's container, and reports the close back to AdManager. onCreate attaches the
 * card and, when a supplemental show id was passed, swaps the skip area's contents for a close
 * icon. It hides the skip control for a delay chosen by an A/B group, then records a per-day show
 * count and analytics events; if nothing could be attached it closes at once. closeAd and
 * onDestroy share the closed flag, so close bookkeeping and any pending callback run once,
 * whichever path ends the activity first. onResume closes the ad when AdManager reports a dismiss
 * request that did not follow a notification click.
 */
package com.dralavia.periodcalendar.ads.nativefullopen

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import java.lang.ref.WeakReference
import unnamed.AbTestConfig
import unnamed.NativeFullOpenBinding
import unnamed.AdManager
import unnamed.AdPrefs
import unnamed.Analytics2
import unnamed.BackPressCallback
import unnamed.BindingErrors
import unnamed.BindingUtils
import unnamed.CalendarDayUtils
import unnamed.AdErrorReporter
import unnamed.DateFormatter
import unnamed.DebugMessages
import unnamed.DebugPreferences
import unnamed.DelayedViewRunnable
import unnamed.FirebaseConfig
import unnamed.LogHelper
import unnamed.NativeLayoutListener
import unnamed.ResourceUtil
import unnamed.SkipClickListener
import unnamed.StatusBarUtils
import unnamed.ViewClickHelper
import unnamed.WindowSetup
import unnamed.applySystemBarColor

class NativeFullOpenActivity : AppCompatActivity() {

    var closed = false

    /**
     * True only when the ad view was really added to the container; only then does closing update
     * AdManager.lastCloseTime.
     */
    var cardAttached = false

    lateinit var mBinding: NativeFullOpenBinding

    /**
     * Set false while the skip view is hidden for a delay, true when it is shown at once.
     */
    var skipVisible = true

    override fun finish() {
        super.finish()
        try {
            // Zero animation ids make the activity vanish without a transition; any failure here
            // is swallowed.
            overridePendingTransition(0, 0)
        } catch (_: Throwable) {

        }
    }

    /**
     * 广告view即将关闭回调
     */
    fun closeAd() {
        if (closed) {
            return
        }
        // Set before finish so that the onDestroy path, which checks this flag, does not repeat
        // the bookkeeping below.
        closed = true
        finish()
        if (cardAttached) {
            AdManager.instance().lastCloseTime.update(SystemClock.elapsedRealtime())
        }
        // The flag is false when a supplemental show id was passed; canShow in onCreate gets the
        // same value.
        AdManager.instance().onAdClosed(this, !hasSupplementalShow())
        runPendingCallback()
    }

    /**
     * Runs AdManager.pendingShow only if its showId equals this intent's supplemental id. For
     * example, with no extra (read as 0) and a pending showId of 5, nothing runs. A matching entry
     * is cleared before use, and its callback is skipped if its activity is finishing or
     * destroyed.
     */
    fun runPendingCallback() {
        val manager = AdManager.instance()
        val showId = intent.getLongExtra("supplemental_show_id", 0L)
        val pending = manager.pendingShow?.let {
            if (it.showId == showId) {
                it
            } else {
                null
            }
        }
        if (pending != null) {
            manager.pendingShow = null
            if (!pending.activity.isFinishing && !pending.activity.isDestroyed) {
                pending.callback.run()
            }
        }
    }

    fun hasSupplementalShow(): Boolean {
        // A missing extra reads as 0, so 0 means no supplemental show.
        return intent.getLongExtra("supplemental_show_id", 0L) != 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 监听返回按钮
        onBackPressedDispatcher.addCallback(this, BackPressCallback(true, 0))
        // 使用 binding 加载视图
        val view = layoutInflater.inflate(R.layout.activity_native_full_open, null, false)
        // top_view_ad is looked up only when ad_container exists. The first missing id is named in
        // the error, and onCreate returns before mBinding is set.
        val adContainer = BindingUtils.findChildViewById(R.id.ad_container, view) as FrameLayout?
        val topViewAd = if (adContainer != null) BindingUtils.findChildViewById(R.id.top_view_ad, view) else null
        if (adContainer == null || topViewAd == null) {
            val missingId = if (adContainer == null) R.id.ad_container else R.id.top_view_ad
            BindingErrors.missingView("Missing required view with ID: " + view.resources.getResourceName(missingId))
            return
        }
        mBinding = NativeFullOpenBinding(view as ConstraintLayout, adContainer, topViewAd, 3)

        //设置状态栏
        val window = window
        StatusBarUtils.setupStatusBar(window, this)

        //添加广告卡片
        if (AdManager.instance().canShow(this, !hasSupplementalShow())) {
            val manager = AdManager.instance()
            val container = mBinding.adContainer as FrameLayout
            cardAttached = try {
                if (manager.adView != null) {
                    if (BaseApp.isDebug) {
                        DebugMessages.show(WeakReference(container.context), "OpenFullNativeCard show")
                    }
                    // The shared ad view may still sit in an earlier parent. That parent is
                    // cleared before addView because a view can have only one parent.
                    container.removeAllViews()
                    // 先从原父布局移除广告view
                    val parent: ViewParent? = manager.adView?.parent
                    (parent as? ViewGroup)?.removeAllViews()
                    container.addView(manager.adView)
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                // Any failure while moving the view counts as not attached, so the activity closes
                // instead of showing the card.
                e.printStackTrace()
                AdErrorReporter.report(e)
                false
            }
            val skipView = (mBinding.adContainer as FrameLayout).findViewById<View>(R.id.ll_skip)
            if (skipView != null) {
                // With a supplemental show, the skip area's children are replaced by a single 32dp
                // close icon.
                if (hasSupplementalShow()) {
                    val skipContainer = skipView as? ViewGroup
                    if (skipContainer != null) {
                        skipContainer.removeAllViews()
                        val closeIcon = ImageView(this).apply {
                            setImageResource(R.drawable.ic_ad_close)
                            contentDescription = getString(R.string.hide)
                        }
                        skipContainer.addView(
                            closeIcon,
                            ViewGroup.LayoutParams(
                                skipContainer.resources.getDimensionPixelSize(R.dimen.dp_32),
                                skipContainer.resources.getDimensionPixelSize(R.dimen.dp_32)
                            )
                        )
                    }
                }
                //获取跳过分组
                val group = if (BaseApp.isDebug) {
                    // Debug builds pick the group from a debug preference: 1 gives "B", anything
                    // else "A". Release builds use the A/B group, defaulting to "Def".
                    val preferences = DebugPreferences.get(this)
                    if ((preferences?.getInt("native_open_skip_delay_debug", 0) ?: 0) == 1) {
                        "B"
                    } else {
                        "A"
                    }
                } else {
                    AbTestConfig.getGroup("pc_native_open_skip", "Def")
                }
                //设置跳过延迟
                val skipDelay: Int = when (group) {
                    "A" -> 0
                    "B" -> {
                        // Only group B delays the skip view. An empty remote value becomes "1" and
                        // parsing falls back to 1, so "3" keeps the view hidden for 3000 ms;
                        // groups "A" and "Def" show it at once.
                        val delayString = FirebaseConfig.getString(
                            null,
                            "pc_native_open_skip_delay_seconds",
                            "1",
                        ).ifEmpty { "1" }
                        val parsedDelay = DateFormatter.parseIntOrDefault(1, delayString)
                        LogHelper.log("pc_native_open_skip_delay_seconds: $parsedDelay", "pc_native_open_skip_delay_seconds")
                        parsedDelay
                    }
                    else -> 0
                }

                // A delay of 0 or less, such as a remote "0", takes the else branch and shows the
                // skip view immediately.
                if (skipDelay > 0) {
                    skipVisible = false
                    skipView.visibility = View.GONE
                    val runnable = DelayedViewRunnable(22, skipView, this)
                    skipView.postDelayed(runnable, skipDelay * 1000L)
                } else {
                    skipView.visibility = View.VISIBLE
                    skipVisible = true
                }

                // The click listener is attached whether or not the skip view starts hidden.
                ViewClickHelper.setClickListener(SkipClickListener(this, 2), skipView)
            }
        }

        // A card that was not attached, because canShow refused or no ad view existed, ends the
        // activity immediately.
        if (!cardAttached) {
            closeAd()
        } else {
            // 记录开屏广告展示次数
            val nextShowCount = AdPrefs.getOpenAdShowCount(this) + 1
            // Stored as "<day>_<count>"; with day value D and a previous count of 2, the string is
            // "D_3".
            val timeStr = CalendarDayUtils.toDayNumber(System.currentTimeMillis())
            AdPrefs.getPreferences(this)
                ?.edit()?.putString("open_ad_show_count", "${timeStr}_${nextShowCount}")
                ?.apply()

            // 打点
            val adType = DateFormatter.getAdTypeName(this)
            // prepare is called before each logEvent, once for the all-types event and once for
            // the type-specific one.
            Analytics2.tracker.prepare()
            Analytics2.logEvent(this, "ad_test", "nativeopen2_all_adshow", "")
            Analytics2.tracker.prepare()
            Analytics2.logEvent(
                this,
                "ad_test",
                "nativeopen2_${adType}_adshow",
                ""
            )
        }

        WindowSetup.prepareActivity(this)
        // The binding root is wrapped in a new FrameLayout that fills the window before
        // setContentView.
        val layout = FrameLayout(this)
        layout.addView(mBinding.root as ConstraintLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        WindowSetup.setupContentRoot(layout, this)
        setContentView(layout)

        val ll = mBinding.adContainer as FrameLayout
        // The layout listener is registered only when cl_ad, its cover and description views, and
        // the cover media container all exist in the attached card.
        val parentContainer = BindingUtils.findChildViewById(R.id.cl_ad, ll) as ConstraintLayout?
        if (parentContainer != null) {
            val coverContainer = BindingUtils.findChildViewById(R.id.ad_cover_container, parentContainer)
            if (coverContainer != null) {
                val desContainer = BindingUtils.findChildViewById(R.id.ad_des_layout, parentContainer)
                if (desContainer != null) {
                    val coverMediaViewContainer = BindingUtils.findChildViewById(R.id.ad_cover_mediaview, coverContainer) as ViewGroup?
                    if (coverMediaViewContainer != null) {
                        ll.viewTreeObserver.addOnGlobalLayoutListener(NativeLayoutListener(coverMediaViewContainer, parentContainer, coverContainer, desContainer))
                    }
                }
            }
        }

        // 设置状态栏和导航栏颜色
        if (ResourceUtil.useTabNaviBg(this)) {
            // The same colour choice is repeated in onResume so it is restored when the activity
            // returns.
            window.applySystemBarColor(this.resources.getColor(R.color.tab_navi_bg))
        } else {
            window.applySystemBarColor(this.resources.getColor(R.color.black))
        }
    }

    companion object {
        const val NO_VALUE = 0
    }

    override fun onDestroy() {

        // Covers finishing without closeAd, such as a system finish, and runs the same bookkeeping
        // as closeAd.
        if (isFinishing && !closed) {
            closed = true
            if (cardAttached) {
                AdManager.instance().lastCloseTime.update(SystemClock.elapsedRealtime())
            }
            AdManager.instance().onAdClosed(this, !hasSupplementalShow())
            runPendingCallback()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // 设置状态栏和导航栏颜色
        if (ResourceUtil.useTabNaviBg(this)) {
            window.applySystemBarColor(this.resources.getColor(R.color.tab_navi_bg))
        } else {
            window.applySystemBarColor(this.resources.getColor(R.color.black))
        }

        //设置状态栏
        val window = window
        StatusBarUtils.setupStatusBar(window, this)

        // A dismiss request closes the ad only when the notification was not clicked, since
        // AdNotificationProcessActivity sets notificationClicked.
        if (!AdManager.instance().notificationClicked &&
            AdManager.instance().dismissRequested) {
            closeAd()
        }
    }

}
