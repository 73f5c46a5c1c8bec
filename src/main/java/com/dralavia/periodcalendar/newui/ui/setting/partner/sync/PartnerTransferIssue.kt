/*
 * Causes of transfer problems, from timeouts and offline or TLS failures to empty metadata.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.sync

enum class PartnerTransferIssue {
    TIMEOUT,
    OFFLINE,
    TLS,
    CONNECTION,
    EMPTY_METADATA,
    ;

    companion object
}
