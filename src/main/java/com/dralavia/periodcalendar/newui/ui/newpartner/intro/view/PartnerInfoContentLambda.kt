/*
 * Builds one row of a ConstraintLayout: an annotated title text and a clickable icon, placed by
 * two references taken from the scope. The text joins the eligibility title, the intro description
 * and a link segment whose LinkClickListener shares linkClickedState with the icon's
 * IconClickAction. Listeners and constraint lambdas are stored through composer.B and reused while
 * present, and callback fires at the end only if scope.b changed.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.intro.view

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.ModifierExt
import d1.j1_2
import design.Dimens
import design.TextFormat
import i.i_2
import kotlin.jvm.internal.Lambda
import partner.PartnerEligibilityChecker
import partnerinfo.IconClickAction
import partnerinfo.IconConstraints
import partnerinfo.LinkClickListener
import partnerinfo.TitleConstraints
import partnerstate.PartnerInfoState

// Content of the ConstraintLayout: a title text with a clickable link and an edit icon next to it.
class PartnerInfoContentLambda(
    val scope: ConstraintLayoutScope,
    val callback: () -> Unit,
    val context: i_2,
    updateFlag: PartnerInfoState,
    val linkClickedState: j1_2<Boolean>
) : Lambda<Unit>(2), (d1.h_2, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: d1.h_2, p1: Int) {
        val composer = p0
        // The skip path needs (p1 and 11) == 2 and a true composer.r(); p1 = 6 gives 2 and may
        // skip, while p1 = 3 gives 3 and always draws.
        if ((p1 and 11) == 2 && composer.r()) {
            composer.u()
        } else {
            // Remember the helpers hash so a change can be reported after the content is laid out
            val previousHelpersHash = scope.b
            scope.e()
            composer.I(1703666120)
            scope.d()
            // refBeta is applied to the text and refText to the icon, whose constraints are built
            // from refBeta.
            val refBeta = scope.c()
            val refText = scope.c()
            // Both positional placeholders are stripped, so "A %1$s B %2$s" becomes "A  B ".
            val textContent = context.getString(R.string.np_partner_intro_description)
                .replace("%1\$s", "")
                .replace("%2\$s", "")
            composer.I(-499228078)
            val builder = w2.b_2.a_2()
            builder.c(TextFormat.format(PartnerEligibilityChecker.getTitleText(context)))
            builder.c(textContent)
            // Each cached object below is built only when composer.f() returns this exact
            // sentinel.
            val empty = d1.h_2.a_2.a
            var linkListener = composer.f()
            if (linkListener === empty) {
                linkListener = LinkClickListener(linkClickedState)
                composer.B(linkListener)
            }
            // The index from g is handed to f in the finally block, so f runs even if getting or
            // formatting the link text throws.
            val linkIndex = builder.g(w2.i_2.a_2(linkListener as w2.j_2))
            try {
                builder.c(TextFormat.format(PartnerEligibilityChecker.getLinkText(context)))
            } finally {
                builder.f(linkIndex)
            }
            val annotatedText = builder.i()
            composer.A()
            var titleConstraints = composer.f()
            if (titleConstraints === empty) {
                titleConstraints = TitleConstraints
                composer.B(titleConstraints)
            }
            // TitleConstraints takes no arguments, so it is stored once and never rebuilt.
            val refsModifier = ConstraintLayoutScope.b(Modifier, refBeta, titleConstraints as (Any?) -> Unit)
            val modifier5px = Dimens.sp(20, composer)
            val modifierXPx = Dimens.sp(28, composer)
            val fontWeight = b3.n_2.f
            val textColor = t2.b_2.a(R.color.card_text, composer)
            val textStyle = w2.k0_2(
                textColor, modifier5px, fontWeight, null, 0L, null, 3, 0, modifierXPx,
                null, null, null, h3.d_2.b, 10321912
            )
            z0.s7_2.c(
                annotatedText, refsModifier, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                null, null, textStyle, composer, 0, 0, 131068
            )
            val iconPainter = t2.e_2.a(R.drawable.vector_partner_name_update, composer, 6)
            val titleChanged = composer.H(refBeta)
            var iconConstraints = composer.f()
            // Rebuilt when composer.H reports refBeta as changed or the slot is empty, so the icon
            // follows the current title reference.
            if (titleChanged || iconConstraints === empty) {
                iconConstraints = IconConstraints(refBeta)
                composer.B(iconConstraints)
            }
            val iconModifier = ConstraintLayoutScope.b(Modifier, refText, iconConstraints as (Any?) -> Unit)
            val contextChanged = composer.k(context)
            var iconClick = composer.f()
            // Rebuilt when composer.k(context) is true or the slot is empty, keeping the current
            // context beside the linkClickedState the link also uses.
            if (contextChanged || iconClick === empty) {
                iconClick = IconClickAction(context, linkClickedState)
                composer.B(iconClick)
            }
            // The icon has an empty content description and is wrapped by clickable, then u_2.j
            // with Dimens.dp(2), then SizeKt.p with Dimens.dp(20).
            f0.z0_2.a(
                iconPainter,
                "",
                SizeKt.p(
                    androidx.compose.foundation.layout.u_2.j(
                        ModifierExt.clickable(0, 1, iconModifier, iconClick as () -> Unit),
                        Dimens.dp(2, composer), 0.0F, 0.0F, 0.0F, 14
                    ),
                    Dimens.dp(20, composer)
                ),
                null, null, 0.0F, null, composer, 48, 120
            )
            // Pairs with I(1703666120), just as the earlier A call pairs with I(-499228078).
            composer.A()
            if (scope.b != previousHelpersHash) {
                callback.invoke()
            }
        }
    }
}
