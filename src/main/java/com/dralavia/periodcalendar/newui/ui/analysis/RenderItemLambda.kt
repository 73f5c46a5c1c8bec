/*
 * Renders one row of an indexed lazy list of CycleDay values. It builds change flags for itemScope
 * and index, then reads the selected tab from analysisState to pick a label. A day whose
 * cycleNumber is Int.MAX_VALUE becomes a clickable card row with a title and a day count; any
 * other day becomes a CycleItems.CycleItem. Click handlers are kept in composer slots read with
 * composer.y() and are replaced through composer.q() only when a captured object or the index
 * changed.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import a1.g_2
import a1.j_2
import a1.l_2
import a1.o
import a1.s1_2
import a1.z3_2
import androidx.activity.ComponentActivity
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.a0_2
import androidx.compose.foundation.layout.d0_2
import androidx.compose.runtime.snapshots.k_2
import androidx.compose.ui.e_2
import c3.h_2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import d3.x_2
import e0.g0_2
import f0.c_2
import helpers.UserSession
import kotlin.jvm.internal.Lambda
import models.CycleDay
import n2.f_2
import n2.i_2
import t1.y1_2
import uikit.UiUtils
import utils.LabelUtils
import views.AnalysisState
import views.CycleItems
import w0.x0_2

/**
 * items must hold an entry at every index passed in. The shared lists and states are handed on
 * unchanged to the click classes built below.
 */
