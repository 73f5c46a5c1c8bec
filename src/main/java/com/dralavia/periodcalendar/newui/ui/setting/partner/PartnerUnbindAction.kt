/*
 * Wraps partner unlinking as a no-argument callback. Each invoke logs a partner_unlink event, then
 * passes partnerUnbindCoroutine as a block to g_2.d, together with the given scope and y0_2.b().
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import mn.g_2
import mn.l0_2
import mn.y0_2
import tools.EventLogger

internal class PartnerUnbindAction(
    private val activity: ComponentActivity,
    private val scope: l0_2
) : () -> Unit {
    override fun invoke() {
        unlinkPartner(
            activity = activity,
            navScope = scope
        )
    }
}

private fun unlinkPartner(activity: ComponentActivity, navScope: l0_2) {
    // The event is logged synchronously before the unbind block is handed off, so it is recorded
    // regardless of the unbind outcome.
    EventLogger.getInstance().logEvent(activity, "partnermode_activeuser", "partner_unlink", "")
    g_2.d(navScope, y0_2.b()) {
        partnerUnbindCoroutine(
            activity = activity,
            loadingScope = navScope
        )
    }
}
