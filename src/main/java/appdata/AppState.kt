// Live screens the sync page closes after a restore or account deletion (home, welcome, guide, the last one opened), from unnamed.ActivityStack.
package appdata

import android.app.Activity
import unnamed.ActivityStack
import java.lang.ref.WeakReference

class AppState private constructor() {
    /** The main screen should be opened again when the current flow ends. */
    @JvmField
    var needReturnHome: Boolean = true

    /** The activity opened last, other than the one asking. */
    val lastActivityRef: WeakReference<Activity>?
        get() = ActivityStack.activities.lastOrNull()?.let { WeakReference(it) }

    fun homeActivity(): Activity? = find { it == ActivityStack.homeActivityName }

    fun welcomeActivity(): Activity? = find { it.endsWith("WelcomeActivity") }

    fun guideActivity(): Activity? = find { it.endsWith("GuideActivity") || it.endsWith("NewUserActivity") }

    private fun find(match: (String) -> Boolean): Activity? =
        ActivityStack.activities.lastOrNull { !it.isFinishing && match(it.javaClass.name) }

    object ActivityCloser {
        @JvmStatic
        fun close(activity: Activity?) {
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
    }

    companion object {
        private val state = AppState()

        @JvmStatic
        fun getInstance(): AppState = state
    }
}
