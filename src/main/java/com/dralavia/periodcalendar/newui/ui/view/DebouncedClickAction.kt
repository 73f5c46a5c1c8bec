package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState

/**
 * Debounces an action using System.nanoTime() comparison.
 * If less than debounceIntervalMs milliseconds have elapsed since the action last ran,
 * the action is skipped.
 */
class DebouncedClickAction(
    private val debounceIntervalMs: Int,
    private val action: () -> Unit,
    private val lastClickTimeRef: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        val now = System.nanoTime()
        // Compared in nanoseconds: 500 ms becomes 500,000,000 ns. The time is stored only after
        // the action runs, so skipped taps do not extend the wait.
        if (now - (debounceIntervalMs.toLong() * 1_000_000L) >= getLastClickTime(lastClickTimeRef)) {
            action()
            setLastClickTime(lastClickTimeRef, now)
        }
    }
}
