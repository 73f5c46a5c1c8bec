// Logs how a partner link ended.
package partnertrack

import android.content.Context
import unnamed.EventLogger

object UnlinkTracker {
    @JvmStatic
    fun log(context: Context, action: String, label: String) = EventLogger.logEvent(context, "partner_unlink", action, label)
}
