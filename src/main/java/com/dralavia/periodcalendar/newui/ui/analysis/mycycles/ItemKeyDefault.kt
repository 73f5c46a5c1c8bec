package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

/**
 * Key function that casts its argument to Number, so a non-number throws ClassCastException; past
 * that cast it always throws NullPointerException.
 */
class ItemKeyDefault protected constructor() : Lambda<Any?>(0), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        (p1 as Number).toInt()
        throw NullPointerException()
    }
}
