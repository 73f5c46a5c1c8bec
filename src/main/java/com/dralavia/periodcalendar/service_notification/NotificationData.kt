/*
 * Carries one notification's per-language title, content and action texts, its schedule strings,
 * intents and timestamps, and checks that those texts hold no format specifiers.
 */
package com.dralavia.periodcalendar.service_notification

import androidx.annotation.Keep
import java.util.regex.Pattern

@Keep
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
    // Titles and contents must not contain printf-style format specifiers
    fun textValid(): Boolean {
        // Returns false at the first title where the pattern matches anywhere; for example "%s"
        // and "%1$d" match, while "%x" or a lone "50%" do not.
        titleLocal.values.forEach { title ->
            val p = Pattern.compile("%(\\d+\\$)?[sdf]")
            val m = p.matcher(title)
            if (m.find()) {
                return false
            }
        }
        // Contents are checked the same way, while action titles are not checked.
        contentLocal.values.forEach { text ->
            val p = Pattern.compile("%(\\d+\\$)?[sdf]")
            val m = p.matcher(text)
            if (m.find()) {
                return false
            }
        }
        // Empty maps also pass.
        return true
    }
}
