/*
 * Builds a copy of a period that starts at a pregnancy's start, shortened by the days skipped. The
 * pregnancy supplies the menses length and the mask indices, and only the indices that still fit
 * the shortened period are kept. The copy is normalized before its period count sets that limit.
 */
package com.dralavia.periodcalendar.utils.pregnancy

import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.config.AppSettings
import org.json.JSONArray
import periodlogic.PeriodNormalizer
import periods.PeriodUtils
import kotlin.math.abs

internal object PregnancyPeriodEdit {
    class SaveException(message: String, cause: Throwable) : IllegalStateException(message, cause)

    data class Saved(
        val changed: Boolean,
        val consumedIds: Set<Long>
    )

    fun trimPregnancyPeriod(
        period: PeriodCompat,
        pregnancy: PeriodCompat
    ): PeriodCompat {
        /**
         * Subtracts the days from the period's start to the pregnancy's start, so a 280-day period
         * with a pregnancy 30 days in becomes 250.
         */
        val trimmedLength = period.period_length -
            AppSettings.dateFormatter.daysBetween(period.menses_start, pregnancy.menses_start)
        require(trimmedLength > 0) { "Pregnancy period starts after its end" }

        return PeriodUtils.copy(period).also {
            it.menses_start = pregnancy.menses_start
            it.menses_length = pregnancy.menses_length
            it.period_length = trimmedLength
            it.modifiedTime = System.currentTimeMillis()
            PeriodNormalizer.normalize(it)
            // Computed after normalization so it reflects the new start and length; a count of 3
            // keeps indices 1 through 4.
            val limit = abs(it.periodCount(true)) + 1
            val sourceMask = JSONArray(pregnancy.maskPeriods ?: "[]")
            val trimmedMask = JSONArray()
            // Keep only mask indices that still fall inside the trimmed period
            for (index in 0 until sourceMask.length()) {
                val periodIndex = sourceMask.getInt(index)
                // One non-positive index aborts the whole trim.
                require(periodIndex > 0) { "Invalid period mask" }
                if (periodIndex <= limit) trimmedMask.put(periodIndex)
            }
            it.maskPeriods = trimmedMask.toString()
        }
    }
}
