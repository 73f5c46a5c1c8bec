package com.dralavia.periodcalendar.newui.ui.analysis.cycle

/**
 * Four modes the cycle analysis page takes, only one at a time.
 */
enum class CycleAnalysisPageState { REAL, DEMO, PREGNANT, IRREGULAR }
