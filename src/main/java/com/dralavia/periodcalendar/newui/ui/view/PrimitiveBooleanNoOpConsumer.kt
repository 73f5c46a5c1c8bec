package com.dralavia.periodcalendar.newui.ui.view

/**
 * Consumer action that does nothing with a Boolean.
 */
internal object PrimitiveBooleanNoOpConsumer : Function1<Boolean, Unit> {
    /**
     * Both values are ignored; unlike BooleanNoOpConsumer, the type does not accept null.
     */
    override fun invoke(value: Boolean) {
    }
}
