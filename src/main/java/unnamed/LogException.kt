// Writes a caught exception to the Android log.
package unnamed

import android.util.Log

fun Throwable.logException() {
    Log.e("PeriodCalendar", "caught exception", this)
}
