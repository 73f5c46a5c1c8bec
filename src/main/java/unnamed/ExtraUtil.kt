// Reads a push's intent extras (a push's data arrive as strings) and numbers, with a default when absent or not a number.
package unnamed

import android.content.Intent

object ExtraUtil {
    @JvmStatic
    fun getBoolean(intent: Intent, key: String): Boolean =
        intent.getStringExtra(key)?.trim()?.toBoolean() ?: intent.getBooleanExtra(key, false)

    @JvmStatic
    fun getInt(default: Int, key: String, intent: Intent): Int =
        intent.getStringExtra(key)?.let { parseInt(default, it) } ?: intent.getIntExtra(key, default)

    @JvmStatic
    fun parseInt(default: Int, text: String?): Int = text?.trim()?.toIntOrNull() ?: default
}
