// Reads a push's intent extras and numbers, with a default when absent or not a number.
package unnamed

import android.content.Intent

object ExtraUtil {
    @JvmStatic
    fun getBoolean(intent: Intent, key: String): Boolean =
        intent.getBooleanExtra(key, false) || intent.getStringExtra(key) == "true"

    /** A push's data arrives as text ("18"), a local notification's as a number. */
    @JvmStatic
    fun getInt(default: Int, key: String, intent: Intent): Int =
        intent.getStringExtra(key)?.let { parseInt(default, it) } ?: intent.getIntExtra(key, default)

    @JvmStatic
    fun parseInt(default: Int, text: String?): Int = text?.trim()?.toIntOrNull() ?: default
}
