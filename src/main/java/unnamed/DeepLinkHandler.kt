// Keeps a deep link opened on the splash screen so the main screen can open its target.
package unnamed

import android.app.Activity
import android.net.Uri
import android.os.Handler

class DeepLinkHandler(val flags: Byte, val source: Int) {

    /** Stores the link and its target; the splash handler goes on to the main screen as usual. */
    fun handle(activity: Activity, uri: Uri, page: String, handler: Handler) {
        ActivityHelper.pendingLinkUri = uri
        ActivityHelper.pendingLinkTarget = uri.getQueryParameter("target") ?: uri.lastPathSegment
        ActivityHelper.pendingLinkExtras = activity.intent.extras
        ActivityHelper.pendingLinkHandled = false
        LaunchState.linkUri = uri
        LaunchState.linkSource = page
        EventLogger.logEvent(activity, "deeplink", page, uri.toString())
    }
}
