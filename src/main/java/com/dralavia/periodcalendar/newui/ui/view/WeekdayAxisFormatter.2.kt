/*
 * Turns a day offset from the chart's start time into a short weekday label read from a string
 * array resource.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.dralavia.periodcalendar.R
import java.util.Calendar
import ui.ChartDataHolder

/**
 * Labels whole, non-negative day indexes with the short weekday name.
 */
internal class WeekdayAxisFormatter(
    private val calendar: Calendar,
    private val sessionData: ChartDataHolder,
    private val context: Context
) : ValueFormatter() {
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ): String {
        // Negative and fractional values such as -1 or 2.5 get no label.
        return if (value < 0.0f || value % 1 != 0.0f) {
            ""
        } else {
            // The Calendar passed in is shared and is changed on every call.
            calendar.timeInMillis = wl.DateUtils.dayToMillis(sessionData.startTime, value.toInt())
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the array from
            // 0. The array must start at Sunday.
            context.resources.getStringArray(R.array.week_day_name_for_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        }
    }
}
