/*
 * Placement block for topRef, the pink header: its e pairs with the parent's c, its g with
 * titleRef.e, its d and f with the parent's b and d, and v_2.a goes to both d and c.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.v_2
import n3.y_2
import n3.z_2
import os.l_2

class HeaderConstraints(private val titleRef: h_2) : l_2<g_2, `as`.l_2> {
	override fun invoke(constrainScope: g_2): `as`.l_2 {
		val parent = constrainScope.c
		z_2.a_2.a(constrainScope.e, parent.c, 0.0f, 6)
		z_2.a_2.a(constrainScope.g, titleRef.e, 0.0f, 6)
		e0_2.a_2.a(constrainScope.d, parent.b, 0.0f, 6)
		e0_2.a_2.a(constrainScope.f, parent.d, 0.0f, 6)
		val fill = v_2.a
		constrainScope.d(y_2(fill))
		constrainScope.c(y_2(fill))
		return `as`.l_2.a
	}
}
