/*
 * Uses the system backup callback only as a trigger for reminder work. onBackup writes nothing to
 * data or newState. When the remote flag is on and the time is not the first minute of midnight,
 * it refreshes the backup reminder and rearranges reminders through the app and the three
 * schedulers, then records an analytics event. onRestore only logs, so restored data is not read.
 */
package com.dralavia.periodcalendar.service

import android.app.backup.BackupAgent
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.os.ParcelFileDescriptor

import java.util.Calendar

import unnamed.AlarmScheduler
import unnamed.Analytics2
import unnamed.AppContext
import unnamed.BackupReminderHelper
import unnamed.CollectionUtils
import unnamed.ErrorReporter2
import unnamed.NotificationScheduler
import unnamed.ReminderScheduler

/**
 * 本地 BackupAgent 的一些注册通知
 */
class SysBackupService : BackupAgent() {

    /**
     * @param oldState
     * An open, read-only ParcelFileDescriptor pointing to the last
     * backup state provided by this application. The application may
     * choose to read from this descriptor to determine what files
     * it has already saved, what versions of such files it currently
     * has, etc.
     * @param data A structured wrapper around an open, read/write
     * file descriptor pointing to storage for the backup data.
     * Applications use [BackupDataOutput.writeEntityHeader] and
     * [BackupDataOutput.writeEntityData] to write the data
     * records that will be sent to the replicated storage.
     * @param newState An open, read/write ParcelFileDescriptor pointing to an
     * empty file. The application can record in this file the
     * representation of its data at the state represented by the
     * data in the backup set produced in the `data` stream.
     */
    override fun onBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput?, newState: ParcelFileDescriptor?) {
        ErrorReporter2.log("onBackup")
        // A missing config value falls back to "false", so the work runs only when the value is
        // exactly the string "true".
        val update = CollectionUtils.getConfigValue("reminder_update_backup_pc", "false")
        if (update == "true") {
            val rightNow = Calendar.getInstance()
            val hour = rightNow.get(Calendar.HOUR_OF_DAY)
            // Backups exactly at midnight are skipped
            if ((hour != 0 && hour != 24) || rightNow.get(Calendar.MINUTE) != 0) {
                // prepare is called on the helper instance before the static update that uses this
                // agent as context.
                BackupReminderHelper.instance.prepare()
                BackupReminderHelper.update(this)
                // The app-level rearrangement runs first, then the reminder, alarm and
                // notification schedulers each rearrange with false passed.
                AppContext.getInstance().rearrangeReminders(this, false, false)
                ReminderScheduler.getInstance().rearrange(this, false)
                AlarmScheduler.getInstance().rearrange(this, false)
                NotificationScheduler.getInstance().rearrange(this, false)
                // Analytics is initialised before sendEvent so that the event is sent through an
                // initialised instance.
                Analytics2.instance.ensureInit()
                Analytics2.sendEvent(this, "通知", "触发", "backup")
            }
        }

    }

    /**
     * @param data An open, read-only ParcelFileDescriptor pointing to a full snapshot
     * of the application's data.  The application should consume every
     * entity represented in this data stream.
     * @param appVersionCode The `android:versionCode` value of the application
     * that backed up this particular data set.  This makes it easier
     * for an application's agent to distinguish among several historical
     * versions of backed-up data when reconstructing
     * older data sets.  The current version of the application can
     * be determined by inspecting the value of
     * [android.content.pm.PackageInfo.versionCode] as returned by
     * [PackageManager.getPackageInfo][android.content.pm.PackageManager.getPackageInfo].
     * @param newState An open, read/write ParcelFileDescriptor pointing to an
     * empty file.  The application should record the final backup
     * state here after restoring its data from `data`.
     */
    override fun onRestore(data: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        // Nothing is consumed from data and newState is left empty.
        ErrorReporter2.log("onRestore")
    }
}
