package com.dralavia.periodcalendar.utils.continuation

// Default action for safeResume that does nothing.
object SafeResumeNoop : () -> Unit {
    /**
     * Empty body, so calling it any number of times has no effect.
     */
    override fun invoke() {}
}
