/*
 * Pairs a list of daily water totals with a target amount.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WaterCardData(
    val days: ArrayList<WaterDay>,
    val target: Int,
) : Parcelable {
    /**
     * Recounted on every read. A day counts when its total is at least the target, so totals 1800,
     * 2000 and 2500 against a target of 2000 give 2.
     */
    val reachedDays: Int
        get() = days.count { it.total >= target }

}
