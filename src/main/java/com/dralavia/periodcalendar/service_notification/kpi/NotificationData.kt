/*
 * Holds one notification's configuration: localized title, content and action texts, timing
 * fields, intents and timestamps, plus a check over its text.
 */
package com.dralavia.periodcalendar.service_notification.kpi

import unnamed.hs5

data class NotificationData(
    val id: Int,
    val type: Int,
    val sceneId: Int,
    val styleId: Int,
    val iconURL: String,
    val titleLocal: Map<String, String>,
    val contentLocal: Map<String, String>,
    val action1Title: Map<String, String>,
    val action2Title: Map<String, String>,
    val startTime: String,
    val endTime: String,
    val languages: String,
    val state: Int,
    val notifyType: Int,
    val fixedTimes: List<String>,
    val contentIntent: String,
    val action1Intent: String?,
    val action2Intent: String?,
    val createdTime: Long,
    val updatedTime: Long
) {
    /**
     * True only when hs5.M returns false for every title and content value; action titles are not
     * checked, and empty maps pass.
     */
    fun textValid(): Boolean {
        return titleLocal.values.none { hs5.M(it) } && contentLocal.values.none { hs5.M(it) }
    }
}
