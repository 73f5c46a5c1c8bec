// New-user facts of the analytics events under the temperature screen's names (DateFormatter), and the user's goal.
package unnamed

import android.content.Context

object NewUserTracker {
    /** The goal chosen at the first start ("ttc" trying to conceive...), null when none. */
    @JvmStatic
    fun getGoal(context: Context): String? = app.remoteconfig.SettingsUtils.getPreferences(context).getString("user_goal", null)

    @JvmStatic
    fun isNewUser(context: Context): Boolean = DateFormatter.isNewUser(context)

    @JvmStatic
    fun isFirstDay(context: Context): Boolean = DateFormatter.isFirstDay(context)

    @JvmStatic
    fun getActionFrom(context: Context): String? = DateFormatter.getCycleType(context)

    @JvmStatic
    fun getActionTime(context: Context): String = DateFormatter.getUserType(context)
}
