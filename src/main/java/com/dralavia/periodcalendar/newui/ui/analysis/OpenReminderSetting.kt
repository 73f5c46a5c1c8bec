/*
 * Click action that opens the reminder settings screen, launched from the stored activity.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import unnamed.BaseComposeActivity

internal class OpenReminderSetting(
    private val activity: BaseComposeActivity,
) : () -> Unit {
    override fun invoke() {
        com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity.launch(activity)
    }
}
