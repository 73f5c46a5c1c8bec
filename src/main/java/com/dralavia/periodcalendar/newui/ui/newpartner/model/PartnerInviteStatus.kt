/*
 * Models the three invite states as serializable singletons, each with its own readResolve, so the
 * existing object comes back after deserialization and identity checks still hold.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model

import java.io.Serializable

sealed class PartnerInviteStatus : Serializable {
    object NoInvite : PartnerInviteStatus() {
        // Keeps the singleton on deserialization
        private fun readResolve(): Any = NoInvite
    }

    object Inviting : PartnerInviteStatus() {
        private fun readResolve(): Any = Inviting
    }

    object Invited : PartnerInviteStatus() {
        private fun readResolve(): Any = Invited
    }
}
