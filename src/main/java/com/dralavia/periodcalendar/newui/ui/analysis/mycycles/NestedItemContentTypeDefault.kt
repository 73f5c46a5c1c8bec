/*
 * Content-type function for the filter list. It reads filters[index], so an out-of-range position
 * throws, even though the elements may be null, and it always returns null.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import com.dralavia.periodcalendar.newui.ui.analysis.CycleChartFilter
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class NestedItemContentTypeDefault(
    val filters: List<CycleChartFilter?>
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        filters[index]
        return null
    }
}
