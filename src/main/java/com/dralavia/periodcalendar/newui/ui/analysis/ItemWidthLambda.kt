package com.dralavia.periodcalendar.newui.ui.analysis

import g0.c_2
import mq.p_2
import mq.q_2

class ItemWidthLambda(
    private val span: q_2<g0.q_2, Int, Any?, c_2>,
    private val items: List<Any?>,
) : p_2<g0.q_2, Int, c_2> {
    /**
     * The span callback receives scope, index and item; index must lie within items.
     */
    override operator fun invoke(scope: g0.q_2, index: Int): c_2 {
        val r = items[index]
        val s = span.j(scope, index, r)
        return c_2.a(s.g())
    }
}
