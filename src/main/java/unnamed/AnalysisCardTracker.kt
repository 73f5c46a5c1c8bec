// The analysis page's shown and edited cards under the temperature screen's names (AnalysisEditTracker).
package unnamed

import android.content.Context

object AnalysisCardTracker {
    @JvmField
    val shownCards: MutableSet<String> = AnalysisEditTracker.shownItems

    @JvmField
    val editedCards: MutableSet<String> = AnalysisEditTracker.editedItems

    @JvmStatic
    fun onCardEdited(context: Context, card: String) = AnalysisEditTracker.onItemEdited(context, card)
}
