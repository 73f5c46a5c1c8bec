/*
 * Parcelable card data that pairs a last timestamp and an Int date format with one OTestRow.
 * OTestRow must stay Parcelable so that @Parcelize can write it inside this card.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.otest

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OTestCardData(
    val lastTimestamp: Long,
    val row: OTestRow,
    val dateFormat: Int
) : Parcelable
