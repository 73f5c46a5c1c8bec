// Cycle settings the 'my cycles' page reads: the cycle length in use.
package dates

import android.content.Context
import app.core.DateUtils

object AppData {
    @JvmStatic
    fun getCycleSetting(context: Context): Int = DateUtils.calculator.getCycleLength(context)
}
