/*
 * Maps an index to its list element and passes both to itemContent, returning its result; an index
 * outside items throws before itemContent runs.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.fertility

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class FertileWindowItemContentLambda(
    private val itemContent: Function2<Int, Any?, Any?>,
    private val items: List<*>,
) : Lambda<Any?>(1), Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        val index = (p1 as Number).toInt()
        val item = items[index]
        return itemContent.invoke(index, item)
    }
}
