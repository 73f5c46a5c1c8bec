// Debug log line of a tagged component (exposure checks and the like).
package logging

import android.util.Log

fun alog(message: String, tag: String) {
    Log.d(tag, message)
}
