/*
 * Pairs three fields of a g_2 scope with anchors, each call passed 0 and 6: e with the captured
 * reference's e, then d and f with b and d of the scope's own c.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.z_2

class CapturedConstraintLambda(reference: h_2) : (g_2) -> Unit {
    private val reference: h_2

    init {
        this.reference = reference
    }

    override operator fun invoke(constrainScope: g_2) {
        z_2.a_2.a(
            constrainScope.e,
            reference.e,
            0.toFloat(),
            6
        )
        // Shadows the captured reference from here on.
        var reference: h_2 = constrainScope.c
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
}
