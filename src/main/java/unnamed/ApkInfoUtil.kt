// String joining of the feedback screen's paths and provider names.
package unnamed

object ApkInfoUtil {
    @JvmStatic
    fun concat(first: String?, second: String?): String = (first ?: "") + (second ?: "")
}
