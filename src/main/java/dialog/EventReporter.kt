// Reports an error event of a screen (e.g. a failed self-check of the encryption library) through app.backup2.EventReporter.
package dialog

import android.content.Context

class EventReporter(private val context: Context) {
    fun report(message: String) {
        app.backup2.EventReporter.getInstance().reportError(context, message)
    }
}
