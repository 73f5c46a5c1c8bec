package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState

/**
 * Runs [onClick] only when at least [intervalMillis] have passed since the last accepted click.
 */
class ThrottledClickAction(private val intervalMillis: Int, private val onClick: (() -> Unit), private val lastClickTime: MutableState<Long>) : (() -> Unit) {
    override fun invoke() {
            val currentTime = System.nanoTime()
            // The interval is converted to nanoseconds in Long, e.g. 500 ms becomes 500,000,000
            // ns. nanoTime is monotonic, so wall-clock changes cannot shorten the wait.
            if (currentTime - intervalMillis * 1000000L >= lastClickTime.value) {
                onClick()
                // Only accepted clicks reset the window. Rejected taps do not extend it.
                lastClickTime.value = currentTime
            }
        }
}
