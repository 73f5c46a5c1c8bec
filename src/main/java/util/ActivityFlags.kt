// Status-bar look of a Compose page (see updateStatusBar): false = light page with dark icons.
package util

import android.app.Activity

object ActivityFlags {
    @JvmStatic
    fun setFlag(activity: Activity, darkPage: Boolean) = updateStatusBar(activity, darkPage)
}
