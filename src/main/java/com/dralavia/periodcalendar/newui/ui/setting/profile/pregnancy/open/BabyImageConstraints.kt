/*
 * Placement block that PregnancyIllustration attaches to bgRef, the ic_pregnancy_bg image; invoke
 * pairs its e with headerRef.e, its d and f with the parent's b and d, and its g with babyRef.e
 * offset by babyGap.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import n3.e0_2
import n3.g_2
import n3.h_2
import n3.v_2
import n3.y_2
import n3.z_2
import os.l_2

class BabyImageConstraints(private val headerRef: h_2, private val babyRef: h_2, private val babyGap: Float) : l_2<g_2, `as`.l_2> {
	override fun invoke(constrainScope: g_2): `as`.l_2 {
		z_2.a_2.a(constrainScope.e, headerRef.e, 0.0f, 6)
		val parent = constrainScope.c
		e0_2.a_2.a(constrainScope.d, parent.b, 0.0f, 6)
		e0_2.a_2.a(constrainScope.f, parent.d, 0.0f, 6)
		z_2.a_2.a(constrainScope.g, babyRef.e, babyGap, 4)
		val fill = v_2.a
		constrainScope.c(y_2(fill))
		constrainScope.d(y_2(fill))
		return `as`.l_2.a
	}
}
