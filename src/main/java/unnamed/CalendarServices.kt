// Small services the calendar tab calls: app state, usage events, rating and prompt counters, new-user test group, skin name, ad preloads (no ads), error reports, the daily-log navigator.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2
import java.util.concurrent.atomic.AtomicReference

/** Process-wide state of the new UI: where a period entry came from, whether the calendar tab is showing. */
class AppState {
    @JvmField var entrySource: String = ""
    @JvmField var calendarActive = false
    /** The V2 settings page while it is open. */
    @JvmField var settingActivityRef: java.lang.ref.WeakReference<out android.app.Activity>? = null

    companion object {
        @JvmField
        val holder = AtomicReference(AppState())

        /** This companion, as the V2 settings page reaches it. */
        val companion: Companion get() = this

        fun getInstance(): AppState = holder.get()
    }
}

/** Usage events of the calendar tab (handed to EventLogger). */
object EventLog {
    class Tracker {
        /** Makes sure the analytics sender exists before an event goes out. */
        fun prepare() {
            analytics.EventTracker.getInstance()
        }
    }

    @JvmField
    val tracker = Tracker()

    @JvmStatic
    fun logEvent(context: Context?, category: String, action: String, label: String) = EventLogger.logEvent(context, category, action, label)

    @JvmStatic
    fun logClick(context: Context?, page: String, name: String) = EventLogger.logEvent(context, page, "click", name)

    @JvmStatic
    fun onPeriodChanged(context: Context?) = EventLogger.logEvent(context, "period", "changed", "calendar")

    @JvmStatic
    fun onFirstLog(context: Context?) = EventLogger.logEvent(context, "core_event", "firstlog", "calendar")
}

/** Counts the user's actions for the rating prompt ("rating_actions"; each recorded kind once more under its own key). */
object RatingTrigger {
    /** Set when an action that counts for the prompt has just been done. */
    @JvmField
    var actionDone = false

    @JvmStatic
    fun onAction(context: Context?) {
        val prefs = UserPrefs.prefs(context ?: return)
        prefs.edit().putInt("rating_actions", prefs.getInt("rating_actions", 0) + 1).apply()
    }

    @JvmStatic
    fun record(context: Context?, kind: String) {
        val prefs = UserPrefs.prefs(context ?: return)
        prefs.edit().putInt("rating_action_" + kind, prefs.getInt("rating_action_" + kind, 0) + 1).apply()
    }
}

/**
 * After the first period is logged the app asks once for the notification permission (Android 13
 * and later), so the period reminders can be shown.
 */
object PromptManager {
    @JvmField
    var pending = false

    @JvmStatic
    fun maybeShow(activity: Activity, force: Boolean) {
        if (!pending && !force) return
        pending = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val prefs = UserPrefs.prefs(activity)
        if (prefs.getBoolean("notification_prompt_shown", false)) return
        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) return
        prefs.edit().putBoolean("notification_prompt_shown", true).apply()
        ActivityCompat.requestPermissions(activity, arrayOf("android.permission.POST_NOTIFICATIONS"), 0x50)
    }
}

/** The new-user onboarding test: its group ("newuser_test_variant", none by default) and where the user came from ("newuser_source"). */
object NewUserTest {
    @JvmStatic
    fun getVariant(context: Context): String? = UserPrefs.prefs(context).getString("newuser_test_variant", null)

    @JvmStatic
    fun getSource(context: Context): String = UserPrefs.prefs(context).getString("newuser_source", "") ?: ""
}

/** True once: the first period the user logs. */
object FirstLogState {
    @JvmStatic
    fun isFirstLog(context: Context): Boolean {
        val prefs = UserPrefs.prefs(context)
        if (prefs.getBoolean("first_log_done", false)) return false
        prefs.edit().putBoolean("first_log_done", true).apply()
        return true
    }
}

object SkinHelper {
    /** The package name of the skin in use ("" for the built-in one). */
    @JvmStatic
    fun getCurrentSkin(context: Context): String = SkinUtils.getSkinName(context)

    @JvmStatic
    fun logSkinEvent(context: Context, skin: String, action: String, page: String) =
        EventLogger.logEvent(context, "skin_" + page, action, skin)
}

/** Ad preloads of the calendar pages: the ad stand-in serves no ad, so nothing is loaded. */
object AdPreloader {
    @JvmStatic
    fun preload(slot: String) {
        Log.d("AdPreloader", "no ad for $slot")
    }
}

/** Features the user has used ("used_<feature>" = time of first use). */
object UsageTracker {
    @JvmStatic
    fun mark(feature: String) {
        val context: Context = com.dralavia.periodcalendar.base.BaseApp.getInstance() ?: return
        val prefs = UserPrefs.prefs(context)
        if (!prefs.contains("used_" + feature)) prefs.edit().putLong("used_" + feature, System.currentTimeMillis()).apply()
    }
}

/** Reports an error code shown to the user (usage log). */
class ErrorCodeReporter {
    fun report(context: Context, code: String) = EventLogger.logEvent(context, "error_code", code, "")

    companion object {
        @JvmField
        val instance = AtomicReference(ErrorCodeReporter())
    }
}

/** A dialog could not be shown (the window was gone): the error is logged and counted. */
class ErrorHandler {
    @JvmField var state = 0
    @JvmField var errorIndex = 0
    @JvmField var errorCount = 0

    fun handle(context: Context, e: WindowManager.BadTokenException) {
        errorCount = if (errorCount < 0) 1 else errorCount + 1
        state = 1
        logging.Logger.error("dialog not shown", "ErrorHandler", e)
        EventLogger.logEvent(context, "error", "bad_token", errorCount.toString())
    }

    companion object {
        @JvmStatic
        var instance: ErrorHandler? = null
    }
}

/** Opens the daily-log page of a day; the day it returns is handed to onDateResult. */
class NoteNavigator(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val state: CalendarViewState,
    @JvmField val onChanged: FragmentAction,
    @JvmField val onDateResult: FragmentLongAction,
    @JvmField val onInput: FragmentLongAction,
) {
    @JvmField val handler = Handler(Looper.getMainLooper())

    /** type: the section to open (5 = the whole daily log). */
    fun open(type: Int, date: Long) {
        if (!fragment.isAdded) return
        onInput.invoke(date)
    }
}
