package com.dralavia.periodcalendar.newui.ui.analysis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 生育能力入口卡片的展示数据。
 */
@Parcelize
data class FertilityCardData(
    val status: Int,
    val fertileStart: Long = 0L,
    val fertileEnd: Long = 0L,
    val ovulation: Long = 0L,
    val daysUntilFertileWindow: Int = 0,
    val isOvulationDay: Boolean = false,
    val showChance: Boolean = false,
    val dateFormat: Int = 0,
) : Parcelable
