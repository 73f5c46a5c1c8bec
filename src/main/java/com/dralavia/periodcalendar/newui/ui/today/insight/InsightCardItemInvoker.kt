package com.dralavia.periodcalendar.newui.ui.today.insight

import itemkeys.InsightKeySelector
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

// Builds the key of the item at the given index.
class InsightCardItemInvoker(
    val content: InsightKeySelector,
    val items: List<Any>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The argument must be a Number. An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(it: Any?): Any? {
        val index = (it as Number).toInt()
        return content.invoke(index, items[index])
    }
}
