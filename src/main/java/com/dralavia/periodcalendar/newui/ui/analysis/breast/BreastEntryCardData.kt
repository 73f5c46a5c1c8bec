/*
 * Parcelable card data with an exam flag, a last date as a Long millisecond value, selected ids
 * and an Int date format.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.breast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BreastEntryCardData(
    val hasExam: Boolean,
    val lastDateMillis: Long,
    val selectedIds: List<Int>,
    val dateFormat: Int,
) : Parcelable
