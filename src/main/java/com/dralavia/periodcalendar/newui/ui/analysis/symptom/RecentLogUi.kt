/*
 * Parcelable summary that holds RecentLogItem entries plus top-1 phase values, total and name. The
 * isEmpty flag is passed in separately, so nothing ties it to the contents of items.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.symptom

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecentLogUi(
    val items: ArrayList<RecentLogItem>,
    val top1Phase: IntArray,
    val top1Total: Int,
    val top1Name: String,
    val isEmpty: Boolean,
) : Parcelable
