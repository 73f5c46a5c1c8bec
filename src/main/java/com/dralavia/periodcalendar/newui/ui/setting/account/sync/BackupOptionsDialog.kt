// Chooser of the backup target on the sync page: e-mail, a cloud storage app, or a file on the phone.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

class BackupOptionsDialog(private val activity: Activity, private val listener: BackupOptionListener) {
    interface BackupOptionListener {
        fun onEmailSelected()
        fun onCloudSelected()
        fun onLocalSelected()
    }

    fun show() {
        val items = arrayOf(
            activity.getString(R.string.sync_backup_email),
            activity.getString(R.string.sync_backup_cloud),
            activity.getString(R.string.sync_backup_local)
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_backup_options_title)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> listener.onEmailSelected()
                    1 -> listener.onCloudSelected()
                    else -> listener.onLocalSelected()
                }
            }
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }
}
