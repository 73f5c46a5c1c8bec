// Screen orientation as the soundscape pages need it: landscape picks the landscape video.
package unnamed

import android.content.Context
import android.content.res.Configuration

object OrientationUtil {
    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
