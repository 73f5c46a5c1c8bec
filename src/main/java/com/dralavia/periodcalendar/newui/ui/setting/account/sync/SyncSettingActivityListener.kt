/*
 * Handles the choices of the import source dialog by sending each one to an import path on
 * SyncSettingActivity. Email opens a help page, local asks for confirmation and then calls
 * importFromCloud with true, cloud calls it with false, and Dropbox calls importFromDropbox. When
 * the activity's fromType equals 1, each handler also records its own events under the
 * "importfromtohers" group. The listener keeps no state of its own; everything it reads or changes
 * lives on the activity, BaseApp or the logging objects.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.newui.ui.setting.TemporaryComposeActivity
import com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqItemBean
import dropbox.DropboxSettings
import availability.DropboxAvailability
import dialogs.ConfirmDialogUtil
import dialogs.DialogUtil
import tracking.Analytics
import tracking.ClickEvents
import tracking.ClickTracker
import tracking.ImportEventLogger

class SyncSettingActivityListener(val activity: SyncSettingActivity) : ImportSourceDialog.ImportSourceListener {
    override fun onEmail() {
        activity.clearLoginHelpers()
        TemporaryComposeActivity.start(activity, FaqItemBean(R.drawable.icon_faq_restore_mail, -3155719L, R.string.faq_restore_mail_title))
        Analytics.initTracker()
        Analytics.logEvent(activity, "ImportFrom", "Email")
        if (activity.fromType == 1) {
            ImportEventLogger.record("importfromtohers", "emailclick", true)
            ImportEventLogger.record("importfromtohers", "emailhelp", true)
        }
    }

    override fun onLocal() {
        try {
            // importFromCloud runs only after the user confirms. If showing the dialog throws, the
            // exception is printed and swallowed, and the localclick event below is never
            // recorded.
            ConfirmDialogUtil.show(
                activity,
                R.string.np_choose_data_source,
                R.string.restore_device
            ) {
                SyncSettingActivity.importFromCloud(activity, true)
            }
            if (activity.fromType == 1) {
                ImportEventLogger.record("importfromtohers", "localclick", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCloud() {
        SyncSettingActivity.importFromCloud(activity, false)
        if (activity.fromType == 1) {
            ImportEventLogger.record("importfromtohers", "cloudclick", true)
        }
    }

    override fun onDropbox() {
        // When Dropbox is unavailable, a dialog is shown and the method returns before any
        // tracking, flag change or import.
        if (!DropboxAvailability.isAvailable(activity)) {
            DialogUtil.showConfirm(
                activity,
                activity.getString(R.string.gi_web_no_browser_available_to_link_your_account),
                activity.getString(R.string.op_last_synced_when),
                activity.getString(R.string.ok)
            ) {
                DialogUtil.confirmAction(activity)
            }
            return
        }

        ClickTracker.track(activity.eventName, "click", ClickEvents.Type.DROPBOX)
        BaseApp.isCloudLoginActive = false
        activity.clearLoginHelpers()

        if (activity.fromType == 1) {
            ImportEventLogger.record("importfromtohers", "dropboxclick", true)
            // source has to be set before logLogin, because logLogin is passed that same property.
            ImportEventLogger.source = DropboxSettings.providerName
            ImportEventLogger.logLogin("loginclick", ImportEventLogger.source, true)
        }

        SyncSettingActivity.importFromDropbox(activity)
    }
}
