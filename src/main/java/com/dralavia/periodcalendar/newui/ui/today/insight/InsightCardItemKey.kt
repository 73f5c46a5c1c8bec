package com.dralavia.periodcalendar.newui.ui.today.insight

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class InsightCardItemKey(
    val items: List<Any>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        val index = (it as Number).toInt()
        // The item is only read; no content type is given.
        items[index]
        // This always returns null. An out-of-range index throws on the read above before this
        // line is reached.
        return null
    }
}
