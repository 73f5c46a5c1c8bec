// Screen size conversions.
package unnamed

object DisplayUtils {
    /** A width in dp (e.g. the screen width) in pixels at the given density (dots per inch). */
    @JvmStatic
    fun toContentWidth(widthDp: Int, densityDpi: Int): Int = widthDp * densityDpi / 160

    /** The locale's language is the given one (e.g. "ko"). */
    @JvmStatic
    fun isLanguage(locale: java.util.Locale?, language: String): Boolean = LocaleTextUtil.isLanguage(locale, language)

    /** A clock time in the given format on a text view. */
    @JvmStatic
    fun setTimeText(hour: Int, minute: Int, format: java.text.SimpleDateFormat, view: android.widget.TextView) =
        LocaleTextUtil.setTimeText(hour, minute, format, view)
}
