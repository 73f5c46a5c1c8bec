/*
 * Hands drawDashedDivider out as a singleton function object, so the same drawing routine can be
 * passed wherever a one-argument g_2 callback is expected.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import o1.h_2
import o1.m_2
import p1.a2_2
import p1.p4_2
import r1.g_2

internal object DashedDividerDrawer : (g_2) -> Unit {
    override fun invoke(drawScope: g_2) {
        drawDashedDivider(drawScope)
    }
}

internal fun drawDashedDivider(drawScope: g_2) {
    // Half of m_2.g applied to drawScope.l(), and both endpoints below reuse it as their second
    // coordinate.
    val yCenter = m_2.g(drawScope.l()) / 2
    drawScope.j(
        color = a2_2.b(0x1A000000),
        start = h_2.a(0f, yCenter),
        end = h_2.a(m_2.i(drawScope.l()), yCenter),
        pathEffect = p4_2.a.a(
            intervals = floatArrayOf(6f, 6f),
            phase = 6f,
        ),
    )
}
