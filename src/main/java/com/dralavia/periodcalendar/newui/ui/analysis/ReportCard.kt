// The analysis page's report cards that a daily-log screen can mark as changed (their data is reloaded).
package com.dralavia.periodcalendar.newui.ui.analysis

enum class ReportCard(val key: String) {
    WEIGHT("weight"),
    TEMPERATURE("temperature")
}
