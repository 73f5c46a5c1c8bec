/*
 * One day's water total, stamped with a time in milliseconds.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WaterDay(
    val dateMillis: Long,
    val total: Int,
) : Parcelable
