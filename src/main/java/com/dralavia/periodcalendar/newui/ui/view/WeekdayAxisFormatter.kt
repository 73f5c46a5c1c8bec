/*
 * Labels a chart axis value with a weekday name, treating the value as a day count added to
 * chartData.baseTime.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.content.Context
import com.dralavia.periodcalendar.R
import java.util.Calendar
import date.DateUtils
import s8.a_2
import u8.f_2
import ui.ChartDataHolder

/**
 * Labels whole, non-negative axis values with the weekday name of that day.
 */
class WeekdayAxisFormatter constructor(private val calendar: Calendar, private val chartData: ChartDataHolder, private val context: Context) : f_2(){
    override fun b(value: Float, axis: a_2?): String? {
        if (value >= 0 && value % 1 == 0f){
            calendar.timeInMillis = DateUtils.addDays(chartData.baseTime, value.toInt())
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives a zero-based index:
            // Tuesday, which is 3, reads item 2.
            return context.resources.getStringArray(R.array.entries_week_start)[calendar[Calendar.DAY_OF_WEEK] - 1]
        }
        return ""
    }
}
