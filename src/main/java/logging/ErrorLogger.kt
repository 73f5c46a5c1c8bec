// Reports a caught exception of a place without a context at hand to the crash log.
package logging

import com.dralavia.periodcalendar.base.BaseApp

object ErrorLogger {
    @JvmStatic
    fun report(e: Throwable) {
        app.log.CrashReporter.getInstance().recordException2(BaseApp.getInstance(), e)
    }
}
