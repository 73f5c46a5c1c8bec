// Core-event analytics (a key action such as the first temperature logged).
package unnamed

import android.content.Context

object CoreEventLogger {
    @JvmStatic
    fun log(context: Context, action: String, category: String) = Analytics2.sendEvent(context, category, action, "")
}
