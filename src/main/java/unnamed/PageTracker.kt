// Page views for the analytics: the page the user opened.
package unnamed

object PageTracker {

    @JvmStatic
    fun track(page: String) {
        EventLogger.logEvent(null, "page", page, "")
    }
}
