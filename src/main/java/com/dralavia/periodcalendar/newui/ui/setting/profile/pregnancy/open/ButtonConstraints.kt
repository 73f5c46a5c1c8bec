/*
 * Placement block that PregnancyIllustration gives imageRef, the ic_pregnancy_bg_baby image: its e
 * pairs with subtitleRef.e plus buttonTopGap, its d and f with the parent's b and d, and
 * babyHeight goes through w_2 to c.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.w_2
import n3.y_2
import n3.z_2
import os.l_2

class ButtonConstraints(private val buttonTopGap: Float, private val babyHeight: Float, private val subtitleRef: h_2) : l_2<g_2, `as`.l_2> {
	override fun invoke(constrainScope: g_2): `as`.l_2 {
		z_2.a_2.a(constrainScope.e, subtitleRef.e, buttonTopGap, 4)
		val parent = constrainScope.c
		e0_2.a_2.a(constrainScope.d, parent.b, 0.0f, 6)
		e0_2.a_2.a(constrainScope.f, parent.d, 0.0f, 6)
		constrainScope.c(y_2(w_2(babyHeight)))
		return `as`.l_2.a
	}
}
