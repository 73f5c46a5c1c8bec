/*
 * An IOException that carries a PartnerTransferError and a PartnerTransferIssue, so IOException
 * handlers also catch it; its message never changes.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.sync

import java.io.IOException

import unnamed.PartnerTransferError

class PartnerTransferException(
    val error: PartnerTransferError,
    val issue: PartnerTransferIssue,
) : IOException("partner_transfer_failed")
