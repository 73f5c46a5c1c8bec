// Splash-screen helpers: activity tracking, window insets, the content container, pending links.
package unnamed

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import security.PasswordHasher
import java.lang.ref.WeakReference

object ActivityHelper {
    @JvmField
    var pendingLinkUri: Uri? = null
    @JvmField
    var pendingLinkTarget: String? = null
    @JvmField
    var pendingLinkExtras: Bundle? = null
    @JvmField
    var pendingLinkHandled = false

    private var container: WeakReference<FrameLayout>? = null

    /** The lock key stored for a local password (its salted hash). */
    @JvmStatic
    fun encodePassword(password: String): String = PasswordHasher().hash(password)

    @JvmStatic
    fun onSplashCreate(activity: Activity) {
        ActivityStack.register(activity)
    }

    @JvmStatic
    fun onSplashResume(activity: Activity) {
        AppSession.getInstance().currentActivity = activity.javaClass.name
    }

    /** Pads the view by the system bars so the splash art is not covered. */
    @JvmStatic
    fun applyWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
    }

    @JvmStatic
    fun attachContainer(layout: FrameLayout, activity: Activity) {
        container = WeakReference(layout)
    }
}
