package com.dralavia.periodcalendar.newui.ui.analysis.cycle

/**
 * Chooses which of two series a cycle chart shows: CYCLE or PERIOD.
 */
enum class CycleChartType { CYCLE, PERIOD }
