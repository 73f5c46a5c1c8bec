/*
 * Semantics lambda: casts its receiver to z_2 and passes it, with the captured semanticsBlock, to
 * d0_2.a.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import kotlin.jvm.internal.Lambda
import n3.b0_2
import n3.d0_2
import os.l_2
import v2.z_2

class CountdownSemanticsBlock(val semanticsBlock: b0_2) : Lambda<Any?>(1), l_2 {
    override fun invoke(semantics: Any?): Any? {
        d0_2.a(semantics as z_2, semanticsBlock)
        return `as`.l_2.a
    }
}
