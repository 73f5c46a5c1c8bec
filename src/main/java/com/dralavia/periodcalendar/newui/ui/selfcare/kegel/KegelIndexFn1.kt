/*
 * Casts its single argument to Number and takes the Int value; a non-Number argument fails with
 * ClassCastException.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import kotlin.jvm.internal.Lambda

import kotlin.jvm.functions.Function1

class KegelIndexFn1 protected constructor() : Lambda<Any?>(0), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        (p1 as Number).toInt()
        throw NullPointerException()
    }
}
