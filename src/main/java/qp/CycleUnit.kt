// The day unit after a cycle length ("day" or "days" in the app language).
package qp

import android.content.Context

fun Int.cycleUnit(context: Context): String = unnamed.PluralText.getDayUnit(this, context)
