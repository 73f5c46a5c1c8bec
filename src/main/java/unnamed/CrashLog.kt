// Log of notable user actions kept with crash reports.
package unnamed

object CrashLog {
    @JvmField
    val instance = Holder()

    class Holder {
        private val reporter = Reporter()
        fun getReporter(): Reporter = reporter
    }

    class Reporter {
        fun log(message: String) = AppLog.logTag(android.util.Log.INFO, message, "crashlog")
    }
}
