// Empties a list that may be null.
package unnamed

object ListUtil {
    @JvmStatic
    fun clear(list: MutableList<*>?) {
        list?.clear()
    }

    @JvmStatic
    fun <T> copyOf(list: List<T>?): ArrayList<T> = if (list == null) ArrayList() else ArrayList(list)
}
