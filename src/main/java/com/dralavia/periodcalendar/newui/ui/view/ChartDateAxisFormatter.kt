/*
 * Turns x-axis day offsets into date labels counted from the chart data's start time, and leaves
 * every other tick blank.
 */
package com.dralavia.periodcalendar.newui.ui.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import ui.ChartDataHolder

/**
 * Labels every second day when granularity is 15, otherwise every fourth day.
 */
internal class ChartDateAxisFormatter(
    private val granularity: Int,
    private val dateFormat: SimpleDateFormat,
    private val sessionData: ChartDataHolder
) : ValueFormatter() {
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ): String {
        // With granularity 15, value 6 gets a label. With any other granularity, 6 gives an empty
        // string but 8 is labeled. Fractional values such as 6.5 never match.
        if (granularity == 15 && value % 2 == 0.0f) {
            // The float is cut to a whole day before it is converted to millis.
            return dateFormat.format(Date(wl.DateUtils.dayToMillis(sessionData.startTime, value.toInt())))
        } else if (value % 4 == 0.0f) {
            return dateFormat.format(Date(wl.DateUtils.dayToMillis(sessionData.startTime, value.toInt())))
        }
        return ""
    }
}
