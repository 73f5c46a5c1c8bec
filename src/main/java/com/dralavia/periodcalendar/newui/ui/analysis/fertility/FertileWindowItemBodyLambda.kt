/*
 * Draws one list entry as a full-width card row and then fills it with that entry's fertile-window
 * view. It is called with an item scope, an index, the composer and change bits. From those it
 * builds a dirty mask that decides whether to skip. Otherwise it looks up items[index], wraps the
 * modifier calls into one chain, sets up the layout node and hands the entry to
 * FertileWindowItemViews.FertileWindowItem.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.fertility

import `as`.l_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.ui.c_2
import androidx.compose.ui.graphics.f_2
import androidx.lifecycle.x0_2
import d1.d_2
import d1.h_2
import d1.j2_2
import dimens.Dimens
import fertilityui.FertileWindowItemViews
import java.util.Locale
import kotlin.jvm.internal.Lambda
import l0.e_2
import os.r_2
import reportmodel.FertileWindowEntry

/**
 * items is read by the index argument, and every element used must be a FertileWindowEntry or the
 * cast below throws.
 */
internal class FertileWindowItemBodyLambda(
    private val items: List<*>,
    private val locale: Locale,
) : Lambda<Any?>(4), r_2 {
    override fun a(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        val item = p1 as e_2
        val index = (p2 as Number).toInt()
        val composer = p3 as h_2
        val bits = (p4 as Number).toInt()
        var dirty = bits
        // When bits carries no state for item, the result of composer.H(item) picks the flag: 4
        // when it returns true, 2 when it returns false.
        if ((bits and 6) == 0) {
            dirty = dirty or if (composer.H(item)) 4 else 2
        }
        // The same applies to index with mask 48: 32 when composer.h(index) is true, 16 when it is
        // false.
        if ((bits and 48) == 0) {
            dirty = dirty or if (composer.h(index)) 32 else 16
        }
        // Skip recomposition when nothing relevant changed.
        if ((dirty and 0x00000093) == 146 && composer.r()) {
            composer.u()
        } else {
            val data = items[index] as FertileWindowEntry
            composer.I(-1884494077)
            // Each call wraps the previous one: u_2.j with Dimens.size(12) in two slots, SizeKt.g
            // with 1f, a report_card_bg background with shape f_2.a, and finally u_2.h with
            // Dimens.size(20).
            val modifier = u_2.h(
                BackgroundKt.b(
                    SizeKt.g(
                        u_2.j(androidx.compose.ui.e_2.a_2.a, Dimens.size(12, composer), 0f, Dimens.size(12, composer), 0f, 10),
                        1f,
                    ),
                    t2.b_2.a(com.dralavia.periodcalendar.R.color.report_card_bg, composer),
                    f_2.a,
                ),
                Dimens.size(20, composer), 0f, 2
            )
            val measurePolicy = g_2.a(androidx.compose.foundation.layout.b_2.c, q1.b_2.a_2.m, composer, 0)
            val currentCompositeKeyHash = composer.C()
            val currentCompositionLocalMap = composer.x()
            val materialize = c_2.c(modifier, composer)
            val factory = o2.e_2.a_2.b_5
            if (composer.t() !is d_2) {
                j2_2.b()
            }
            composer.q()
            if (composer.l()) {
                composer.K(factory)
            } else {
                composer.z()
            }
            a2.b_2.s(composer, measurePolicy, o2.e_2.a_2.g_4)
            a2.b_2.s(composer, currentCompositionLocalMap, o2.e_2.a_2.f_4)
            val setCompositeKeyHash = o2.e_2.a_2.j
            // The key hash is written only on the composer.l() path or when the stored hash from
            // composer.f() differs.
            if (composer.l() || composer.f() != currentCompositeKeyHash) {
                x0_2.f(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
            }
            a2.b_2.s(composer, materialize, o2.e_2.a_2.d_4)
            // Only the entry at index 0 gets true for the third argument.
            FertileWindowItemViews.FertileWindowItem(data, locale, index == 0, composer, 0)
            composer.G()
            composer.A()
        }
        return l_2.a
    }
}
