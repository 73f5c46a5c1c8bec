/*
 * Loads one banner View through a waterfall request list, caches it with a timestamp and attaches
 * it to a caller's ViewGroup, all through one shared instance. load wraps a BannerAdListener in an
 * ADRequestList and hands it to a new AdLoader. The listener's callbacks write adView, adId,
 * loading and loadTime back into the outer instance. isAvailable expires the cached view through
 * release. onAdReady starts a follow-up load and sets pendingShow, so the next loaded view is
 * attached to the last container passed to show.
 */
package com.dralavia.periodcalendar.ads

import app.ads2.AdConfigs
import app.ads2.WaterfallState
import adlayout.AdSize
import adlistener.AdListener
import admodel.AdError
import admodel.AdInfo
import adrequest.AdRequestConfig
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.ads.ADRequestList
import com.dralavia.periodcalendar.R
import lorvovio.AdLoader
import app.remoteconfig.GlobalSettings
import app.remoteconfig.RemoteAdConfig
import app.backup2.AdPrefs
import app.backup2.DeviceInfo
import app.backup2.EventReporter
import app.backup2.LogUtil

class ThreePageBannerAd {

    private var adView: View? = null
    /**
     * Zero until onAdLoaded runs and again after release, and zero skips the expiry check in
     * isAvailable.
     */
    private var loadTime = 0L
    /**
     * Set when load starts a request, not when the banner is shown, and measured against the
     * remote request interval.
     */
    private var showTime = 0L
    /**
     * Guards against a second request while one is in flight, and only the listener callbacks
     * clear it.
     */
    private var loading = false
    private var adLoader: AdLoader? = null
    private var requestList: ADRequestList? = null
    private var shown = false
    private val adName = "三级页面 Banner"
    private var container: ViewGroup? = null
    /**
     * Set by onAdReady and cleared by onAdLoaded, which then attaches the new view to container.
     */
    private var pendingShow = false
    private var adId = ""

    /**
     * Leaves container, pendingShow, adId and requestList untouched, so a queued attach survives a
     * release.
     */
    @Synchronized
    fun release(activity: Activity) {
        adView = null
        loadTime = 0
        showTime = 0
        loading = false
        shown = false
        adLoader?.let { loader ->
            loader.destroy(activity)
            adLoader = null
        }
    }

    @Synchronized
    fun isAvailable(activity: Activity): Boolean {
        if (adView == null) {
            return false
        }
        // If the expiry time is 3600000 ms and the view loaded 3600001 ms ago, the banner is
        // released and false is returned.
        if (loadTime != 0L && (System.currentTimeMillis() - loadTime > RemoteAdConfig.getAdExpiredTime(activity))) {
            release(activity)
            return false
        }
        return true
    }

    /**
     * With clean true, an existing unexpired or already loaded banner stops the request, and with
     * clean false a new request may replace it.
     */
    fun load(activity: Activity, adRequestList: WaterfallState, clean: Boolean, listener: (() -> Unit)?) {
        if (AdPrefs.isAdsDisabled(activity)) {
            return
        }
        if (isAvailable(activity) && clean) {
            return
        }
        // Once the request interval has passed since the last request, even an unexpired banner is
        // dropped so a new one can be requested.
        if (showTime != 0L && (System.currentTimeMillis() - showTime > RemoteAdConfig.getAdRequestInterval(activity))) {
            release(activity)
        }
        if (loading) {
            return
        }
        if (adView != null && clean) {
            return
        }
        shown = false
        loading = true
        EventReporter.getInstance().reportEvent(activity, adName, "开始请求", "")
        val adListener = BannerAdListener(activity, listener)
        requestList = object : ADRequestList(adListener) {}.apply {
            addAll(adRequestList.getAdapters())
        }
        requestList?.d(adRequestList.configArray)
        // The previous loader is destroyed only when no view is held, and otherwise its reference
        // is simply replaced.
        if (adView == null) {
            adLoader?.destroy(activity)
        }
        adLoader = AdLoader()
        requestList?.let { list ->
            adLoader?.load(activity, list)
        }
        showTime = System.currentTimeMillis()
    }

    fun show(adViewParent: ViewGroup?): Boolean {
        if (adViewParent == null) {
            return false
        }
        if (GlobalSettings.isRemoveAds(adViewParent.getContext())) {
            return false
        }
        // After a successful show, a parent that still has children is taken as already showing
        // the banner, and nothing is re-added.
        if (shown && adViewParent.getChildCount() > 0) {
            return true
        }
        container = adViewParent
        try {
            adView?.let {
                adViewParent.removeAllViews()
                (it.parent as ViewGroup?)?.removeAllViews()
                adViewParent.addView(adView)
                EventReporter.getInstance().reportEvent(adViewParent.getContext(), "$adName" + "_$adId", "展示成功", "")
                shown = true
                return true
            }
        } catch (e: Exception) {
            LogUtil.logObject(e.message)
        }
        // Reached when no view is cached or when adding it threw.
        EventReporter.getInstance().reportEvent(adViewParent.getContext(), "$adName" + "_$adId", "展示失败", "")
        shown = false
        return false
    }

    /**
     * Works like show but skips the remove-ads check and reports no events.
     */
    private fun attachView(parent: ViewGroup?): Boolean {
        return try {
            if (adView != null && parent != null) {
                parent.removeAllViews()
                (adView?.parent as ViewGroup?)?.removeAllViews()
                parent.addView(adView)
                shown = true
                true
            } else {
                false
            }
        } catch (e: Exception) {
            LogUtil.logObject(e.message)
            false
        }
    }

    private inner class BannerAdListener(private val activity: Activity, private val listener: (() -> Unit)?) : AdListener {

        override fun onAdLoaded(context: Context?, view: View?, adInfo: AdInfo) {
            adId = adInfo.getSource()
            loadTime = System.currentTimeMillis()
            loading = false
            adView = view
            EventReporter.getInstance().reportEvent(activity, "$adName" + "_$adId", "请求成功", "")
            // If an earlier banner was showing, a show event is reported for the new source too.
            if (shown) {
                EventReporter.getInstance().reportEvent(activity, "$adName" + "_$adId", "展示成功", "")
            }
            if (pendingShow) {
                pendingShow = false
                attachView(container)
            }
            listener?.invoke()
        }

        // Requests a replacement banner that is attached to the last container once it has loaded.
        override fun onAdReady(context: Context?, adInfo: AdInfo) {
            val adRequestConfig = AdRequestConfig()
            adRequestConfig.setStyle(3)
            adRequestConfig.setAdSize(AdSize(-1f))
            adRequestConfig.setLayoutId(R.layout.ad_fan_native_banner)
            adRequestConfig.setRootLayoutId(R.layout.ad_native_banner_root)
            adRequestConfig.setMode(0)
            pendingShow = true
            ThreePageBannerAd.instance.load(activity, AdConfigs.buildThreeLevelAds(activity, DeviceInfo.getInstance(activity).getAdTagsJson(activity), adRequestConfig), false, null)
        }

        /**
         * Clearing loading lets the next load start a new request, and any cached adView is kept.
         */
        override fun onAdFailed(adError: AdError?) {
            LogUtil.logWithTag("$adName" + "_$adError", "ad_log")
            EventReporter.getInstance().reportEvent(activity, adName, "请求失败", "")
            loading = false
            shown = false
        }
    }

    companion object {
        /**
         * The lazily created single instance is also what onAdReady calls back into.
         */
        @JvmStatic
        val instance: ThreePageBannerAd by lazy { ThreePageBannerAd() }
    }
}
