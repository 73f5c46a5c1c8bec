package com.dralavia.periodcalendar.newui.ui.analysis.cycle

/**
 * Four filter options for the cycle history, with NONE declared first.
 */
enum class CycleHistoryFilter { NONE, PERIOD, FERTILE, OVULATION }
