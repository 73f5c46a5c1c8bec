// Whole numbers read from text, with a fallback.
package util

object NumberUtils {
    @JvmStatic
    fun parseInt(text: String?, default: Int): Int = text?.trim()?.toIntOrNull() ?: default
}
