package com.dralavia.periodcalendar.newui.ui.view

import kotlin.Triple

/**
 * Consumer action that does nothing with a Triple.
 */
internal object TripleNoOpConsumer : Function1<Triple<Long, Float, Int>, Unit> {
    /**
     * The selected triple is discarded; nothing is stored or forwarded.
     */
    override fun invoke(it: Triple<Long, Float, Int>) {
    }
}
