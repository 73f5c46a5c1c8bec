/*
 * Turns a span function that also takes the item into a two-argument span lookup: it fetches
 * items[index], calls span and puts the result's currentLineSpan into a new GridItemSpan.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

class ItemWidthLambda(
    private val span: Function3<LazyGridItemSpanScope, Int, Any?, GridItemSpan>,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        val itemSpan = span(scope, index, item)
        return GridItemSpan(itemSpan.currentLineSpan)
    }
}
