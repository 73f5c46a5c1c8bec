package com.dralavia.periodcalendar.newui.ui.analysis

import kotlin.jvm.functions.Function1 as l_2
import kotlin.jvm.functions.Function2 as p_2

class ItemKeyLambda(
    private val key: p_2<Int, Any?, Any>,
    private val items: List<Any?>,
) : l_2<Int, Any> {
    /**
     * An index outside items throws; the key receives both index and item.
     */
    override operator fun invoke(index: Int): Any {
        val r = items[index]
        return key.invoke(index, r)
    }
}
