/*
 * Distinguishes a finished prompt from unavailable, failed or timed-out waits.
 */
package com.dralavia.periodcalendar.newui.ui.utils

/**
 * Outcome of waiting for a prompt before a session.
 */
internal enum class KegelPromptWaitResult {
    FINISHED,

    UNAVAILABLE,

    FAILED,

    TIMED_OUT,
}
