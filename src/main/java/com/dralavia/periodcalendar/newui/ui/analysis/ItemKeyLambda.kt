/*
 * Makes each grid key by passing the index and items[index] to the supplied key function.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class ItemKeyLambda(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(index, item)
    }
}
