// List helper: the index of the last element, -1 for an empty list.
package unnamed

object CollectionHelper {
    @JvmStatic
    fun lastIndex(list: List<*>): Int = list.size - 1
}
