// Keeps the list of live activities (registered when the splash starts) and the home activity.
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityStack : Application.ActivityLifecycleCallbacks {
    @JvmField
    val activities: java.util.concurrent.CopyOnWriteArrayList<Activity> = java.util.concurrent.CopyOnWriteArrayList()

    private var registered = false
    var splashActivityName: String? = null
    var homeActivityName: String? = null

    /** Starts tracking the activities of the application; the activity itself is added. */
    @JvmStatic
    fun register(activity: Activity) {
        if (!registered) {
            registered = true
            activity.application.registerActivityLifecycleCallbacks(this)
        }
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    @JvmStatic
    fun setHomeActivity(splashName: String, homeName: String) {
        splashActivityName = splashName
        homeActivityName = homeName
    }

    /** Finishes the live activities of the given class name (same as remove). */
    @JvmStatic
    fun finishActivity(className: String) = remove(className)

    /** Finishes the live activities of the given class name and forgets them. */
    @JvmStatic
    fun remove(className: String) {
        val matching = activities.filter { it.javaClass.name == className }
        activities.removeAll(matching)
        matching.forEach { if (!it.isFinishing) it.finish() }
    }

    /** Finishes the live activities of each given class name. */
    @JvmStatic
    fun finishActivities(classNames: Array<String>) = classNames.forEach { remove(it) }

    @JvmStatic
    fun isRunning(className: String): Boolean =
        activities.any { it.javaClass.name == className && !it.isFinishing }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
