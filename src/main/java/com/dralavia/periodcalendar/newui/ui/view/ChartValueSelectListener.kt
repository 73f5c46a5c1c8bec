/*
 * Handles a tap on a chart entry. An entry at a negative x clears the highlight. Otherwise the
 * listener reports whether the tapped day is other than today, passes the day's millis, the saved
 * value or 0, and the day value or 0 to a callback, and highlights the point. Points with a saved
 * value are highlighted in data set 1 at the saved y; all others in data set 0 at the entry's own
 * y.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.content.Context
import androidx.compose.runtime.MutableState
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.Triple
import ui.ChartDataHolder

/**
 * Listener for value selection on the combined chart.
 */
internal class ChartValueSelectListener(
    private val sessionData: ChartDataHolder,
    private val onDateChanged: (Boolean?) -> Unit,
    private val context: Context,
    private val chartRef: MutableState<MyCombinedChart>,
    private val onTripleSelected: (Triple<Long, Float, Int>) -> Unit,
    private val selectedValues: MutableState<Map<Float, Float>>
) : OnChartValueSelectedListener {
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        // A null entry counts as x 0, so it passes this check.
        if ((entry?.x ?: 0.0f) < 0.0f) {
            getChart(chartRef)?.highlightValue(null)
            return
        }

        val isToday = unnamed.DateHelper.isSameDay(
            wl.DateUtils.dayToMillis(sessionData.startTime, entry?.x?.toInt() ?: 0),
            System.currentTimeMillis()
        )

        // true means a day other than today and null means today; false is never sent from here.
        if (!isToday) {
            onDateChanged(true)
        } else {
            onDateChanged(null)
        }

        if (entry != null) {
            try {
                // The old highlight is cleared before the new one is set.
                getChart(chartRef)?.highlightValue(null)

                val dayValue = sessionData.dayValues[entry.x.toInt()] ?: 0

                val newHighlight: Highlight
                // If selectedValues maps 5.0 to 2.5, tapping x 5 sends (millis, 2.5, day value)
                // and highlights (5, 2.5) in data set 1.
                if (getSelectedValues(selectedValues).containsKey(entry.x)) {
                    val timestamp = wl.DateUtils.dayToMillis(sessionData.startTime, entry.x.toInt())
                    val savedValue = getSelectedValues(selectedValues)[entry.x] ?: 0.0f
                    onTripleSelected(Triple(timestamp, savedValue, dayValue))
                    newHighlight = Highlight(entry.x, getSelectedValues(selectedValues)[entry.x]!!, 1)
                } else {
                    val timestamp = wl.DateUtils.dayToMillis(sessionData.startTime, entry.x.toInt())
                    onTripleSelected(Triple(timestamp, 0.0f, dayValue))
                    newHighlight = Highlight(entry.x, entry.y, 0)
                }

                newHighlight.dataIndex = 0
                getChart(chartRef)?.highlightValue(newHighlight)
            } catch (e: Exception) {
                // Any exception in this step is passed to ErrorReporter with the message, so the
                // tap ends without a highlight instead of crashing.
                logging.ErrorReporter.getInstance().report(context, e.message)
            }
        }
    }

    override fun onNothingSelected() {
    }
}
