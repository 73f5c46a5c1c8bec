// Items the analysis page showed and the ones edited from it (the page refreshes their cards).
package unnamed

import android.content.Context

object AnalysisEditTracker {
    @JvmField
    val shownItems: MutableSet<String> = HashSet()

    @JvmField
    val editedItems: MutableSet<String> = HashSet()

    @JvmStatic
    fun onItemEdited(context: Context, item: String) {
        editedItems.add(item)
        StatisticsUtil.logEvent("analysis_edit", item)
    }
}
