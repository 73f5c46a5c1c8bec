// Whether a screen shows in night mode.
package unnamed

import android.content.Context
import android.content.res.Configuration

object ResUtil {
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
