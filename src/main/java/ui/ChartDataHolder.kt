// Data behind a day-indexed chart: its first day, its points (x = day index) and a value kept for each day index.
package ui

import com.github.mikephil.charting.data.Entry

class ChartDataHolder(
    val startTime: Long,
    val entries: List<Entry>,
    val dayValues: Map<Int, Int>
)
