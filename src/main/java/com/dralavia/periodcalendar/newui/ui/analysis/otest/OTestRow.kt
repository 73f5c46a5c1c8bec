/*
 * One parcelable row holding a timestamp, a nullable cd and a positive flag.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.otest

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OTestRow(
    val timestamp: Long,
    val cd: Int?,
    val positive: Boolean
) : Parcelable
