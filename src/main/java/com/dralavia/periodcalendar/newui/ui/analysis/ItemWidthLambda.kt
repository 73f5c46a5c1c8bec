package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.GridItemSpan as c_2
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.functions.Function2 as p_2
import kotlin.jvm.functions.Function3 as q_2

class ItemWidthLambda(
    private val span: q_2<LazyGridItemSpanScope, Int, Any?, c_2>,
    private val items: List<Any?>,
) : p_2<LazyGridItemSpanScope, Int, c_2> {
    /**
     * The span callback receives scope, index and item; index must lie within items.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): c_2 {
        val r = items[index]
        val s = span(scope, index, r)
        return GridItemSpan(s.currentLineSpan)
    }
}
