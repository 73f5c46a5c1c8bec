/*
 * Waits five seconds; if BillingManager has not restored purchases by then, replaces the current
 * dialog with the restore prompt.
 */
package com.dralavia.periodcalendar.newui.ui.pay

import kotlinx.coroutines.delay
import billing.BillingManager

suspend fun restoreDialogDelayTask(activity: PayActivity) {
        delay(5000)
        if (!BillingManager.isRestored) {
            activity.dismissDialog()
            PayActivity.showRestoreDialog(activity)
        }
}
