// Listens to the open-ad request and updates the ad manager's state.
package unnamed

import android.content.Context
import adlisteners.AdRequestListener
import admodel.AdError
import admodel.AdInfo
import com.dralavia.periodcalendar.AdActivity

class OpenAdLoadListener(
    val manager: AdManagers.OpenNativeAdManager,
    val activity: AdActivity,
    val callback: OpenAdCallback
) : AdRequestListener {
    override fun onAdLoad(context: Context, adInfo: AdInfo) {
        manager.isLoading = false
        manager.loadedAd = adInfo
        callback.onLoaded()
    }

    override fun onAdClosed(context: Context) {
        manager.loadedAd = null
    }

    override fun onAdLoadFailed(adError: AdError) {
        manager.isLoading = false
        manager.hasFailed = true
        manager.lastError = adError
        callback.onFailed()
    }

    override fun onAdClicked(context: Context, adInfo: AdInfo) {
        manager.hasClicked = true
    }
}
