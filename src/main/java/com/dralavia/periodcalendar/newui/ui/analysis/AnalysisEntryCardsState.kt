/*
 * Holds the parcelable snapshot behind the analysis entry cards. It has a ready flag, the latest
 * temperature and weight readings with their times, per-feature have-flags, and optional data for
 * each card.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.os.Parcelable
import com.dralavia.periodcalendar.newui.ui.analysis.breast.BreastEntryCardData
import com.dralavia.periodcalendar.newui.ui.analysis.otest.OTestCardData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnalysisEntryCardsState(
    val ready: Boolean,
    val lastTempTime: Long,
    val tempValue: Double?,
    val lastWeightTime: Long,
    val weightValue: Double?,
    val haveWeight: Boolean,
    val haveBBT: Boolean,
    val intercourseCard: IntercourseCardData?,
    val haveOvulation: Boolean,
    val fertilityCard: FertilityCardData?,
    val haveWater: Boolean,
    val waterCard: WaterCardData?,
    val haveOtest: Boolean,
    val otestCard: OTestCardData?,
    val haveBreast: Boolean,
    val breastCard: BreastEntryCardData?,
) : Parcelable {
    /**
     * The no-argument constructor builds the empty, not-ready state: ready is false, both times
     * are 0, and every reading and card is null. Every have-flag is false.
     */
    constructor() : this(
        false, 0L, null, 0L, null, false, false, null,
        false, null, false, null, false, null, false, null,
    )
}
