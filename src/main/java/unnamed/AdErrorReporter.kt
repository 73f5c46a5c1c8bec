// Reports an error caught while showing an ad (CrashReporter).
package unnamed

object AdErrorReporter {
    @JvmStatic
    fun report(error: Throwable) {
        CrashReporter.getInstance().report(error)
    }
}
