// Funnel of the daily-log entry screens: which items were recorded in this visit, and whether the visit is left out of the funnel.
package unnamed

object FunnelRecorder {
    private val recorded = HashMap<String, Boolean>()

    /** Set when the screen was opened from a place the funnel does not count. */
    @JvmField
    var excluded = false

    @JvmStatic
    fun setExcluded(value: Boolean) {
        excluded = value
    }

    @JvmStatic
    fun setRecorded(item: String, value: Boolean) {
        recorded[item] = value
    }

    @JvmStatic
    fun isRecorded(item: String): Boolean = recorded[item] == true
}
