// Splits a text on any of the given delimiters (as StringUtils.split).
package unnamed

object TextSplitter {
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>, limit: Int, mask: Int): List<String> =
        StringUtils.split(text, delimiters, limit, mask)
}
