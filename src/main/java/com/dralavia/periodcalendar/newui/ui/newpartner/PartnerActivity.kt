/*
 * Hosts the partner screen. It reads its launch options from the intent and hands them to a
 * composed content block. When the activity is destroyed, it dismisses any release dialog held in
 * the shared PartnerDialogs holder and clears that holder, so the dialog does not outlive the
 * activity.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner

import android.os.Bundle
import unnamed.BaseComposeActivity
import unnamed.ComposableBlock
import unnamed.ComposeHost
import unnamed.LogUtils
import unnamed.PartnerContent
import unnamed.PartnerDialogs

class PartnerActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to false, an empty string or 0 when it is absent.
        val isInviteeStep = intent.getBooleanExtra("b_invitee_step", false)
        val isA2InviteeStep = intent.getBooleanExtra("a2_invitee_step", false)
        val inviteCode = intent.getStringExtra("intent_invite_code") ?: ""
        val loginType = intent.getIntExtra("b_login_type", 0)
        val isRecoveryReconnected = intent.getBooleanExtra("intent_recovery_reconnected", false)
        ComposeHost.setContent(
            this,
            ComposableBlock(
                PartnerContent(this, isInviteeStep, isA2InviteeStep, inviteCode, loginType, isRecoveryReconnected, 0),
                -1841621090,
                true
            )
        )
    }

    override fun onDestroy() {
        try {
            PartnerDialogs.releaseDialog?.dismiss()
        } catch (e: Exception) {
            LogUtils.log(4, "release dialog dismiss error: ${e.message}", "partner_log")
        }
        // The holder is cleared even when dismiss threw, so the next show starts from an empty
        // holder.
        PartnerDialogs.releaseDialog = null
        PartnerDialogs.releaseDialogShowing = false
        super.onDestroy()
    }
}
