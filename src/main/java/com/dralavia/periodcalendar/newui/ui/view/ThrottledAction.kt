/*
 * Drops calls that come too soon after the time kept in lastClickTimeRef.
 */
package com.dralavia.periodcalendar.newui.ui.view

internal class ThrottledAction(private val intervalMillis: Int, private val action: (() -> Unit)) : () -> Unit {

    override fun invoke() {
        val currentTime = System.nanoTime()
        // Milliseconds become nanoseconds to match nanoTime: 500 gives 500,000,000 ns.
        if (currentTime - intervalMillis * 1000000L >= lastClickTimeRef.value) {
            action()
            lastClickTimeRef.value = currentTime
        }
    }
}
