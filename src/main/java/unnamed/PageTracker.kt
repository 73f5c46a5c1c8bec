// Page views for the analytics: the page the user opened.
package unnamed

object PageTracker {

    /** The main page now shown (e.g. "calendar"). */
    @JvmField
    var currentPage: String = ""

    /** Where the daily-log page was opened from (e.g. "calendar"). */
    @JvmField
    var entrySource: String = ""

    @JvmStatic
    fun track(page: String) {
        EventLogger.logEvent(null, "page", page, "")
    }
}
