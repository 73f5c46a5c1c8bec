package com.dralavia.periodcalendar.newui.ui.view

import java.util.Locale
import s8.a_2
import u8.f_2

/**
 * Formats whole axis values without decimals and others with one decimal place.
 */
class AxisValueFormatter : f_2() {
    /**
     * Whole values print without a fraction and others with one decimal, e.g. 3.0 gives "3" and
     * 2.5 gives "2.5". Locale.ENGLISH keeps '.' as the separator.
     */
    override fun b(value: Float, axis: a_2?): String {
        return if (value == value.toInt().toFloat()) {
            String.format(Locale.ENGLISH, "%d", value.toInt())
        } else String.format(Locale.ENGLISH, "%.1f", value)

    }
}
