/*
 * Wraps a constraint set as a function that applies those constraints to whatever layout state it
 * is invoked with.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.intro.view

import unnamed.ConstraintApplier
import unnamed.LayoutConstraints
import unnamed.LayoutState

private class ApplyConstraintSet(private val constraintSet: LayoutConstraints) : Function1<LayoutState, Unit> {
    override fun invoke(state: LayoutState) {
        ConstraintApplier.apply(state, constraintSet)
    }
}
