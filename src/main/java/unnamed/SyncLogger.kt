// Logs partner-sync events with their parameters.
package unnamed

object SyncLogger {
    @JvmStatic
    fun log(event: String, value: String, vararg params: EventParam) =
        EventLogger.logEvent(null, event, value, params.joinToString("_"))
}
