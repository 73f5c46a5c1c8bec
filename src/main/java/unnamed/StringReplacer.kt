// Text replacement of the prediction pages' messages (a range written the other way round for right-to-left text).
package unnamed

object StringReplacer {
    @JvmStatic
    fun replace(text: String, old: String, new: String): String = text.replace(old, new)
}
