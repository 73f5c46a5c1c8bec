package com.dralavia.periodcalendar.newui.ui.analysis

import unnamed.BaseActivity
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity

/**
 * When invoked, opens the reminder settings screen by calling ReminderSettingActivity.start with
 * the held activity.
 */
internal class OpenReminderSettingAction(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {
        ReminderSettingActivity.start(context)
    }
}
