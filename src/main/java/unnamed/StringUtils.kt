// Splits a text on any of the given delimiters.
package unnamed

object StringUtils {
    /** Like Kotlin's split; limit 0 keeps every part. The mask says which arguments were defaulted and is not needed here. */
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>, limit: Int, mask: Int): List<String> =
        text.split(*delimiters, ignoreCase = false, limit = limit)
}
