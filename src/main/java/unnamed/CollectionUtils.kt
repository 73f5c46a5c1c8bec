// Small device and region checks used by the setting screens.
package unnamed

import android.content.res.Resources

object CollectionUtils {

    /** Ad consent is asked in the European Economic Area, judged by the device's region. */
    @JvmStatic
    fun isConsentRequired(): Boolean =
        Resources.getSystem().configuration.locale.country.uppercase() in EEA

    private val EEA = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
    )

    /** The base text size of the screen in sp: larger on tablets. */
    @JvmStatic
    fun getBaseSize(context: android.content.Context): Float =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) 20f else 16f

    /** The remote configuration may send the forum to the browser instead of the in-app page. */
    @JvmStatic
    fun shouldUseWebForum(): Boolean = FirebaseConfig.getString(null, "use_web_forum", "0") == "1"

    /** Looped video backgrounds need Android 7 or later. */
    @JvmStatic
    fun isSupported(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N

    /** The daily reminder row is offered (it needs exact alarms, which every supported version has). */
    @JvmStatic
    fun isDailyReminderAvailable(): Boolean = true

    /** The screen width in dp. */
    @JvmStatic
    fun getScreenWidth(context: android.content.Context): Int = context.resources.configuration.screenWidthDp

    /** dp to pixels for the given context's screen. */
    @JvmStatic
    fun dpToPx(context: android.content.Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    /** A remote configuration value, the default when none was fetched. */
    @JvmStatic
    fun getConfigValue(key: String, defaultValue: String): String = FirebaseConfig.getString(null, key, defaultValue)

    /** The widget providers redraw off the main thread, in a coroutine (coroutines are always on the class path). */
    @JvmStatic
    fun useCoroutines(): Boolean = true
}
