/*
 * Identity function on Int, usable wherever a Function1<Int, Int> is expected.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

object IntBoxer : Function1<Int, Int> { override fun invoke(p1: Int): Int = p1 }
