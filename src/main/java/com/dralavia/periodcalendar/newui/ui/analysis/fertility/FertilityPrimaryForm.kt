package com.dralavia.periodcalendar.newui.ui.analysis.fertility

/**
 * Three forms the primary fertility display can take, one at a time.
 */
enum class FertilityPrimaryForm { DAYS_LEFT, OVULATION_DAY, FERTILE_ACTIVE }
