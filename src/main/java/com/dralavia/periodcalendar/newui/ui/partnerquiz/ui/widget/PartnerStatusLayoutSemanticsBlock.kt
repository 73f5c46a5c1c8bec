/*
 * A one-argument lambda that casts its receiver to v2.z_2, passes it together with the stored tag
 * to d0_2.a, and returns Unit.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import kotlin.jvm.internal.Lambda

import n3.b0_2
import n3.d0_2

import os.l_2

import v2.z_2

class PartnerStatusLayoutSemanticsBlock(@JvmField val tag: b0_2) :
    Lambda<Any?>(1), l_2 {
    override fun invoke(receiver: Any?): Any? {
        val semantics = receiver as z_2
        d0_2.a(semantics, tag)
        return Unit
    }
}
