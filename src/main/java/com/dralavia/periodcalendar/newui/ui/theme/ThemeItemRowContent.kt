/*
 * Builds the content for the theme at a lazy item index as a ThemeItem, using the same skip test
 * as ThemeAndPetRowContent.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import d1.h_2

import fn.PetPageState

import i8.y_2

import l0.e_2

import qi.ThemeData

class ThemeItemRowContent(private val themes: List<ThemeData>, private val petPageState: PetPageState, private val navController: y_2, private val list1: ArrayList<Any?>, private val list2: ArrayList<Any?>) : (e_2, Int, h_2, Int) -> Unit {
    override fun invoke(lazyItemScope: e_2, index: Int, composer: h_2, flags: Int) {
        var i = if ((flags and 6) == 0) flags or (if (composer.H(lazyItemScope)) 4 else 2) else flags
        // Skipped only when the flags mask with 147 to 146 and composer.r() is true; bits 6 and
        // 48, where clear, are first filled from composer.H and composer.h.
        if (((if ((flags and 48) == 0) i or (if (composer.h(index)) 32 else 16) else i) and 147) == 146 && composer.r()) {
            composer.u()
        } else {
            // Throws if index is outside themes.
            val theme: ThemeData = themes.get(index)
            composer.I(1669950150)
            ThemeItem(petPageState, navController, theme, list1, list2, composer, 0)
            composer.A()
        }
    }
}
