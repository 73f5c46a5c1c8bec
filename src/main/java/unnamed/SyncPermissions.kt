// Background permissions that partner sync needs, per role.
package unnamed

import android.content.Context

object SyncPermissions {
    @JvmField
    val roleAPermissions = listOf("notification", "battery", "autostart")
    @JvmField
    val roleBPermissions = listOf("notification", "battery")

    /** The partner goal key, or null without one. */
    @JvmStatic
    fun getGoalKey(context: Context): String? = UserInfo.getPartnerGoal(context)?.lowercase()
}
