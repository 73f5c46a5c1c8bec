/*
 * Draws the cycle entry of a legend as a CommonWidgets.LegendItem. It uses the cycle colour and
 * vector, the current titleLabel text and a resource string from i_2.a.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import a1.l_2
import a1.s1_2
import com.dralavia.periodcalendar.R
import g0.o
import n2.i_2
import widgets.CommonWidgets

internal class CycleLegendItem(
    private val titleLabel: s1_2<String>
) : (o, l_2, Int) -> Unit {
    override fun invoke(itemScope: o, composer: l_2, changed: Int) {
        // When changed has its 16 bit set and its 1 bit clear, and composer.i() is true, only
        // composer.K() runs and no legend is drawn.
        if ((changed and 17) == 16 && composer.i()) {
            composer.K()
        } else {
            // This a1.o.S call and the a1.o.R call after the legend are both guarded by a1.o.J(),
            // so keep them together when moving the legend call.
            if (a1.o.J()) {
                a1.o.S(
                    1059589757,
                    changed,
                    -1,
                    "com.dralavia.periodcalendar.newui.ui.analysis.AnalysisMyCycles.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyCyclesPage.kt:834)"
                )
            }
            CommonWidgets.LegendItem(
                R.color.color_cycle2,
                R.drawable.vector_cycle,
                getTitleLabelValue(titleLabel),
                i_2.a(2131886194, composer, 6),
                R.color.color_cycle_text,
                composer,
                24630
            )
            if (a1.o.J()) {
                a1.o.R()
            }
        }
    }

}
