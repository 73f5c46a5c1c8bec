/*
 * Parcelable symptom-card state whose defaults give a not-ready state with empty predIds and no
 * RecentLogUi.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.symptom

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SymptomAggregateCardsState(
    val ready: Boolean = false,
    val predIds: List<String> = emptyList(),
    val recentLogUi: RecentLogUi? = null,
) : Parcelable
