package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import com.dralavia.periodcalendar.model_compat.PeriodData
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

/**
 * Content-type function for the cycles list. It reads items[index], so an out-of-range position
 * throws, and it returns null for every item.
 */
class ItemContentTypeDefault(
    val items: List<PeriodData>
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        items[index]
        return null
    }
}
