/*
 * Groups notifications under one scene id, with maxTimes and interval values.
 */
package com.dralavia.periodcalendar.service_notification.kpi

data class Scene(
    val id: Int,
    val maxTimes: Int,
    val interval: Int,
    val notifications: List<NotificationData>
) {

}
