// Analytics of the partner link: the partner mode was left (unlinked).
package ga

import android.content.Context
import unnamed.EventLogger

object GaHelper {
    @JvmStatic
    fun onUnlink(context: Context) = EventLogger.logEvent(context, "partnermode", "unlink", "")
}
