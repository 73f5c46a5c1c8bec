/*
 * Three badge choices for a cycle entry: none, a count, or a dot.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.analysismycycles

enum class CycleEntryBadge {
    None,
    Count,
    Dot,
}
