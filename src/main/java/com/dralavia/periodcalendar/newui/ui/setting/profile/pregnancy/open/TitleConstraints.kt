/*
 * Placement block for titleRef: its e pairs with the parent's c plus topGap, which is
 * OpenPregnancyScreen's statusBarTop, and its d and f pair with the parent's b and d.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import n3.e0_2
import n3.g_2
import n3.v_2
import n3.y_2
import n3.z_2
import os.l_2

class TitleConstraints(private val topGap: Float) : l_2<g_2, `as`.l_2> {
	override fun invoke(constrainScope: g_2): `as`.l_2 {
		val parent = constrainScope.c
		z_2.a_2.a(constrainScope.e, parent.c, topGap, 4)
		e0_2.a_2.a(constrainScope.d, parent.b, 0.0f, 6)
		e0_2.a_2.a(constrainScope.f, parent.d, 0.0f, 6)
		constrainScope.d(y_2(v_2.a))
		return `as`.l_2.a
	}
}
