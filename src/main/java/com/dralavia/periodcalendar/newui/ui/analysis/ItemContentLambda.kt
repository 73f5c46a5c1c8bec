/*
 * Draws one cycle entry in a lazy grid from its index: it reads the label from items, pads it by
 * the dp_18 dimension, attaches a CycleSelectAction that stores the index and scrolls listState,
 * and passes the label, the index and the current selected index to renderTitleItemEntry. The
 * generic e entry point casts its four arguments and forwards them to ItemContent, which first
 * builds a change mask that decides whether the entry is drawn or skipped.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import a1.l_2
import am.y2_2
import androidx.compose.ui.e_2
import g0.k0_2
import g0.o
import kotlinx.coroutines.CoroutineScope
import l0.h_2
import mq.a_2
import mq.r_2
import n2.f_2
import q1.g_2
import vi.AnalysisState

/**
 * Grid item content: a rounded, clickable cycle entry.
 */
class ItemContentLambda(
    private val items: List<String>,
    private val state: AnalysisState,
    private val coroutineScope: CoroutineScope,
    private val listState: k0_2,
) : r_2<Any?, Any?, Any?, Any?, Any?> {

    fun ItemContent(itemScope: o, index: Int, composer: l_2, changed: Int) {
        var i = changed
        // ---- Compose change mask for the item scope and index ----
        if (i and 6 == 0) {
            // If the caller left the scope bits (mask 6) unset, T decides: true sets 4, false sets
            // 2.
            if (composer.T(itemScope)) i = i or 4
            else i = i or 2
        }
        if (i and 48 == 0) {
            // The index bits (mask 48) follow the same rule, with 32 and 16.
            if (composer.d(index)) i = i or 32
            else i = i or 16
        }
        // ---- skip-or-emit dispatch ----
        if (i and 147 != 146 || !composer.i()) {
            if (a1.o.J()) a1.o.S(1229287273, i, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:498)")
            val text = items[index]
            // This U is closed by the O at 99, and the inner U at 77 by the O at 88, so adding or
            // removing one breaks the pairing.
            composer.U(-520066028)
            val paddedModifier: e_2 = g_2.a(e_2.a_5, h_2.c(
                f_2.a(com.dralavia.periodcalendar.R.dimen.dp_18, composer, 6)
            ))
            composer.U(-1540777419)
            var dirty: Boolean
            if (composer.A(state)) dirty = true else dirty = false
            if ((i and 112 xor 48 > 32) && composer.d(index) || i and 48 == 32) dirty = true
            if (composer.A(coroutineScope)) dirty = true
            if (composer.T(listState)) dirty = true
            var rememberValue = composer.y()
            if (dirty || rememberValue == l_2.a.a()) {
                rememberValue = CycleSelectAction(state, index, coroutineScope, listState)
                composer.q(rememberValue)
            }
            composer.O()
            val action = rememberValue as a_2<Unit>
            val widthAndPaddedModifier = y2_2.E0(paddedModifier, 0, action, composer, 0, 1)
            renderTitleItemEntry(
                widthAndPaddedModifier,
                index,
                text,
                state.selectedIndex.value,
                composer,
                i and 112,
            )
            composer.O()
            if (a1.o.J()) a1.o.R()
        } else {
            composer.K()
        }
    }

    override fun e(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        ItemContent(p1 as o, p2 as Int, p3 as l_2, p4 as Int)
        return Unit
    }
}
