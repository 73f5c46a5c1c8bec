/*
 * Logs that the multi-user popup was shown, under the partnermode_inviter category.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import android.content.Context

import analytics.EventLogger

/**
 * log event showMultiUserPop
 */
internal suspend fun showMultiUserPopup(context: Context) {
    EventLogger.getInstance().logEvent(context, "partnermode_inviter", "show_multiuserpop", "")
}
