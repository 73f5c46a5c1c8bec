// List access that answers null outside the list.
package unnamed

object ListUtils {
    @JvmStatic
    fun <T> getOrNull(index: Int, list: List<T>?): T? = if (list != null && index >= 0 && index < list.size) list[index] else null
}
