/*
 * Renders one chart filter chip for filters[index]. The chip is a FilterItem whose modifier is
 * clipped to a rounded shape of Dimens.dp(18) and made clickable with a FilterClick. The
 * FilterClick is rebuilt when the filter, state, index, coroutineScope or listState checks fire,
 * or when f() returns h_2.a_2.a. The chip receives its own index together with the current
 * state.filterIndex, and tapping it writes that index back to filterIndex through FilterClick.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import `as`.l_2
import androidx.compose.foundation.lazy.layout.v1_2
import com.dralavia.periodcalendar.newui.ui.analysis.CycleChartFilter
import com.dralavia.periodcalendar.newui.ui.view.ViewUtils
import cycleui.MyCyclesViewModel
import d1.h_2
import dimens.Dimens
import kotlin.jvm.internal.Lambda
import m0.r0_2
import m0.v_2
import os.a_2
import os.r_2

class NestedItemContentDefault(
    val filters: List<CycleChartFilter>,
    val state: MyCyclesViewModel,
    val coroutineScope: et.c_2,
    val listState: r0_2
) : Lambda<Any?>(4), r_2 {

    override fun a(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? {
        val itemScope = p1 as v_2?
        val index = (p2 as Number).toInt()
        val `$composer` = p3 as h_2
        val `$changed` = (p4 as Number).toInt()

        // The change bits work as in ItemContentDefault: 0x6 covers itemScope and 0x30 covers
        // index, filled from H and h when $changed leaves them 0.
        var `$dirty` = if ((`$changed` and 6) == 0) {
            (if (`$composer`.H(itemScope)) 4 else 2) or `$changed`
        } else {
            `$changed`
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.h(index)) 32 else 16)
        }

        // The build is skipped only when the masked bits equal 146 and r() is true.
        if ((`$dirty` and 0x93) == 146 && `$composer`.r()) {
            `$composer`.u()
        } else {
            val filter = filters[index]
            `$composer`.I(1261392451)
            val clipped = v1_2.g(androidx.compose.ui.e_2.a_2.a, r0.h_2.b(Dimens.dp(18, `$composer`)))
            // The filter is compared by its ordinal, not the object itself. Every or below runs
            // its check, so k and H are called on each pass.
            val filterChanged = `$composer`.h(filter.ordinal)
            val stateChanged = filterChanged or `$composer`.k(state)
            val indexBits = `$dirty` and 0x70
            val indexChanged = ((indexBits xor 0x30) > 32 && `$composer`.h(index) || (`$dirty` and 0x30) == 32) or
                    stateChanged
            val invalid = indexChanged or `$composer`.k(coroutineScope) or `$composer`.H(listState)
            var rememberedClick = `$composer`.f()
            if (invalid || rememberedClick === h_2.a_2.a) {
                rememberedClick = FilterClick(filter, state, index, coroutineScope, listState)
                `$composer`.B(rememberedClick)
            }
            // indexBits is passed unshifted as FilterItem's flag argument, and filterIndex is read
            // again on every pass, so the chip always receives the latest selection.
            MyCyclesPageKt.FilterItem(
                ViewUtils.clickable(clipped, rememberedClick as a_2, 1),
                index,
                `as`.h_2.D(filter.titleRes, `$composer`),
                (state.filterIndex.value as Number).toInt(),
                `$composer`,
                indexBits
            )
            `$composer`.A()
        }

        return l_2.a
    }
}
