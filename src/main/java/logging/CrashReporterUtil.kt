// Non-fatal errors of the settings list, reported to the crash log.
package logging

import android.content.Context

class CrashReporterUtil {
    @JvmField var status = 0
    @JvmField var lastCode = 0
    @JvmField var lastIndex = 0

    /** The status under the name the profile setting pages use. */
    var state: Int
        get() = status
        set(value) { status = value }

    fun report(context: Context, error: Throwable) {
        app.log.CrashReporter.getInstance().recordException2(context, error)
    }

    companion object {
        @JvmStatic
        var instance: CrashReporterUtil? = null
    }
}
