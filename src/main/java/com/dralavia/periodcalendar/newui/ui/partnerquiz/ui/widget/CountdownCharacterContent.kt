/*
 * Draws one countdown character inside a constraint layout: a layout node holding two bars in
 * backgroundColor, with the character's text placed over it by constraints. The row's constraints
 * are remembered and rebuilt only when ref2 changes, while the text's constraints are a shared
 * instance remembered once. scope.b is read before the content is built and compared afterwards.
 * onFinish is invoked when the two values differ.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.ui.c_2
import androidx.compose.ui.e_2
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.x0_2

import `as`.m_2

import constraints.CountdownRowConstraints
import constraints.CountdownTextConstraints

import d1.d_2
import d1.h_2
import d1.j2_2

import dimens.Dimens

import h3.f_2

import k0.n_2

import kotlin.jvm.internal.Lambda

import os.a_2
import os.l_2
import os.p_2

import z0.s7_2

class CountdownCharacterContent(
    val scope: ConstraintLayoutScope,
    val onFinish: a_2,
    val character: Char,
    val backgroundColor: Long
) : Lambda<Any?>(2), p_2 {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val it = composer as h_2
        // Skip recomposition when nothing changed
        if (((changed as Number).toInt() and 0xb xor 2) == 0 && it.r()) {
            it.u()
        } else {
            // Snapshot taken before any reference or child is created, so the final comparison
            // sees only changes made by this pass.
            val helperContent = scope.b
            scope.e()
            it.I(-1119435209)
            scope.d()
            // ref1 positions the row and ref2 the text; the row's constraints are built from ref2,
            // so the row is placed relative to the text.
            val ref1 = scope.c()
            val ref2 = scope.c()
            val useConstraint = e_2.a_2.a
            val refChanged = it.H(ref2)
            var rowConstraints = it.f()
            val empty = h_2.a_2.a
            // The cached object is reused unless ref2 changed or nothing was stored yet, and a
            // rebuilt one is stored back for the next pass.
            if (refChanged || rowConstraints == empty) {
                rowConstraints = CountdownRowConstraints(ref2)
                it.B(rowConstraints)
            }
            val constrainedModifier = ConstraintLayoutScope.b(useConstraint, ref1, rowConstraints as l_2)
            val measurePolicy = g_2.a(b_2.c, q1.b_2.a_2.m, it, 0)
            val density = it.C()
            val local = it.x()
            val content = c_2.c(constrainedModifier, it)
            val factory = o2.e_2.a_2.b_5
            // The node below is emitted only past this check; otherwise a NullPointerException is
            // thrown.
            if (it.t() !is d_2) {
                j2_2.b()
                throw NullPointerException()
            }
            it.q()
            if (it.l()) {
                it.K(factory)
            } else {
                it.z()
            }
            a2.b_2.s(it, measurePolicy, o2.e_2.a_2.g_4)
            a2.b_2.s(it, local, o2.e_2.a_2.f_4)
            val setKeyHash = o2.e_2.a_2.j
            // The density setter runs on the first pass or when the stored value differs, so an
            // unchanged density skips it.
            if (it.l() || it.f() != density) {
                x0_2.f(density, it, density, setKeyHash)
            }
            a2.b_2.s(it, content, o2.e_2.a_2.d_4)
            val columnScope = n_2.a
            it.I(1773909282)
            // Two weighted rounded bars behind the character
            for (index in 0 until 2) {
                val fill = columnScope.a(SizeKt.g(useConstraint, 1.0f), 1.0f, true)
                val outlineShape = r0.h_2.b(2.5f)
                k0.d_2.a(0, BackgroundKt.b(fill, backgroundColor, outlineShape), it)
            }
            it.A()
            it.G()
            val text = character.toString()
            val color = m_2.c(4293388263L)
            val fontWeight = b3.n_2.f
            val fontSize = Dimens.sp(13, it)
            val lineHeight = Dimens.sp(15, it)
            val padded = u_2.j(useConstraint, 0.0f, Dimens.dp(3, it), 0.0f, Dimens.dp(2, it), 5)
            var textConstraints = it.f()
            // No reference feeds these constraints, so they are stored once with no key check,
            // unlike the row's.
            if (textConstraints == empty) {
                textConstraints = CountdownTextConstraints.INSTANCE
                it.B(textConstraints)
            }
            s7_2.b(
                text,
                ConstraintLayoutScope.b(padded, ref2, textConstraints as l_2),
                color,
                fontSize,
                fontWeight,
                null,
                0L,
                null,
                f_2(3),
                lineHeight,
                0,
                false,
                0,
                0,
                null,
                null,
                it,
                196992,
                0,
                129488
            )
            it.A()
            // Only the full branch reaches here, so a skipped pass never calls onFinish.
            if (scope.b != helperContent) {
                onFinish.invoke()
            }
        }
        return `as`.l_2.a
    }
}
