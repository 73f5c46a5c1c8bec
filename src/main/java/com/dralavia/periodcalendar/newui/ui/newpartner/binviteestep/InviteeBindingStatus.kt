/*
 * The result of checking an invitee's binding: valid, missing or unknown.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.binviteestep

internal enum class InviteeBindingStatus {
    VALID,
    MISSING,
    UNKNOWN
}
