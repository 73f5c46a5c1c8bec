package com.dralavia.periodcalendar.newui.ui.analysis.cycle

/**
 * Five cycle phase values, with OTHER declared first so its ordinal is 0.
 */
enum class CyclePhase { OTHER, PERIOD, FERTILE, OVULATION, PREGNANCY }
