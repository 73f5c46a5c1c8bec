/*
 * Parcelable cycle-history state whose defaults give a not-ready, empty PeriodData list with
 * showPeriodLength at -1.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.analysismycycles

import android.os.Parcelable
import com.dralavia.periodcalendar.model_compat.PeriodData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnalysisCycleHistoryState(
    val ready: Boolean = false,
    val history: List<PeriodData> = emptyList(),
    val showPeriodLength: Int = -1,
) : Parcelable
