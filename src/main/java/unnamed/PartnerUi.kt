// Partner UI state: the partner loading view and the rate notification.
package unnamed

import android.view.View
import androidx.core.app.NotificationManagerCompat
import java.lang.ref.WeakReference

object PartnerUi {
    @JvmField
    var loadingViewRef: WeakReference<View>? = null

    const val RATE_NOTIFICATION_ID = 203

    @JvmStatic
    fun cancelRateNotification() {
        NotificationManagerCompat.from(AppContextHolder.get()).cancel(RATE_NOTIFICATION_ID)
    }
}
