/*
 * Maps a list index, passed as any Number and cast to Int, to a null result; a non-Number argument
 * fails the cast.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.fertility

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class FertileWindowItemKeyLambda(
    private val items: List<*>,
) : Lambda<Any?>(1), Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        val index = (p1 as Number).toInt()
        // Always null; the lookup only validates the index.
        items[index]
        return null
    }
}
