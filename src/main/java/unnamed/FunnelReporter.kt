// Funnel events of the daily-log screens: an item was edited (once a visit).
package unnamed

object FunnelReporter {
    @JvmStatic
    fun reportEdit(item: String, edited: Boolean) {
        if (edited && !FunnelRecorder.excluded) StatisticsUtil.logEvent("entry_funnel", item + "entry_edit")
    }
}
