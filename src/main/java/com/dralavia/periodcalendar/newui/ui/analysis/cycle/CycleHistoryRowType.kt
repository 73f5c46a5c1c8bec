package com.dralavia.periodcalendar.newui.ui.analysis.cycle

/**
 * Kinds of cycle history row, split by current versus past and pregnancy.
 */
enum class CycleHistoryRowType { CYCLE, CURRENT, PREGNANCY, CURRENT_PREGNANCY }
