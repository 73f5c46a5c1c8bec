/*
 * Keeps the items list and, given an index cast to Number, reads items at that Int position and
 * returns null.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import kotlin.jvm.internal.Lambda

import kotlin.jvm.functions.Function1

class BenefitsIndexFn2(
    @JvmField val items: List<*>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        items[index]
        return null
    }
}
