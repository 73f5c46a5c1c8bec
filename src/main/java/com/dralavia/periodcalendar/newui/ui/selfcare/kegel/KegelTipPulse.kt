package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2
import o0.u0_2

internal suspend fun KegelTipPulse(s: b_2) {
    // Suspends as long as u0_2.g does, passing it s, 5 and the freshly built l_2.c result.
    val channel = l_2.c(100, 0, c0_2.c); u0_2.g(s, 5, channel)
}
