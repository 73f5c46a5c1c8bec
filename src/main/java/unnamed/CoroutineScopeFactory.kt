// Creates coroutine scopes for background work.
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object CoroutineScopeFactory {
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(SupervisorJob() + context)

    /** The user has turned the app's notifications off, so reminders cannot show. */
    @JvmStatic
    fun isNotificationBlocked(context: android.content.Context): Boolean =
        !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun areNotificationsBlocked(context: android.content.Context): Boolean = isNotificationBlocked(context)

    @JvmStatic
    fun areNotificationsDisabled(context: android.content.Context): Boolean = isNotificationBlocked(context)

    @JvmStatic
    fun isNotificationDisabled(context: android.content.Context): Boolean = isNotificationBlocked(context)

    /** The ad notification stays when notifications are blocked (there is none to take away then). */
    @JvmStatic
    fun shouldKeepNotification(context: android.content.Context): Boolean = isNotificationBlocked(context)
}
