/*
 * Handles a chart value selection. It drops entries whose f() is negative and tells onSelected
 * whether the entry's day is today. It then sends the day's time, value and type to onTriple and
 * passes the chart a new Highlight through n, taking the value from valuesRef when that map has
 * one for the entry.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.content.Context
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.Entry
import jl.TimeUtils
import n0.MutableRef
import qi.ErrorLogger
import v8.Highlight
import wl.DateUtils
import z8.ChartValueSelectedListener
import ui.ChartDataHolder

class ChartSelectionListener(
    private val holder: ChartDataHolder,
    private val onSelected: (Boolean?) -> Unit,
    private val context: Context,
    private val chartRef: MutableRef<CombinedChart?>,
    private val onTriple:  (Triple<Long, Float, Int>) -> Unit,
    private val valuesRef: MutableRef<Map<Float, Float>>,
) : ChartValueSelectedListener {

    /**
     * A null entry counts as 0 here, so onSelected still runs for day 0, but the let block below
     * is skipped.
     */
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        if ((entry?.f() ?: 0f) < 0) {
            chartRef.value?.n(null)
            return
        }
        onSelected(
            if (TimeUtils.isSameDay(
                    DateUtils.dayToMillis(holder.startDate, entry?.f()?.toInt() ?: 0),
                    System.currentTimeMillis()
                )
            ) null else true
        )
        entry?.let {
            try {
                chartRef.value?.n(null)
                // The day is f() truncated, so an f() of 3.7 gives day 3 and day 3's time, while
                // valuesRef is still looked up with the exact key 3.7.
                val day = entry.f().toInt()
                val fb = entry.c()
                // Days that have no key in dayTypes report type 0.
                val dataValue = holder.dayTypes[day] ?: 0
                val values = valuesRef.value
                val h = if (values.containsKey(entry.f())) {
                    val time = DateUtils.dayToMillis(holder.startDate, day)
                    onTriple(Triple(time, values[entry.f()] ?: 0f, dataValue))
                    Highlight(entry.f(), values[entry.f()]!!, 1)
                } else {
                    val time = DateUtils.dayToMillis(holder.startDate, day)
                    onTriple(Triple(time, 0f, dataValue))
                    Highlight(entry.f(), fb, 0)
                }
                h.setDataIndex(0)
                chartRef.value?.n(h)
            } catch (e: Exception) {
                ErrorLogger.getInstance().log(context, e.message)
            }
        }
    }

    override fun onNothingSelected() = Unit
}
