/*
 * Lists the cycle chart filters, each pairing a title string resource with a lowercase filter
 * name.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.annotation.StringRes
import com.dralavia.periodcalendar.R

enum class CycleChartFilter(@StringRes val titleRes: Int, val filterName: String) {
    ALL(R.string.ad_show_all, "all"),
    PERIOD(R.string.period_length, "period"),
    OVULATION(R.string.ovulation_day, "ovulation"),
    FERTILE(R.string.fertile_window, "fertile"),
}
