// Process-wide launch and session state shared by the splash, the tab screen and the lock screens.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.base.BaseApp
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

class AppSession {

    /** Partner invite code from the launch link; the tab screen reads it as pendingPartnerCode. */
    var partnerCode: String = ""
    var splashShown = false
    var requireLogin = true
    var openHomeTab = true
    var hasAdCooldown = false
    var adCooldownUntil = 0L
    var fontScaleSaved = false
    var launchStartTime = System.currentTimeMillis()
    var pendingDeepLink = false
    var homeCreated = false
    var lastPauseTime = -1L
    var currentActivity: String? = null
    var isInBackground = false
    var isAppStart = false
    var pendingIntent: Intent? = null

    var pendingPartnerCode: String
        get() = partnerCode
        set(value) {
            partnerCode = value
        }
    var launchSource: String? = null
    var watchEntryHandled = false
    var pendingLaunch = false
    var pendingTask: Job? = null
    var mainActivityRef: WeakReference<Activity?>? = null
    /** The lock screens register themselves in AppConfig. */
    var inputPinActivityRef: WeakReference<Activity>?
        get() = AppConfig.getInstance().inputPinActivity
        set(value) {
            AppConfig.getInstance().inputPinActivity = value
        }
    var inputPwdActivityRef: WeakReference<Activity>?
        get() = AppConfig.getInstance().passwordActivityRef
        set(value) {
            AppConfig.getInstance().passwordActivityRef = value
        }
    var passcodeActivityRef: WeakReference<Activity>? = null
    var securityActivityRef: WeakReference<Activity>? = null
    var skipResumeStats = false
    var pendingReminderRequest = false
    var askReminderPermission = false
    var tabCreated = false
    var skipBackupCheck = false
    var dailyDialogShown = false
    var pendingMedicineResult: MedicineResult? = null
    @JvmField
    var dialogShowing = false

    /** The splash screen, which AdActivity registers as its instance. */
    val splashActivityRef: WeakReference<Activity>?
        get() = AdActivity.instance?.let { WeakReference<Activity>(it) }

    var inForeground: Boolean
        get() = BaseApp.isForeground
        set(value) {
            BaseApp.isForeground = value
        }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    fun getMainActivity(): Activity? = mainActivityRef?.get()

    /** Pills from a medicine screen result that still wait for the medicine dialog. */
    class MedicineResult {
        var pendingPills: List<Any?>? = null
    }

    companion object {
        private val session = AppSession()

        @JvmStatic
        fun getInstance(): AppSession = session

        /** True without a lock, or once the lock screen has been passed in this process. */
        @JvmStatic
        fun isPasswordVerified(context: Context): Boolean =
            hasNoPassword(context) || !session.requireLogin || ne.AppSessionState.getInstance().passwordVerified ||
                !BaseApp.getAdHelper().isLocked(context)

        @JvmStatic
        fun hasNoPassword(context: Context): Boolean {
            val key = UserPrefs.getUid(context)
            return key.isEmpty() || key == UserPrefs.DEFAULT_UID
        }

        @JvmStatic
        fun getTheme(context: Context): Int = UserPrefs.prefs(context).getInt("theme_id", 0)

        @JvmStatic
        fun getThemeName(theme: Int): String = "theme$theme"
    }
}
