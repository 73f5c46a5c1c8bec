/*
 * Keeps one shared banner for a secondary screen, loading it through an AdLoader and placing its
 * view into a caller's container. loadAd runs a chain of early-exit checks, builds a request list
 * from the config and starts the loader. The listener stores the returned view and either adds it
 * straight into the saved container or posts to loaded. showAd can be called before or after
 * loading: it saves the container and attaches the view only if one is held. The same mutable
 * state is shared by every caller through the singleton.
 */
package com.dralavia.periodcalendar.ads

import admodel.AdItem
import admodel.AdInfo
import adlistener.BannerAdListener
import adrequest.AdRequestConfig
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import region.CountryCodes
import lorvovio.AdLoader
import admodel.AdError
import com.google.ads.ADRequestList
import com.dralavia.periodcalendar.MainActivity
import com.dralavia.periodcalendar.data.sp.AdCacheTimeConfig
import com.dralavia.periodcalendar.data.sp.Group
import unnamed.EventLogger
import androidx.lifecycle.MutableLiveData
import log.AppLogger
import org.json.JSONArray
import app.backup2.AdPrefs
import app.backup2.LogUtil
import util.DeviceInfo

class SecondPageBannerAd {

    companion object {
        /**
         * Created eagerly, so every screen reads and changes the same fields.
         */
        private val instance = SecondPageBannerAd()

        @JvmStatic
        fun getInstance(): SecondPageBannerAd {
            return instance
        }
    }

    private var adView: View? = null
    private var loading = false
    private var adLoader: AdLoader? = null
    /**
     * Zero means no ad has loaded; otherwise it is the load time used by isReady to expire the
     * cached view.
     */
    private var adLoadedTime: Long = 0L
    /**
     * Zero means no request is on record; loadAd uses it to expire a request that has gone on too
     * long.
     */
    private var requestTime: Long = 0L
    private var requestList: ADRequestList? = null
    private var shown = false

    /**
     * Clears all state and the loader but leaves container and showWhenLoaded as they were, and
     * does not remove an attached view from its parent.
     */
    @Synchronized
    fun destroy(activity: Activity) {
        AppLogger.log("destroyAd")
        adView = null
        adLoadedTime = 0L
        requestTime = 0L
        loading = false
        shown = false
        adLoader?.let {
            it.destroy(activity)
            adLoader = null
        }
    }

    /**
     * 广告是否可以直接显示
     */
    @Synchronized
    fun isReady(activity: Activity): Boolean {
        val adView = this.adView ?: return false
        if (adLoadedTime != 0L) {
            val nowTime = System.currentTimeMillis()
            // Example: loaded at 1000 with a cache time of 3000, a check at 5000 gives 4000 >
            // 3000, so everything is destroyed and false is returned.
            if ((nowTime - adLoadedTime) > AdCacheTimeConfig.getAdCacheTime(Group.SUB_BANNER)) {
                destroy(activity)
                return false
            }
        }

        return true
    }

    /**
     * Posted true only when a load finishes while showWhenLoaded is false; postValue allows the
     * callback to run off the main thread.
     */
    val loaded= MutableLiveData<Boolean>()
    val shownSignal = MutableLiveData<Boolean>()


    private var container: ViewGroup? = null
    // 数据加载完成后直接显示广告
    private var showWhenLoaded = false


