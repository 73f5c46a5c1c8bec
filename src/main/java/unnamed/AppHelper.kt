// Main-screen helpers: partner role and switches, consent dialog, prompt counters, start-up dialogs, restart.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object AppHelper {

    /** Set by the consent service when consent must be asked; no consent service runs here. */
    @JvmField
    var gdprPending = false
    @JvmField
    var gdprShowing = false
    /** Hears the consent answer (true for accepted). */
    @JvmField
    var gdprCallback: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Any?, task: Runnable, mask: Int): Job =
        AppUtils.launch(scope, context, start, task, mask)

    /** Applies the language index chosen in the settings to the context. */
    @JvmStatic
    fun applyLanguage(language: Int, context: Context) = CoreUtils.applyLanguage(language, context)

    @JvmStatic
    fun logCoreEvent(context: Context, name: String, category: String) = CoreUtils.trackCoreEvent(context, name, category)

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPartnerPrefs(context: Context): SharedPreferences? = AppUtils.getPartnerPrefs(context)

    /** "A" (the tracked user), "B" (the partner), "A2" (a second tracked device), or "". */
    @JvmStatic
    fun getPartnerRole(context: Context): String = getPartnerPrefs(context)?.getString("partner_role", "") ?: ""

    @JvmStatic
    fun isPartnerA(context: Context): Boolean = getPartnerRole(context) == "A"

    @JvmStatic
    fun isPartnerB(context: Context): Boolean = getPartnerRole(context) == "B" || getPartnerRole(context) == "A2"

    @JvmStatic
    fun isPartnerA2(context: Context, default: Boolean): Boolean =
        getPartnerPrefs(context)?.getBoolean("partner_is_a2", default) ?: default

    @JvmStatic
    fun isInviteeA2(context: Context, default: Boolean): Boolean =
        getPartnerPrefs(context)?.getBoolean("partner_invitee_a2", default) ?: default

    /** Both partners use this same app. */
    @JvmStatic
    fun isSameAppPair(context: Context, default: Boolean): Boolean =
        getPartnerPrefs(context)?.getBoolean("partner_same_app", default) ?: default

    /** Binding time in seconds, 0 when not bound. */
    @JvmStatic
    fun getPartnerBindTime(context: Context): Long = getPartnerPrefs(context)?.getLong("partner_bind_time", 0L) ?: 0L

    @JvmStatic
    fun getCycleSwitch(context: Context): String? = getPartnerPrefs(context)?.getString("partner_cycle_switch", null)

    @JvmStatic
    fun getDailySwitch(context: Context): String? = getPartnerPrefs(context)?.getString("partner_daily_switch", null)

    @JvmStatic
    fun getQuizSwitch(context: Context): String? = getPartnerPrefs(context)?.getString("partner_quiz_switch", null)

    @JvmStatic
    fun setPartnerMode(context: Context, on: Boolean) {
        getPartnerPrefs(context)?.edit()?.putBoolean("partner_mode", on)?.apply()
    }

    /** A user without an account or local user, browsing only. */
    @JvmStatic
    fun isGuestMode(context: Context): Boolean = getPrefs(context)?.getBoolean("guest_mode", false) == true

    /** Keeps data screens from opening behind the first-run and restore screens. */
    @JvmStatic
    fun setLockBackground(context: Context, locked: Boolean) {
        getPrefs(context)?.edit()?.putBoolean("lock_background", locked)?.apply()
    }

    @JvmStatic
    fun hasTodayTabRefresh(context: Context): Boolean = getPrefs(context)?.getBoolean("today_tab_refresh", false) == true

    @JvmStatic
    fun getRateConfig(context: Context): RateDialog.Config =
        RateDialog.Config(CommonUtils.parseIntOrDefault(4, RemoteConfig.getInstance(context).getString("pc_rate_min_stars", "4")))

    @JvmStatic
    fun scheduleRateDialog(launches: Int, context: Context) {
        getPrefs(context)?.edit()?.putInt("rate_dialog_after_launches", launches)?.apply()
    }

    @JvmStatic
    fun getBackupPromptCount(context: Context): Int = getPrefs(context)?.getInt("backup_prompt_count", 0) ?: 0

    @JvmStatic
    fun setBackupPromptCount(count: Int, context: Context) {
        getPrefs(context)?.edit()?.putInt("backup_prompt_count", count)?.apply()
    }

    @JvmStatic
    fun hasShownThemeDialog(context: Context): Boolean = getPrefs(context)?.getBoolean("theme_dialog_shown", false) == true

    /** Old-UI users are asked once whether they want the new UI. */
    @JvmStatic
    fun shouldPromptNewUi(context: Context): Boolean = getPrefs(context)?.getBoolean("new_ui_prompted", false) != true

    @JvmStatic
    fun shouldRequestNotificationPermission(context: Context): Boolean =
        getPrefs(context)?.getBoolean("notification_prompt_pending", true) == true

    @JvmStatic
    fun setNotificationPromptPending(context: Context, pending: Boolean) {
        getPrefs(context)?.edit()?.putBoolean("notification_prompt_pending", pending)?.apply()
    }

    /** Asks for consent to the use of data; the answer is stored and handed to gdprCallback. */
    @JvmStatic
    fun showGdprDialog(activity: Activity, from: String) {
        if (activity.isFinishing) return
        gdprShowing = true
        AlertDialog.Builder(activity)
            .setTitle(R.string.gdpr_title)
            .setMessage(R.string.gdpr_message)
            .setCancelable(false)
            .setPositiveButton(R.string.gdpr_accept) { _, _ -> answerGdpr(activity, true) }
            .setNegativeButton(R.string.gdpr_decline) { _, _ -> answerGdpr(activity, false) }
            .show()
    }

    private fun answerGdpr(activity: Activity, accepted: Boolean) {
        getPrefs(activity)?.edit()?.putBoolean("gdpr_consent", accepted)?.apply()
        gdprPending = false
        gdprShowing = false
        val callback = gdprCallback
        gdprCallback = null
        callback?.invoke(accepted)
    }

    /** Offers a backup of the data; the answer goes to the callback. */
    @JvmStatic
    fun showBackupDialog(activity: Activity, callback: BackupCallback) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.backup_prompt_title)
            .setMessage(R.string.backup_prompt_message)
            .setPositiveButton(R.string.backup_prompt_now) { _, _ -> callback.onResult(true) }
            .setNegativeButton(R.string.update_later) { _, _ -> callback.onResult(false) }
            .show()
    }

    /** Tells the user that a new pet can be unlocked, once per pet. */
    @JvmStatic
    fun showPetDialog(activity: Activity) {
        val pet = Analytics.getCurrentPet(activity)
        val prefs = UserPrefs.prefs(activity)
        val shown = HashSet(prefs.getStringSet("shown_pets", emptySet())!!)
        if (!shown.add(pet.toString())) return
        prefs.edit().putStringSet("shown_pets", shown).apply()
        AlertDialog.Builder(activity)
            .setTitle(R.string.pet_dialog_title)
            .setMessage(R.string.pet_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Offers the themes once; returns whether the dialog was shown. */
    @JvmStatic
    fun showThemeDialog(activity: Activity): Boolean {
        if (activity.isFinishing || hasShownThemeDialog(activity)) return false
        getPrefs(activity)?.edit()?.putBoolean("theme_dialog_shown", true)?.apply()
        AlertDialog.Builder(activity)
            .setTitle(R.string.theme_dialog_title)
            .setMessage(R.string.theme_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        return true
    }

    /** Starts the app again from the splash, replacing the current task. */
    @JvmStatic
    fun restartApp(activity: Activity, restart: Boolean) {
        val intent = Intent(activity, AdActivity::class.java)
            .putExtra("is_restart", restart)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
