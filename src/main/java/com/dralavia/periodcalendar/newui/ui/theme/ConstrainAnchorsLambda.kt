/*
 * Makes the same three calls as CapturedConstraintLambda but captures nothing: every anchor comes
 * from the scope's own c.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.z_2

class ConstrainAnchorsLambda() : (g_2) -> Unit {

    override operator fun invoke(constrainScope: g_2) {
        var reference: h_2 = constrainScope.c
        z_2.a_2.a(
            constrainScope.e,
            reference.c,
            0.toFloat(),
            6
        )
        e0_2.a_2.a(
            constrainScope.d,
            reference.b,
            0.toFloat(),
            6
        )
        e0_2.a_2.a(
            constrainScope.f,
            reference.d,
            0.toFloat(),
            6
        )
    }

    /**
     * It holds no state, so this one shared INSTANCE can be reused.
     */
    companion object {
        @JvmField
        val INSTANCE = ConstrainAnchorsLambda()
    }
}
