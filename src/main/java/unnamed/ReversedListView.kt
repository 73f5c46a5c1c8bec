// A list seen from its end (the live pages, top of the stack first).
package unnamed

fun <T> ReversedListView(list: List<T>): List<T> = list.asReversed()
