// Whether the screen is laid out right to left.
package unnamed

import android.content.Context
import android.view.View

object DeviceUtil {
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isRtlLayout(context: Context): Boolean = isRtl(context)
}
