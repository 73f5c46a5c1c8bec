package com.dralavia.periodcalendar.newui.ui.analysis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 性行为入口卡的展示数据。
 */
@Parcelize
data class IntercourseCardData(
    val total: Int,
    val protect: Int,
    val unprotect: Int,
    val orgasmPercent: Int,
    val rangeType: Int,
    val visibleThisWeek: Boolean,
) : Parcelable