class RenderItemLambda(
    private val items: List<CycleDay>,
    private val analysisState: AnalysisState,
    private val activity: ComponentActivity,
    private val periods: List<PeriodCompat>,
    private val cycleDays: MutableList<CycleDay>,
    private val cycleDayState: k_2<CycleDay>,
    private val labelState: s1_2<String>,
    private val countState: s1_2<Int>
) : Lambda<Unit>(4), (c_2, Int, l_2, Int) -> Unit {
    override fun invoke(itemScope: c_2, index: Int, composer: l_2, changed: Int) {
        // If changed has no scope bits (mask 6), 4 is added when composer.T(itemScope) is true and
        // 2 otherwise. The index bits (mask 0x30) are then filled the same way from
        // composer.d(index), using 32 or 16. For example, changed 0 with T true and d false gives
        // 4 or 16 = 20.
        val scopeFlags = if ((changed and 6) == 0) {
            changed or (if (composer.T(itemScope)) 4 else 2)
        } else {
            changed
        }
        val flags = if ((changed and 0x30) == 0) scopeFlags or (if (composer.d(index)) 32 else 16) else scopeFlags
        // Mask 0x93 keeps bits 0x80, 0x10, 0x02 and 0x01. The body is skipped for composer.K()
        // only when the first three bits are set, 0x01 is clear and composer.i() is true, as with
        // flags 0x92.
        if ((flags and 0x93) == 146 && composer.i()) {
            composer.K()
        } else {
            if (o.J()) {
                o.S(
                    -1091073711,
                    flags,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            val value = items[index]
            // Only bits 0x02 to 0x40 are kept. CycleItem later gets them shifted left by 15 and
            // masked with 0x380000, which leaves just the index bits; for example, 0x20 becomes
            // 0x100000.
            val itemFlags = flags and 0x7e
            composer.U(1965274279)
            // The tab is read as a Number before toInt. Tabs 0 and 1 both use dayLabel, and any
            // other tab value gives an empty label.
            val tab = (analysisState.tabState().getValue_2() as Number).toInt()
            val label = when (tab) {
                0 -> value.dayLabel()
                1 -> value.dayLabel()
                2 -> value.weekLabel()
                3 -> value.monthLabel()
                else -> ""
            }
            // Int.MAX_VALUE selects the card row. Since that value never reaches the other branch,
            // cycleNumber + 1 there cannot overflow.
            if (value.cycleNumber == 2147483647) {
                composer.U(1965555696)
                val companion = e_2.a_5
                val cardModifier = BackgroundKt.d(
                    a0_2.m(
                        SizeKt.i(
                            SizeKt.h(companion, 0.0f, 1, null),
                            f_2.a(R.dimen.dp_64, composer, 6)
                        ),
                        f_2.a(R.dimen.dp_12, composer, 6),
                        0.0f,
                        f_2.a(R.dimen.dp_13, composer, 6),
                        0.0f,
                        10,
                        null
                    ),
                    y1_2.b.h(),
                    null,
                    2,
                    null
                )
                composer.U(-352217313)
                // The index counts as changed when its bits are 0x20, or when they are 0 and
                // composer.d(index) is true. Bits 0x10 give 0x10 xor 0x30 = 32, which fails the >
                // 32 test, so the index counts as unchanged.
                val indexChanged = ((flags and 0x70) xor 0x30) > 32 && composer.d(index) || (flags and 0x30) == 32
                val invalid = composer.A(activity) or indexChanged or composer.A(periods) or
                        composer.A(analysisState) or composer.A(cycleDays)
                var remembered = composer.y()
                // The CurrentCycleClick is rebuilt and stored with composer.q when any input
                // changed or the slot holds l_2.a.a(). Otherwise the cached one is reused.
                if (invalid || remembered === l_2.a.a()) {
                    val click = CurrentCycleClick(index, activity, periods, cycleDayState, analysisState, cycleDays)
                    composer.q(click)
                    remembered = click
                }
                @Suppress("UNCHECKED_CAST")
                val onCardClick = remembered as () -> Unit
                composer.O()
                val cardModifier2 = UiUtils.clickableModifier(cardModifier, 0, onCardClick, composer, 0, 1)

                // Row layout node holding the title and the day count
                val verticalAlignment = m1.c_2.a.i()
                val measurePolicy = d0_2.b(
                    androidx.compose.foundation.layout.a_2.a.e(),
                    verticalAlignment,
                    composer,
                    48
                )
                val keyHash = j_2.a(composer, 0)
                val localMap = composer.n()
                val nodeModifier = androidx.compose.ui.c_2.f(composer, cardModifier2)
                val node = androidx.compose.ui.node.c_2.k1
                val factory = node.a()
                // If composer.j() is not a g_2, j_2.c() is called before the row node is started
                // with composer.E().
                if (composer.j() !is g_2) {
                    j_2.c()
                }
                composer.E()
                if (composer.f()) {
                    composer.V(factory)
                } else {
                    composer.o()
                }
                val updater = z3_2.a(composer)
                z3_2.c(updater, measurePolicy, node.e())
                z3_2.c(updater, localMap, node.g())
                val setKeyHash = node.b()
                if (updater.f() || updater.y() != keyHash) {
                    updater.q(keyHash)
                    updater.J(keyHash, setKeyHash)
                }
                z3_2.c(updater, nodeModifier, node.f())
                val rowScope = e0.i0_2.a

                val titleModifier = a0_2.m(companion, f_2.a(R.dimen.dp_22, composer, 6), 0.0f, 0.0f, 0.0f, 14, null)
                x0_2.b(
                    i_2.a(2131887666, composer, 6),
                    titleModifier,
                    n2.b_2.a(R.color.black_50, composer, 6),
                    x_2.e(f_2.a(R.dimen.sp_14, composer, 6)),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131056
                )
                composer.U(458899377)
                // The day count is left out only for index 0, and only while UserSession reports
                // an ongoing cycle.
                if (!UserSession.hasOngoingCycle(activity) || index != 0) {
                    val textLeft24spModifier = g0_2.a(rowScope, companion, 1.0f, false, 2, null)
                    // Both the number and the LabelUtils.daysUnit text use totalDays minus
                    // offsetDays; for example, 30 and 2 give 28.
                    x0_2.b(
                        (value.totalDays - value.offsetDays).toString() + " " +
                                LabelUtils.daysUnit(value.totalDays - value.offsetDays, activity),
                        textLeft24spModifier,
                        n2.b_2.a(R.color.black_50, composer, 6),
                        x_2.e(f_2.a(R.dimen.sp_14, composer, 6)),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        h_2.h(h_2.b.a()),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        130544
                    )
                }
                composer.O()
                // composer.s() is the counterpart of composer.E() above, and the title and count
                // texts are emitted between them. The composer.O() that follows balances the
                // composer.U at the start of this branch.
                composer.s()
                composer.O()
            } else {
                composer.U(1970085044)
                // CycleItem gets cycleNumber plus one, so 0 becomes 1.
                val cycleNumber = value.cycleNumber + 1
                val labelTextValue = getLabelValue(labelState)
                val count = getCountValue(countState)
                // The CycleItemAction has its own group and uses the same change test as the card
                // click, with indexBits computed once for both callbacks. It does not capture
                // cycleDayState.
                composer.U(-352077002)
                val ownersChanged = composer.A(activity) or composer.A(periods)
                val indexBits = (flags and 0x70) xor 0x30
                val invalid = ownersChanged or (indexBits > 32 && composer.d(index) || (flags and 0x30) == 32) or
                        composer.A(cycleDays) or composer.A(analysisState)
                var rememberedAction = composer.y()
                if (invalid || rememberedAction === l_2.a.a()) {
                    val action = CycleItemAction(activity, periods, index, cycleDays, analysisState)
                    composer.q(action)
                    rememberedAction = action
                }
                @Suppress("UNCHECKED_CAST")
                val onItemAction = rememberedAction as () -> Unit
                composer.O()
                composer.U(-352039882)
                val invalidClick = composer.A(activity) or (indexBits > 32 && composer.d(index) || (0x30 and flags) == 32) or
                        composer.A(periods) or composer.A(analysisState) or composer.A(cycleDays)
                var rememberedClick = composer.y()
                // The CycleItemClick has a separate slot, so it and the action are rebuilt
                // independently. It gets cycleDayState so that its reset callbacks can clear that
                // state.
                if (invalidClick || rememberedClick === l_2.a.a()) {
                    val click = CycleItemClick(activity, index, periods, cycleDayState, analysisState, cycleDays)
                    composer.q(click)
                    rememberedClick = click
                }
                @Suppress("UNCHECKED_CAST")
                val onItemClick = rememberedClick as () -> Unit
                composer.O()
                CycleItems.CycleItem(
                    label,
                    cycleNumber,
                    value,
                    labelTextValue,
                    count,
                    false,
                    index,
                    onItemAction,
                    onItemClick,
                    composer,
                    itemFlags shl 15 and 0x380000,
                    32
                )
                composer.O()
            }
            // This balances the composer.U at the top of the body, after either branch.
            composer.O()
            if (o.J()) {
                o.R()
            }
        }
    }
}
