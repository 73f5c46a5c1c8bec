// Small per-user states of the new-UI screens, kept in the "PC" preferences (current user, notification-permission asks, restore and sync flags, forum language, partner group and switch defaults).
package unnamed

import android.content.Context
import kotlinx.coroutines.launch
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import app.remoteconfig.SettingsUtils
import com.dralavia.periodcalendar.model_compat.UserCompat

object SyncPrefs {

    private fun prefs(context: Context): SharedPreferences = SettingsUtils.getPreferences(context)

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = prefs(context)

    /** With an app lock (PIN or password) set, the watch gets and sends no data. */
    @JvmStatic
    fun isLocked(context: Context): Boolean = app.core.DateUtils.isAppLocked(context)

    /** The signed-in user's record, or null when it cannot be read. */
    @JvmStatic
    fun getCurrentUser(context: Context): UserCompat? =
        app.core.DateUtils.periodDao.getUserById(context, SettingsUtils.getCurrentUid(context))

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? = prefs(context)

    // The system notification permission is asked once per screen family.
    @JvmStatic
    fun canAskNotificationPermission(context: Context): Boolean = prefs(context).getBoolean("can_ask_notification", true)

    @JvmStatic
    fun setCanAskNotificationPermission(context: Context, can: Boolean) =
        prefs(context).edit().putBoolean("can_ask_notification", can).apply()

    @JvmStatic
    fun canRequestNotificationPermission(context: Context): Boolean = prefs(context).getBoolean("can_request_notification", true)

    @JvmStatic
    fun setCanRequestNotificationPermission(context: Context, can: Boolean) =
        prefs(context).edit().putBoolean("can_request_notification", can).apply()

    /** The same as canRequestNotificationPermission (the patch screen's name). */
    @JvmStatic
    fun shouldAskNotificationPermission(context: Context): Boolean = canRequestNotificationPermission(context)

    @JvmStatic
    fun setAskNotificationPermission(context: Context, can: Boolean) = setCanRequestNotificationPermission(context, can)

    /** The same as canRequestNotificationPermission (the pill screen's name). */
    @JvmStatic
    fun shouldRequestNotificationPermission(context: Context): Boolean = canRequestNotificationPermission(context)

    @JvmStatic
    fun setRequestNotificationPermission(context: Context, can: Boolean) = setCanRequestNotificationPermission(context, can)

    /** Forum language: asked once; 0 is the local forum, 1 the English one. */
    @JvmStatic
    fun needsLanguageChoice(context: Context): Boolean = !prefs(context).contains("forum_language_choice")

    @JvmStatic
    fun getLanguageChoice(context: Context): Int = prefs(context).getInt("forum_language_choice", 0)

    /** Time of the last backup, -1 when none was made. */
    @JvmStatic
    fun getLastBackupTime(context: Context): Long = prefs(context).getLong("last_backup_time", -1L)

    @JvmStatic
    fun hasRestored(context: Context): Boolean = prefs(context).getBoolean("has_restored", false)

    @JvmStatic
    fun setNeedRestore(context: Context, need: Boolean) = prefs(context).edit().putBoolean("need_restore", need).apply()

    /** When the data was last synced with the cloud account, -1 when never. */
    @JvmStatic
    fun getLastSyncTime(context: Context): Long = prefs(context).getLong("last_sync_time", -1L)

    @JvmStatic
    fun setNeedSync(context: Context, need: Boolean) = prefs(context).edit().putBoolean("need_sync", need).apply()

    @JvmStatic
    fun hasLocalData(context: Context): Boolean = app.core.DateUtils.getPeriods(context).isNotEmpty()

    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** Whether the selected-row marker of the BMI table is left out: with a dark skin the rows keep their own images. */
    @JvmStatic
    fun isSelectionHidden(context: Context): Boolean = isDarkTheme(context)

    /** The current skin is a dark one. */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = com.dralavia.periodcalendar.theme.ThemeHelper.isDarkTheme(context)

    @JvmStatic
    fun useVectorIcons(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** The billing stand-in answers unpaid unless a purchase was recorded. */
    @JvmStatic
    fun isPremium(context: Context): Boolean = AppUtils.isPremium(context)

    @JvmStatic
    fun isSubscribed(context: Context): Boolean = AppUtils.isPremium(context)

    /** Test group of the sync prompt, from remote config ("A" by default). */
    @JvmStatic
    fun getTestGroup(context: Context): String = RemoteConfig.getInstance(context).getString("pc_sync_test_group", "A")

    /** True the first time the data-loss notice is shown; the notice's flags are written then. */
    @JvmStatic
    fun isFirstDataLoseNotice(context: Context): Boolean {
        val first = !prefs(context).getBoolean("data_lose_flags_set", false)
        if (first) prefs(context).edit().putBoolean("data_lose_flags_set", true).apply()
        return first
    }

    /** The user's partner side, "A" (inviter) or "B". */
    @JvmStatic
    fun getPartnerGroup(context: Context): String = AppUtils.getPartnerPrefs(context)?.getString("partner_role", "") ?: ""

    // Default states of the partner notification switches, from remote config ("on" / "off").
    @JvmStatic
    fun getFirstSwitchValue(context: Context): String = RemoteConfig.getInstance(context).getString("pc_partner_switch_1", "")

    @JvmStatic
    fun getSecondSwitchValue(context: Context): String = RemoteConfig.getInstance(context).getString("pc_partner_switch_2", "")

    @JvmStatic
    fun getOtherSwitchValue(context: Context): String = RemoteConfig.getInstance(context).getString("pc_partner_switch_other", "")

    /** The current user, whose periods the prediction hub averages. */
    @JvmStatic
    fun loadPeriods(context: Context): UserCompat? = getCurrentUser(context)

    /** Starts the block in the scope (null context/start: the scope's own, started at once); the last argument is the caller's default-argument mask. */
    @JvmStatic
    fun launch(
        scope: kotlinx.coroutines.CoroutineScope,
        context: kotlin.coroutines.CoroutineContext?,
        start: kotlinx.coroutines.CoroutineStart?,
        block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
        mask: Int
    ): kotlinx.coroutines.Job = scope.launch(context ?: kotlin.coroutines.EmptyCoroutineContext, start ?: kotlinx.coroutines.CoroutineStart.DEFAULT, block)
}
