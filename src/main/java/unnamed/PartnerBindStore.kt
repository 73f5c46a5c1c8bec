// Whose partner binding this is and the pages a push opens for it: the main screen handles the push's scene (notification extras) itself.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

object PartnerBindStore {
    /** The binding belongs to the user on this device (one local user holds it). */
    @JvmStatic
    fun isBindOwnedByLocalUser(context: Context): Boolean = AppUtils.isPartnerConnected(context)

    @JvmStatic
    fun hasPendingPartner(context: Context): Boolean = AppUtils.isPartnerConnected(context)

    @JvmStatic
    fun hasRestoredPartner(context: Context): Boolean = PushRoutePrefs.hasRestoredPartnerBinding(context)

    /** Opens the main screen with the push's extras, where its scene is routed. */
    @JvmStatic
    fun openNotificationScene(sceneId: Int, code: Int, activity: Activity, extras: android.os.Bundle?) {
        val intent = TabNavigator.createTabIntent(activity)
        activity.intent?.extras?.let { intent.putExtras(it) }
        extras?.let { intent.putExtras(it) }
        intent.putExtra("notification_kpi_scene_id", sceneId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }
}
