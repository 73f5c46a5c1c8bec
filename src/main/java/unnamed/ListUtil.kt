// Empties a list that may be null.
package unnamed

object ListUtil {
    @JvmStatic
    fun clear(list: MutableList<*>?) {
        list?.clear()
    }
}
