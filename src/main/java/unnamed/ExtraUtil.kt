// Reads a push's intent extras and numbers, with a default when absent or not a number.
package unnamed

import android.content.Intent

object ExtraUtil {
    @JvmStatic
    fun getBoolean(intent: Intent, key: String): Boolean = intent.getBooleanExtra(key, false)

    @JvmStatic
    fun getInt(default: Int, key: String, intent: Intent): Int = intent.getIntExtra(key, default)

    @JvmStatic
    fun parseInt(default: Int, text: String?): Int = text?.trim()?.toIntOrNull() ?: default
}
