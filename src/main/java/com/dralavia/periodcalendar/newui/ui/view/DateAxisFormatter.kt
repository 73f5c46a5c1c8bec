package com.dralavia.periodcalendar.newui.ui.view

import java.text.SimpleDateFormat
import java.util.Date
import date.DateUtils
import s8.a_2
import u8.f_2
import ui.ChartDataHolder

/**
 * Labels every second day for a 15-day range and every fourth day otherwise.
 */
class DateAxisFormatter constructor(private val interval: Int, private val format: SimpleDateFormat, private val chartData: ChartDataHolder) : f_2(){
    override fun b(value: Float, axis: a_2?): String? {
        // && binds tighter than ||, so multiples of 4 are always labelled. With interval 15, value
        // 6 is labelled; with 30, value 6 gives "".
        if (interval == 15 && value % 2 == 0f || value % 4 == 0f){
            return format.format(Date(DateUtils.addDays(chartData.baseTime, value.toInt())))
        }
        return ""
    }
}
