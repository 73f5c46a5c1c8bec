/*
 * Parcelable list item with an id, a count, and Int name and image resource values.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.symptom

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecentLogItem(
    val id: Int,
    val count: Int,
    val nameRes: Int,
    val imgRes: Int,
) : Parcelable
