package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.lazy.LazyItemScope
import kotlin.jvm.functions.Function2

class NestedItemScopeDefault protected constructor() : Lambda<Any?>(0), Function2<Any?, Any?, Any?> {

    /**
     * p1 may be null or a LazyItemScope; p2 must be a Number.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as LazyItemScope?
        (p2 as Number).toInt()
        throw NullPointerException()
    }
}
