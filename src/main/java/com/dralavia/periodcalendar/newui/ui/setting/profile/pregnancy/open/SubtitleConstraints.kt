/*
 * Placement block for subtitleRef, which carries the title string: its e pairs with titleRef.e
 * plus subtitleGap, its d and f with the parent's b and d, and v_2.a goes to d.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.v_2
import n3.y_2
import n3.z_2
import os.l_2

class SubtitleConstraints(private val subtitleGap: Float, private val titleRef: h_2) : l_2<g_2, `as`.l_2> {
	override fun invoke(constrainScope: g_2): `as`.l_2 {
		z_2.a_2.a(constrainScope.e, titleRef.e, subtitleGap, 4)
		val parent = constrainScope.c
		e0_2.a_2.a(constrainScope.d, parent.b, 0.0f, 6)
		e0_2.a_2.a(constrainScope.f, parent.d, 0.0f, 6)
		constrainScope.d(y_2(v_2.a))
		return `as`.l_2.a
	}
}