    /**
     * Each check below can end the call early, and they run in a fixed order: country, ads
     * setting, device check, cached ad, request expiry, in-flight load, existing view.
     */
    fun loadAd(activity: Activity, data: AdRequestConfig, reload: Boolean, needCheckCountry: Boolean) {
        val country=CountryCodes.getCountryCode(activity)
        if (country!=null){
            when(country){
                "BO", "EC", "VE", "AR", "PE",
                "BA", "BY", "HR", "PH", "RS",
                "KE", "EG", "TN", "DZ", "MA",
                "BO", "HU", "CO", "ID",
                "IN","CR",
                -> {
                    return
                }
            }
        }
        if (AdPrefs.isAdsDisabled(activity)) {
            return
        }
        // The device check applies only when needCheckCountry is true.
        if (!app.backup2.DeviceInfo.getInstance(activity).isAdEnabled(activity) && needCheckCountry) {
            return
        }
        // With reload true, an unexpired cached view means no new request is made.
        if (isReady(activity) && reload) {
            return
        }

        // An old request clears loading through destroy, so a stalled load cannot block new
        // requests forever.
        if (requestTime != 0L) {
            val nowTime = System.currentTimeMillis()
            if ((nowTime - requestTime) > AdCacheTimeConfig.getRequestCacheTime(Group.SUB_BANNER)) {
                destroy(activity)
            }
        }

        if (loading) {
            return
        }

        if (adView != null && reload) {
            return
        }

        // Set before the listener exists so that later callbacks see a fresh state.
        shown = false
        loading = true

        EventLogger.getInstance()
        EventLogger.logEvent(activity, "Second Page Banner", "开始请求", "")

        val adRequestListener = object : BannerAdListener {

            override fun onAdLoaded(context: Context, view: View?, adInfo: AdInfo) {
                val viewGroup=view as? ViewGroup
                // Stops the banner's children from taking focus from the host screen.
                viewGroup?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                LogUtil.logWithTag(adInfo, "AdInfoSecond")
                AppLogger.logPriority(6, "Second Page Banner onAdLoad adInfo: $adInfo", null)

                adId = adInfo.adId
                adLoadedTime = System.currentTimeMillis()
                loading = false

                if (DeviceInfo.needsHardwareLayer() && view != null) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
                adView = view


                EventLogger.getInstance()
                EventLogger.logEvent(activity, "Second Page Banner_$adId", "请求成功", "")

                // A pending show request places the view at once and is cleared so it fires only
                // once.
                if (showWhenLoaded) {
                    showWhenLoaded = false
                    val targetContainer = container
                    try {
                        AppLogger.log("showAd")
                        val currentAdView = adView
                        if (currentAdView != null && targetContainer != null) {
                            // A View that still has a parent cannot be added to another ViewGroup,
                            // so the old parent is emptied first.
                            val parent = currentAdView.parent as ViewGroup?
                            targetContainer.removeAllViews()
                            parent?.removeAllViews()
                            targetContainer.addView(adView)
                            shown = true
                        }
                    } catch (e: Exception) {
                        AppLogger.log(e.message)
                    }
                } else {
                    loaded.postValue(true)
                }


                if (shown) {
                    EventLogger.getInstance()
                    EventLogger.logEvent(activity, "Second Page Banner_$adId", "展示成功", "")
                }
            }

            override fun onAdLoadFailed(err: AdError) {
                AppLogger.logTagged("Second Page Banner_$err","ad_log")
                AppLogger.log(err)

                EventLogger.getInstance()
                EventLogger.logEvent(activity, "Second Page Banner", "请求失败", "")

                loading = false
                shown = false

            }

            override fun onAdClicked(context: Context, adInfo: AdInfo) {
                // Asks for a new load with reload false, so the cached-view checks do not stop it,
                // and the result is shown on arrival.
                showWhenLoaded = true
                loadAd(activity, data, false, activity is MainActivity)
            }
        }
        // Each override passes AdItem or null arguments on to the superclass.
        requestList = object : ADRequestList(adRequestListener) {
            override fun contains(element: AdItem?): Boolean {
                return if (element !is AdItem && element != null) {
                    false
                } else super.contains(element)
            }

            override fun indexOf(element: AdItem?): Int {
                return if (element !is AdItem && element != null) {
                    -1
                } else super.indexOf(element)
            }

            override fun lastIndexOf(element: AdItem?): Int {
                return if (element !is AdItem && element != null) {
                    -1
                } else super.lastIndexOf(element)
            }

            override fun remove(element: AdItem?): Boolean {
                return if (element !is AdItem && element != null) {
                    false
                } else super.remove(element)
            }
        }

      //add
        requestList?.addAll(data.configList as ArrayList<AdItem>)

        requestList?.b=data.configJson as JSONArray
        // The previous loader is destroyed only when no view is held, before a new loader replaces
        // it.
        if (adView == null) {
            adLoader?.destroy(activity)
        }
        adLoader = AdLoader().also { loader ->
            requestList?.let { loader.load(activity, it) }
        }
        // Marks the start of this request for the expiry check at the top of loadAd.
        requestTime = System.currentTimeMillis()

        AppLogger.log("load")
    }

    private var adId="";
    fun showAd(container: ViewGroup?) {
        if (container == null) {
            return
        }
        if (AdPrefs.isAdsDisabled(container.context)) {
            return
        }
        this.container = container
        // The container is saved before this check, so a later load with showWhenLoaded set can
        // still fill it.
        if (container.childCount > 0) {
            // 已经有SecondPageBannerAd添加到parent
            return
        }
        AppLogger.log("showAd")
        try {
            // The view is moved out of any earlier parent so one view can follow the user across
            // containers.
            if (adView != null) {
                val parent = adView!!.parent as ViewGroup?
                container.removeAllViews()
                parent?.removeAllViews()
                container.addView(adView)

                EventLogger.getInstance()
                EventLogger.logEvent(container.context, "Second Page Banner_$adId", "展示成功", "")
                shown = true
                return
            }
        } catch (e: Exception) {
            AppLogger.log(e.message)
        }

        // Reached when no view is held or attaching threw; adId may still hold the previous ad's
        // id, or the empty string if no ad has loaded yet.
        EventLogger.getInstance()
        EventLogger.logEvent(container.context, "Second Page Banner_$adId", "展示失败", "")
        shown = false
    }
}
