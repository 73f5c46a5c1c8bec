package com.dralavia.periodcalendar.newui.ui.newpartner.intro.view

import kotlin.jvm.internal.Lambda
import n3.b0_2
import n3.d0_2
import v2.z_2

// Semantics block of the ConstraintLayout: attaches the measurer to the semantics receiver.
class PartnerInfoSemanticsLambda(val state: b0_2) : Lambda<Unit>(1), (z_2) -> Unit {
    /**
     * Takes one argument, matching the arity 1 given to Lambda; state is passed on unchanged.
     */
    override fun invoke(p0: z_2) {
        d0_2.a(p0, state)
    }
}
