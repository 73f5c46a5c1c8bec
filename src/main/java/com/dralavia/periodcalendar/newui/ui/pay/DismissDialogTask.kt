/*
 * Waits half a second, then dismisses the pay activity's dialog.
 */
package com.dralavia.periodcalendar.newui.ui.pay

import kotlinx.coroutines.delay

suspend fun dismissDialogTask(activity: PayActivity) {
    delay(500)
            activity.dismissDialog()
}
