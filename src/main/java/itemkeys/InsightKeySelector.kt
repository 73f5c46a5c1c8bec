// Gives the stable list key of an insight card from its index and item (the Today tab's insight list).
package itemkeys

fun interface InsightKeySelector {
    fun invoke(index: Int, item: Any?): Any?
}
