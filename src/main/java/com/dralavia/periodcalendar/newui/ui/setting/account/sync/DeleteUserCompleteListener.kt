// The Firebase account of the sync page has been deleted (or the deletion failed): logged.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.LogManager

class DeleteUserCompleteListener(private val activity: SyncSettingActivity) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        LogManager.getInstance().log(activity, "delete firebase user: " + if (task.isSuccessful) "success" else "failed")
    }
}
