// Equal gaps between the cells of a grid (between columns and between rows, outer sides flush): app.backup2.GridSpacingItemDecoration without edges.
package utils

import app.backup2.GridSpacingItemDecoration

@Suppress("FunctionName")
fun CalendarUtils(spanCount: Int, spacing: Int) = GridSpacingItemDecoration(spanCount, spacing, false)
