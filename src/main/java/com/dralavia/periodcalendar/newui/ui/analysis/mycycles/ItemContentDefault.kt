/*
 * Renders one row of the cycles list for items[index] as a four-argument function taking item
 * scope, index, composer and change flags. A row whose cycleIndex is not Integer.MAX_VALUE becomes
 * a CycleCard wired to a CycleItemAction and a CycleItemClick. The other row becomes a clickable
 * row with a title and a day count, wired to CycleClick. The card's remark text follows
 * state.filterIndex, which FilterClick sets. Each handler object is rebuilt and passed to B() when
 * a change check fires or when f() returns h_2.a_2.a; otherwise the object that f() returned is
 * reused.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import `as`.l_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.layout.v_2
import androidx.lifecycle.x0_2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import com.dralavia.periodcalendar.newui.ui.view.ViewUtils
import cycleui.CycleCardKt
import cycleui.MyCyclesViewModel
import d1.h_2
import d1.j1_2
import d1.j2_2
import dimens.Dimens
import formatting.DayText
import i.i_2
import kotlin.jvm.internal.Lambda
import o1.s_2
import os.a_2
import os.r_2
import util.LocaleHelper
import z0.s7_2

class ItemContentDefault(
    val items: g1.c_2<PeriodData>,
    val state: MyCyclesViewModel,
    val compats: List<PeriodCompat>,
    val context: i_2,
    val cycles: List<PeriodData>,
    val shownCycles: s_2<PeriodData>,
    val labelState: j1_2<String>,
    val countState: j1_2<Int>
) : Lambda<Any?>(4), r_2 {

    /**
     * p1 is cast to a nullable l0.e_2, p2 and p4 to Int, and p3 to h_2, so an argument of any
     * other type throws ClassCastException.
     */
    override fun a(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val itemScope = p1 as l0.e_2?
        val index = (p2 as Number).toInt()
        val `$composer` = p3 as h_2
        val `$changed` = (p4 as Number).toInt()

        // Bits 0x6 of $changed describe itemScope and bits 0x30 describe index. When a field is 0
        // it is filled from H(itemScope) as 4 or 2, or from h(index) as 32 or 16. For example,
        // $changed 0 with H true and h false gives $dirty 4 or 16 = 20.
        var `$dirty` = if ((`$changed` and 6) == 0) {
            (if (`$composer`.H(itemScope)) 4 else 2) or `$changed`
        } else {
            `$changed`
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.h(index)) 32 else 16)
        }
        // 0x93 masks bits 0x80, 0x10, 0x02 and 0x01, and the result equals 146 (0x92) only when
        // 0x80, 0x10 and 0x02 are set and 0x01 is clear. For example, $changed 0x80 with H and h
        // both false gives 0x92. Only then, and only if r() is true, u() runs and nothing below is
        // built.
        if ((`$dirty` and 0x93) == 146 && `$composer`.r()) {
            `$composer`.u()
        } else {
            val item: PeriodData = items[index]
            // Of these bits, only the index bits 0x70 survive the shift and mask at the CycleCard
            // call.
            val itemDirty = `$dirty` and 0x7e
            `$composer`.I(-1716176042)

            // filterIndex 0 and 1 both give primaryText, 2 gives secondaryText, 3 gives
            // tertiaryText, and any other value gives an empty string.
            val periodRemark = (state.filterIndex.value as Number).toInt()
            val periodRemarkText = when (periodRemark) {
                0, 1 -> item.primaryText
                2 -> item.secondaryText
                3 -> item.tertiaryText
                else -> ""
            }
            // A result from f() that is this object by identity forces a new handler, just as a
            // change flag does.
            val empty = h_2.a_2.a

            // Integer.MAX_VALUE marks the row without a cycle number
            if (item.cycleIndex != Integer.MAX_VALUE) {
                `$composer`.I(-1710470586)
                // The number passed to CycleCard is one-based, so cycleIndex 0 is passed as 1.
                val cycle = item.cycleIndex + 1
                val label = labelState.value
                val countLabel = countState.value

                val compatsChanged = `$composer`.k(compats)
                // Parsed as (dirty and 0x70) xor 0x30. Index bits 0x20 give 16, which makes the ==
                // 32 test true; bits 0x10 give 32, so neither test holds; bits 0 give 48, which is
                // above 32, so h(index) decides.
                val indexBits = `$dirty` and 0x70 xor 0x30
                // Infix or on Booleans does not short-circuit, so every k(...) call runs on each
                // pass whatever the earlier flags are. Only the && keeps h(index) from running
                // unless indexBits exceeds 32.
                val invalid = compatsChanged or
                        (indexBits > 32 && `$composer`.h(index) || (`$dirty` and 0x30) == 32) or
                        `$composer`.k(context) or
                        `$composer`.k(cycles) or
                        `$composer`.k(state)
                var rememberedAction = `$composer`.f()
                // The new CycleItemAction is handed to B() and used at once; otherwise the reused
                // object must be an a_2, or the cast below throws.
                if (invalid || rememberedAction === empty) {
                    val action = CycleItemAction(index, compats, context, cycles, state)
                    `$composer`.B(action)
                    rememberedAction = action
                }
                val onAction = rememberedAction as a_2

                // These are the same inputs as for the action, checked in a different order, and
                // the click handler gets its own f() call right after the action's.
                val clickInvalid = `$composer`.k(compats) or
                        (indexBits > 32 && `$composer`.h(index) || (`$dirty` and 0x30) == 32) or
                        `$composer`.k(context) or
                        `$composer`.k(state) or
                        `$composer`.k(cycles)
                var rememberedClick = `$composer`.f()
                if (clickInvalid || rememberedClick === empty) {
                    rememberedClick = CycleItemClick(index, compats, context, shownCycles, state, cycles)
                    `$composer`.B(rememberedClick)
                }

                // itemDirty shl 15 and 0x380000 moves index bits 0x70 to 0x380000; for example,
                // 0x20 becomes 0x100000. The itemScope bits 0x0e land on 0x70000 and are masked
                // away.
                CycleCardKt.CycleCard(
                    periodRemarkText,
                    cycle,
                    item,
                    label,
                    countLabel,
                    null,
                    index,
                    false,
                    onAction,
                    rememberedClick as a_2,
                    `$composer`,
                    itemDirty shl 15 and 0x380000,
                    160
                )
                `$composer`.A()
            } else {
                `$composer`.I(-1715950642)
                val companion = androidx.compose.ui.e_2.a_2.a
                val background = BackgroundKt.b(
                    u_2.j(
                        SizeKt.i(SizeKt.g(companion, 1.0f), Dimens.dp(64, `$composer`)),
                        Dimens.dp(12, `$composer`),
                        0.0f,
                        Dimens.dp(13, `$composer`),
                        0.0f,
                        10
                    ),
                    t2.b_2.a(R.color.card_background_44, `$composer`),
                    androidx.compose.ui.graphics.f_2.a
                )

                val compatsChanged = `$composer`.k(compats)
                // This row's click goes to CycleClick rather than CycleItemClick, under the same
                // change checks, so tapping it reaches ViewUtils.showCycle or showCurrentCycle
                // through CycleClick.
                val invalid = ((`$dirty` and 0x70 xor 0x30) > 32 && `$composer`.h(index) || (`$dirty` and 0x30) == 32) or
                        compatsChanged or
                        `$composer`.k(context) or
                        `$composer`.k(state) or
                        `$composer`.k(cycles)
                var rememberedClick = `$composer`.f()
                if (invalid || rememberedClick === empty) {
                    rememberedClick = CycleClick(index, compats, context, shownCycles, state, cycles)
                    `$composer`.B(rememberedClick)
                }
                val rowModifier = ViewUtils.clickable(background, rememberedClick as a_2, 1)

                // Row layout node, emitted inline
                val verticalAlignment = q1.b_2.a_2.k
                val rowPolicy = v_2.b(androidx.compose.foundation.layout.b_2.a, verticalAlignment, `$composer`, 48)
                val keyHash = `$composer`.C()
                val localMap = `$composer`.x()
                val materialized = androidx.compose.ui.c_2.c(rowModifier, `$composer`)
                val nodeFactory = o2.e_2.a_2.b_5
                if (`$composer`.t() !is d1.d_2) {
                    j2_2.b()
                    throw NullPointerException()
                }
                `$composer`.q()
                if (`$composer`.l()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.z()
                }
                a2.b_2.s(`$composer`, rowPolicy, o2.e_2.a_2.g_4)
                a2.b_2.s(`$composer`, localMap, o2.e_2.a_2.f_4)
                val setHash = o2.e_2.a_2.j
                if (`$composer`.l() || `$composer`.f() != keyHash) {
                    x0_2.f(keyHash, `$composer`, keyHash, setHash)
                }
                a2.b_2.s(`$composer`, materialized, o2.e_2.a_2.d_4)
                val rowScope = k0.x0_2.a

                val titleModifier = u_2.j(companion, Dimens.dp(22, `$composer`), 0.0f, 0.0f, 0.0f, 14)
                s7_2.b(
                    `as`.h_2.D(R.string.p_cycle_length_dialog_title_3, `$composer`),
                    titleModifier,
                    t2.b_2.a(R.color.card_text_71, `$composer`),
                    Dimens.sp(14, `$composer`),
                    null,
                    null,
                    `as`.h_2.s(0),
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    `$composer`,
                    12582912,
                    0,
                    130928
                )
                if (LocaleHelper.isPeriodOngoing(context) && index == 0) {
                    `$composer`.I(-968093351)
                    `$composer`.A()
                } else {
                    `$composer`.I(-968999915)
                    val daysModifier = rowScope.a(companion, 1.0f, true)
                    // There is no +1, so startDay 3 and endDay 31 give "28" followed by
                    // DayText.unitFor(28, context).
                    val textDay = item.endDay - item.startDay
                    s7_2.b(
                        "$textDay ${DayText.unitFor(textDay, context)}",
                        daysModifier,
                        t2.b_2.a(R.color.card_text_71, `$composer`),
                        Dimens.sp(14, `$composer`),
                        null,
                        null,
                        `as`.h_2.s(0),
                        null,
                        h3.f_2(3),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        12582912,
                        0,
                        130416
                    )
                    `$composer`.A()
                }
                // Every I(...) above is matched by exactly one A(), so adding or removing a branch
                // call without its partner unbalances the pairs.
                `$composer`.G()
                `$composer`.A()
            }
            `$composer`.A()
        }
        return l_2.a
    }
}
