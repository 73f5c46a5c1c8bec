// Writes a diagnostic line of a screen to the crash log.
package dialogs

import android.content.Context

class ErrorLogger(private val context: Context) {
    fun log(message: String) {
        app.log.CrashReporter.getInstance().log2(context, message)
    }
}
