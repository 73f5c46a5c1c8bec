// Trace lines of the sync steps, kept in the sync log (logging.SyncLog).
package logging

object TraceLogger {
    @JvmStatic
    fun getInstance(): TraceLogger = this

    fun trace(message: String) {
        SyncLog.getInstance().write(message.trim())
    }
}
