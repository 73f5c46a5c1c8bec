package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import kotlin.jvm.internal.Lambda
import m0.x_2
import os.p_2

class NestedItemScopeDefault protected constructor() : Lambda<Any?>(0), p_2 {

    /**
     * p1 may be null or an x_2; p2 must be a Number.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as x_2?
        (p2 as Number).toInt()
        throw NullPointerException()
    }
}
