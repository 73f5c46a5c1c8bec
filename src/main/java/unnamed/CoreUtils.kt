// Core helpers of the start: debug log, the user's country, core events and the app language.
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import app.backup2.LanguageUtils
import java.util.Locale

object CoreUtils {
    @JvmStatic
    fun debugLog(value: Any?) {
        Log.d("CoreUtils", value.toString())
    }

    /** Upper-case country of the SIM, else of the locale. */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val sim = try {
            tm?.simCountryIso
        } catch (e: Exception) {
            null
        }
        val code = if (!sim.isNullOrEmpty()) sim else Locale.getDefault().country
        return code.uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun trackCoreEvent(context: Context, name: String, category: String) {
        EventLogger.logEvent(context, category, name, "")
    }

    /** Applies the language index chosen in the settings (-1 keeps the system language). */
    @JvmStatic
    fun applyLanguage(language: Int, context: Context) {
        if (language >= 0) {
            LanguageUtils.setAppLocale(context, language)
        }
    }
}
