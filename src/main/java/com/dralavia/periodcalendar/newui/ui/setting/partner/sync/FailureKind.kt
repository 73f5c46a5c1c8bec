/*
 * Categories of partner sync failure, from network and server errors to local storage and restore
 * problems.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.sync

enum class FailureKind { NETWORK, TIMEOUT, RATE_LIMIT, SERVER, AUTH, PERMISSION, PROTOCOL,
    LOCAL_STORAGE, INVALID_BACKUP, RESTORE, REMOTE_RESULT_UNKNOWN, INTERRUPTED, NO_SOURCE, REMOTE_CHANGED }
