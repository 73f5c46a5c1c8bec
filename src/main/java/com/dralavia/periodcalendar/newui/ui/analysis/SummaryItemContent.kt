/*
 * Emits a summary card as a layout node with a padded background, whose only child is
 * CyclesSummary. The five state holders are read only after the node is set up, and their current
 * values go straight into CyclesSummary.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import a1.g_2
import a1.j_2
import a1.l_2
import a1.o
import a1.s1_2
import a1.z3_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.a0_2
import androidx.compose.foundation.layout.a_2
import androidx.compose.ui.e_2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import f0.c_2
import java.text.SimpleDateFormat
import n2.f_2
import t1.y1_2

internal class SummaryItemContent(
    private val mensesState: s1_2<List<PeriodCompat>>,
    private val periodsState: s1_2<List<PeriodCompat>>,
    private val cyclesState: s1_2<List<PeriodCompat>>,
    private val labelState: s1_2<String>,
    private val formatState: s1_2<SimpleDateFormat>
) : (c_2, l_2, Int) -> Unit {
    override fun invoke(itemScope: c_2, composer: l_2, changed: Int) {
        // When changed has 0x10 set and 0x01 clear, and composer.i() is true, only composer.K()
        // runs and no card is emitted.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.K()
        } else {
            if (o.J()) {
                o.S(
                    -1122742363,
                    changed,
                    -1,
                    "com.dralavia.periodcalendar.newui.ui.analysis.MyCyclesPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyCyclesPage.kt:598)"
                )
            }
            // SizeKt.h is applied first, then a0_2.m with dp_12 and dp_13, then BackgroundKt.d
            // with y1_2.b.h(). The card row in RenderItemLambda uses the same chain plus SizeKt.i
            // with dp_64.
            val modifier = BackgroundKt.d(
                a0_2.m(
                    SizeKt.h(e_2.a_5, 0.0f, 1, null),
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

            // Column layout node holding the summary
            val measurePolicy = androidx.compose.foundation.layout.f_2.a(a_2.a.f(), m1.c_2.a.k(), composer, 0)
            val keyHash = j_2.a(composer, 0)
            val localMap = composer.n()
            val nodeModifier = androidx.compose.ui.c_2.f(composer, modifier)
            val node = androidx.compose.ui.node.c_2.k1
            val factory = node.a()
            // If composer.j() is not a g_2, j_2.c() is called before the node is started.
            if (composer.j() !is g_2) {
                j_2.c()
            }
            composer.E()
            // composer.f() decides between building the node from factory with composer.V and
            // calling composer.o().
            if (composer.f()) {
                composer.V(factory)
            } else {
                composer.o()
            }
            val updater = z3_2.a(composer)
            z3_2.c(updater, measurePolicy, node.e())
            z3_2.c(updater, localMap, node.g())
            val setKeyHash = node.b()
            // keyHash is stored and applied through setKeyHash only when updater.f() is true or
            // updater.y() differs from it, so an unchanged hash is not written again.
            if (updater.f() || updater.y() != keyHash) {
                updater.q(keyHash)
                updater.J(keyHash, setKeyHash)
            }
            z3_2.c(updater, nodeModifier, node.f())

            val menses = getMensesValue(mensesState)
            val periods = getPeriodsValue(periodsState)
            val cycles = getCyclesValue(cyclesState)
            val labelTextValue = getLabelValue(labelState)
            val format = getFormatValue(formatState)
            CyclesSummary(menses, periods, cycles, labelTextValue, format, composer, 0)
            // composer.s() is the counterpart of composer.E() above, so CyclesSummary must stay
            // between the two calls to be emitted inside this node.
            composer.s()
            if (o.J()) {
                o.R()
            }
        }
    }
}
