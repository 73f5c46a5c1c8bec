/*
 * Yields null as the content type for every index, after reading that item.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import kotlin.jvm.functions.Function1

class ItemContentTypeLambda(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = items[index]?.let { null }
}
