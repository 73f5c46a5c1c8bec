package com.dralavia.periodcalendar.newui.ui.view

/**
 * Consumer action that does nothing with a Boolean?.
 */
internal object BooleanNoOpConsumer : Function1<Boolean?, Unit> {
    /**
     * Null, true and false are all ignored alike; nothing is recorded.
     */
    override fun invoke(value: Boolean?) {
    }
}
