/*
 * Formats axis values with English digits, showing whole numbers without decimals and others with
 * one decimal place, so 3.0 shows "3" and 2.46 shows "2.5".
 */
package com.dralavia.periodcalendar.newui.ui.view

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.components.AxisBase
import java.util.Locale

internal class DecimalAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ): String {
        return if (value == value.toInt().toFloat()) {
            String.format(Locale.ENGLISH, "%d", value.toInt())
        } else {
            String.format(Locale.ENGLISH, "%.1f", value)
        }
    }
}
