// The skip button of the native full-open ad page: closes the ad.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.ads.nativefullopen.NativeFullOpenActivity

class SkipClickListener(private val activity: NativeFullOpenActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.closeAd()
    }
}
