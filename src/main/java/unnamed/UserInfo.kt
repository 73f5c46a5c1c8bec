// Facts about the user for the main screen: partner goals, new-user and first-day state, pill answers.
package unnamed

import android.content.Context

object UserInfo {
    /** No device in this build needs hardware acceleration off. */
    @JvmStatic
    fun shouldDisableHardwareAcceleration(): Boolean = false

    @JvmStatic
    fun getPartnerGoal(context: Context): String? = AppUtils.getPartnerPrefs(context)?.getString("partner_goal", null)

    @JvmStatic
    fun getPartnerBGoal(context: Context): String? = AppUtils.getPartnerPrefs(context)?.getString("partner_b_goal", null)

    /** "day1" on the first day of use, "day2" to "day7" after it, "day8+" later. */
    @JvmStatic
    fun getUserDayTag(context: Context): String {
        val day = CommonUtils.getLifetimeDays(context) + 1
        return if (day <= 7) "day$day" else "day8+"
    }

    /** A user who started fresh on the new-user page (not by restoring data). */
    @JvmStatic
    fun isNewUser(context: Context): Boolean = AppStatus.getEntryType(context) == "start"

    /** This is the first installed version of the app. */
    @JvmStatic
    fun isNewInstall(context: Context): Boolean = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        info.firstInstallTime == info.lastUpdateTime
    } catch (e: Exception) {
        true
    }

    @JvmStatic
    fun isFirstDay(context: Context): Boolean = CommonUtils.getLifetimeDays(context) == 0

    /** The new-user guide was asked for and has not been finished. */
    @JvmStatic
    fun needsNewUserGuide(context: Context): Boolean =
        UserPrefs.prefs(context).getBoolean("need_new_user_guide", false) && !LaunchPrefs.hasFinishedGuide(context)

    /** All pending pills are already covered by the current pill settings. */
    @JvmStatic
    fun isPillHandled(pills: List<Any?>, pillSettings: List<Any?>?): Boolean =
        pillSettings != null && pillSettings.containsAll(pills)
}
