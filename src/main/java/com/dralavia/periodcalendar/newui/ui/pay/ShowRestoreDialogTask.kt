/*
 * Shows the restore dialog immediately, passing the activity to PayActivity's showRestoreDialog.
 */
package com.dralavia.periodcalendar.newui.ui.pay

fun showRestoreDialogTask(activity: PayActivity) {
    PayActivity.showRestoreDialog(activity)
}
