// Counts exports whose mail was handed to a mail app.
package tracking

object ExportTracker {
    @JvmStatic var sentCount = 0
        private set

    @JvmStatic fun onSent() {
        sentCount++
        unnamed.EventLogger.logEvent(null, "export", "sent", "")
    }
}
