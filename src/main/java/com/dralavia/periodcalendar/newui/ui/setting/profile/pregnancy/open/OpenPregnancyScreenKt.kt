/*
 * Builds the open-pregnancy screen: an outer node with the screen_background color holds a column
 * (PregnancyIllustration, the open_pregnancy_subhead text, and a last element sized from an int
 * state), then BottomBar with ContinueButtonContent, then BackButton. PregnancyIllustration
 * positions five refs in a ConstraintLayoutScope using this package's five constraint classes,
 * each rebuilt only when its H/g checks report true or f() returns the h_2.a_2.a marker. That int
 * state is one object shared by IntStateCallback on the bottom bar and the column's last height.
 * Each function, when W() returns a holder, registers a lambda that calls it again with changed or
 * 1.
 */
@file:JvmName("OpenPregnancyScreenKt")

package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open

import android.content.Context
import android.view.View
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.f_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.constraintlayout.compose.ConstraintLayoutScope
import b3.n_2
import bottombar.BottomBar
import bottombar.ContinueButtonContent
import callbacks.IntStateCallback
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.withClick
import d1.g1_2
import d1.h_2
import d1.i3_2
import d1.j1_2
import d1.k1_2
import f0.z0_2
import java.util.WeakHashMap
import k0.d_2
import m2.h0_2
import m2.w_2
import n3.b0_2
import n3.d0_2
import os.a_2
import os.l_2
import os.p_2
import qn.b_2
import v2.o
import v2.z_2
import z0.s7_2

/**
 * Header background for PregnancyIllustration, given to BackgroundKt.b with f_2.a; no other
 * element there gets BackgroundKt.b.
 */
@JvmField
val PregnancyPink: Long = `as`.m_2.c(4286864637L)

/**
 * topOffset is the only input: g() checks it for skipping, and it becomes TitleConstraints'
 * topGap. HeaderConstraints and SubtitleConstraints refer to titleRef, ButtonConstraints to
 * subtitleRef, and BabyImageConstraints to topRef and imageRef, so every constraint object depends
 * on titleRef directly or through another ref.
 */
fun PregnancyIllustration(topOffset: Float, composer: h_2, changed: Int) {
    val restartComposer = composer.o(-1588402379)
    // With changed's low two bits clear, the value is 2 when g(topOffset) is false and 4 when
    // true, so masking with 3 gives 2 only for the false case; then u() runs instead of the body
    // if r() is true. Example: changed = 0 and g false gives 2 and 3 = 2; the lambda at the end
    // passes changed or 1, giving 3, so that call always runs the body.
    if ((((if (restartComposer.g(topOffset)) 4 else 2) or changed) and 3) == 2 && restartComposer.r()) {
        restartComposer.u()
    } else {
        // Literal uses: 24 is SubtitleConstraints' gap, 50 and 164 are ButtonConstraints' gap and
        // babyHeight, 40 goes to u_2.h for the subtitle, 15 is BabyImageConstraints' babyGap.
        val textTopPadding = b_2.a(24, restartComposer)
        val padding = b_2.a(50, restartComposer)
        val height = b_2.a(164, restartComposer)
        val horizontalPadding = b_2.a(40, restartComposer)
        val babyTopOffset = b_2.a(15, restartComposer)
        val layoutModifier = SizeKt.g(e_2.a_2.a, 1.0f)
        restartComposer.e(-270267587)
        restartComposer.e(-3687241)
        // The measurer, the ConstraintLayoutScope and the remeasure flag share one pattern: f() is
        // read, and only when it returns the h_2.a_2.a marker is a new object built and handed to
        // B. None of the three has a key check, so a new topOffset does not rebuild them.
        var measurer = restartComposer.f()
        val empty = h_2.a_2.a
        if (measurer === empty) {
            measurer = b0_2()
            restartComposer.B(measurer)
        }
        restartComposer.U(false)
        val measurerRef = measurer as b0_2
        restartComposer.e(-3687241)
        var layoutScope = restartComposer.f()
        if (layoutScope === empty) {
            layoutScope = ConstraintLayoutScope()
            restartComposer.B(layoutScope)
        }
        restartComposer.U(false)
        val scope = layoutScope as ConstraintLayoutScope
        restartComposer.e(-3687241)
        var remeasureState = restartComposer.f()
        if (remeasureState === empty) {
            remeasureState = zp.b_2.B(false, i3_2.a)
            restartComposer.B(remeasureState)
        }
        restartComposer.U(false)
        // pair.first becomes the measure policy for w_2.a; pair.second is called after the content
        // only when scope.b differs from the value read before the refs were made.
        val pair = yq.b_2.u(scope, remeasureState as j1_2, measurerRef, restartComposer)
        val measurePolicy = pair.first as h0_2
        val onHelpersChanged = pair.second as a_2<*>
        w_2.a(
            o.a(layoutModifier, false, object : l_2<z_2, `as`.l_2> {
                override fun invoke(semantics: z_2): `as`.l_2 {
                    d0_2.a(semantics, measurerRef)
                    return `as`.l_2.a
                }
            }),
            m1.b_2.b(restartComposer, -819894182, object : p_2<h_2, Int, `as`.l_2> {
                override fun invoke(content: h_2, contentChanged: Int): `as`.l_2 {
                    // Infix and and xor run left to right, so this is (contentChanged and 0xb) ==
                    // 2: contentChanged = 2 can skip via u() when r() is true, while 3 gives 1 and
                    // runs the body.
                    if ((contentChanged and 0xb xor 2) == 0 && content.r()) {
                        content.u()
                    } else {
                        val previousHelpersHashCode = scope.b
                        scope.e()
                        content.I(-1092969682)
                        val refsScope = scope.d().`this$0`
                        // Five c() calls give five refs: topRef for the pink header, bgRef for
                        // ic_pregnancy_bg, titleRef for an element with no text, subtitleRef for
                        // the title string and imageRef for ic_pregnancy_bg_baby.
                        val topRef = refsScope.c()
                        val bgRef = refsScope.c()
                        val titleRef = refsScope.c()
                        val subtitleRef = refsScope.c()
                        val imageRef = refsScope.c()
                        val modifierCompanion = e_2.a_2.a
                        val headerModifier = BackgroundKt.b(modifierCompanion, PregnancyPink, f_2.a)
                        // Rebuilt when H reports titleRef or f() returns the marker; otherwise the
                        // object from f() is used with the titleRef it captured.
                        val headerChanged = content.H(titleRef)
                        var headerConstraints = content.f()
                        val contentEmpty = h_2.a_2.a
                        if (headerChanged || headerConstraints === contentEmpty) {
                            headerConstraints = HeaderConstraints(titleRef)
                            content.B(headerConstraints)
                        }
                        d_2.a(0, ConstraintLayoutScope.b(headerModifier, topRef, headerConstraints as HeaderConstraints), content)
                        // Non-short-circuit or calls all three checks in order every time this
                        // runs, even when the first is true; any true result rebuilds
                        // BabyImageConstraints.
                        val bgChanged = content.H(topRef) or content.H(imageRef) or content.g(babyTopOffset)
                        var bgConstraints = content.f()
                        if (bgChanged || bgConstraints === contentEmpty) {
                            bgConstraints = BabyImageConstraints(topRef, imageRef, babyTopOffset)
                            content.B(bgConstraints)
                        }
                        val bgModifier = ConstraintLayoutScope.b(modifierCompanion, bgRef, bgConstraints as BabyImageConstraints)
                        val bgPainter = t2.e_2.a(R.drawable.ic_pregnancy_bg, content, 6)
                        val bgContentScale = m2.h_2.a_2.g
                        z0_2.a(bgPainter, "", bgModifier, null, bgContentScale, 0.0f, null, content, 24624, 104)
                        // titleRef's element is a d_2.a call with no text and a SizeKt.i value of
                        // 52; TitleConstraints positions it, and the header and subtitle
                        // constraints refer to it.
                        val titleModifier = SizeKt.i(modifierCompanion, b_2.a(52, content))
                        val titleChanged = content.g(topOffset)
                        var titleConstraints = content.f()
                        if (titleChanged || titleConstraints === contentEmpty) {
                            titleConstraints = TitleConstraints(topOffset)
                            content.B(titleConstraints)
                        }
                        d_2.a(0, ConstraintLayoutScope.b(titleModifier, titleRef, titleConstraints as TitleConstraints), content)
                        val subtitlePadding = u_2.h(modifierCompanion, horizontalPadding, 0.0f, 2)
                        val subtitleChanged = content.H(titleRef) or content.g(textTopPadding)
                        var subtitleConstraints = content.f()
                        if (subtitleChanged || subtitleConstraints === contentEmpty) {
                            subtitleConstraints = SubtitleConstraints(textTopPadding, titleRef)
                            content.B(subtitleConstraints)
                        }
                        val subtitleModifier = ConstraintLayoutScope.b(subtitlePadding, subtitleRef, subtitleConstraints as SubtitleConstraints)
                        // The open_pregnancy_title string is drawn on subtitleRef at size 24,
                        // weight 700 and line height 32; the subhead in OpenPregnancyScreen uses
                        // 20 and 28 with the same weight and h3.f_2(3).
                        val text = `as`.h_2.D(R.string.open_pregnancy_title, content)
                        val textColor = x1.z_2.e
                        val fontSize = b_2.b(24, content)
                        val fontWeight = n_2(700)
                        val lineHeight = b_2.b(32, content)
                        s7_2.b(
                            text, subtitleModifier, textColor, fontSize, fontWeight, b3.e_2.b, 0L, null, h3.f_2(3), lineHeight,
                            0, false, 0, 0, null, null, content, 196992, 0, 129424
                        )
                        val imageChanged = content.H(subtitleRef) or content.g(padding) or content.g(height)
                        var imageConstraints = content.f()
                        if (imageChanged || imageConstraints === contentEmpty) {
                            imageConstraints = ButtonConstraints(padding, height, subtitleRef)
                            content.B(imageConstraints)
                        }
                        // imageRef gets ButtonConstraints with gap 50 from subtitleRef.e and
                        // babyHeight 164, rebuilt when subtitleRef, padding or height reports a
                        // change; bgRef's BabyImageConstraints refers back to imageRef.
                        val imageModifier = ConstraintLayoutScope.b(modifierCompanion, imageRef, imageConstraints as ButtonConstraints)
                        z0_2.a(
                            t2.e_2.a(R.drawable.ic_pregnancy_bg_baby, content, 6), "", imageModifier,
                            null, m2.h_2.a_2.c, 0.0f, null, content, 24624, 104
                        )
                        content.A()
                        // Helpers added during composition require a new measure pass.
                        if (scope.b != previousHelpersHashCode) {
                            onHelpersChanged.invoke()
                        }
                    }
                    return `as`.l_2.a
                }
            }),
            measurePolicy, restartComposer, 48
        )
        restartComposer.U(false)
    }
    // If W() returns a holder, its d gets a lambda calling PregnancyIllustration again with the
    // captured topOffset and changed or 1; bit 0 then fails the skip test, so that call runs the
    // body.
    val endRestartGroup = restartComposer.W()
    if (endRestartGroup != null) {
        endRestartGroup.d = object : p_2<h_2, Int, `as`.l_2> {
            override fun invoke(restartedComposer: h_2, restartedChanged: Int): `as`.l_2 {
                PregnancyIllustration(topOffset, restartedComposer, changed or 1)
                return `as`.l_2.a
            }
        }
    }
}

/**
 * Draws ic_back in an outer node built from the caller's modifier with SizeKt.g(1.0f) and
 * SizeKt.i(52). The image modifier chains alignment by q1.b_2.a_2.d, u_2.j with 6, SizeKt.p with
 * 44 and u_2.f with 10, and withClick wraps it with a handler that calls onBack.
 */
fun BackButton(modifier: e_2, onBack: a_2<`as`.l_2>, composer: h_2, changed: Int) {
    val restartComposer = composer.o(-687292947)
    // Mask 6 holds modifier's bits (2 or 4), mask 0x30 onBack's (16 or 32). A slot the caller left
    // at 0 is filled here, with H(modifier) giving 4 if true else 2 and k(onBack) 32 else 16; a
    // slot the caller set is taken as given.
    var dirty = if ((changed and 6) == 0) {
        (if (restartComposer.H(modifier)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.k(onBack)) 32 else 16)
    }
    // 0x13 keeps bits 0, 1 and 4, and 18 needs bit 0 clear with 2 and 16 rather than 4 and 32.
    // Example: changed = 0 with H and k false gives dirty 18, so u() runs if r() is true; H true
    // gives 20, 20 and 0x13 = 16, so the body runs.
    if ((dirty and 0x13) == 18 && restartComposer.r()) {
        restartComposer.u()
    } else {
        val modifierCompanion = e_2.a_2.a
        val boxModifier = SizeKt.i(SizeKt.g(modifier, 1.0f), b_2.a(52, restartComposer))
        val boxPolicy = d_2.e(q1.b_2.a_2.a, false)
        val compositeKeyHash = restartComposer.P
        val localMap = restartComposer.Q()
        val materializedModifier = androidx.compose.ui.c_2.c(boxModifier, restartComposer)
        val nodeConstructor = o2.e_2.a_2.b_5
        restartComposer.q()
        if (restartComposer.O) {
            restartComposer.K(nodeConstructor)
        } else {
            restartComposer.z()
        }
        a2.b_2.s(restartComposer, boxPolicy, o2.e_2.a_2.g_4)
        a2.b_2.s(restartComposer, localMap, o2.e_2.a_2.f_4)
        val setCompositeKeyHash = o2.e_2.a_2.j
        if (restartComposer.O || restartComposer.f() != compositeKeyHash) {
            androidx.appcompat.app.i_2.k(compositeKeyHash, restartComposer, compositeKeyHash, setCompositeKeyHash)
        }
        a2.b_2.s(restartComposer, materializedModifier, o2.e_2.a_2.d_4)
        val iconModifier = u_2.f(
            SizeKt.p(
                u_2.j(BoxScopeInstance.a.d(modifierCompanion, q1.b_2.a_2.d), b_2.a(6, restartComposer), 0.0f, 0.0f, 0.0f, 14),
                b_2.a(44, restartComposer)
            ),
            b_2.a(10, restartComposer)
        )
        // (dirty and 0x70) is 32 only if k(onBack) returned true or the caller passed 32; with 16
        // the handler from f() is kept, and it keeps calling the onBack it captured when built.
        val onBackChanged = (dirty and 0x70) == 32
        var clickHandler = restartComposer.f()
        if (onBackChanged || clickHandler === h_2.a_2.a) {
            clickHandler = object : a_2<`as`.l_2> {
                override fun invoke(): `as`.l_2 {
                    onBack.invoke()
                    return `as`.l_2.a
                }
            }
            restartComposer.B(clickHandler)
        }
        @Suppress("UNCHECKED_CAST")
        val clickableModifier = withClick(0, 1, iconModifier, clickHandler as a_2<`as`.l_2>)
        z0_2.a(
            t2.e_2.a(R.drawable.ic_back, restartComposer, 6), "", clickableModifier, null, null, 0.0f, null,
            restartComposer, 48, 120
        )
        restartComposer.U(true)
    }
    val endRestartGroup = restartComposer.W()
    if (endRestartGroup != null) {
        endRestartGroup.d = object : p_2<h_2, Int, `as`.l_2> {
            override fun invoke(restartedComposer: h_2, restartedChanged: Int): `as`.l_2 {
                BackButton(modifier, onBack, restartedComposer, changed or 1)
                return `as`.l_2.a
            }
        }
    }
}

/**
 * onBack reaches only BackButton and onContinue only ContinueButtonContent; both go through k() on
 * each call, whatever changed holds.
 */
fun OpenPregnancyScreen(
    onBack: a_2<`as`.l_2>,
    onContinue: a_2<`as`.l_2>,
    composer: h_2,
    changed: Int
) {
    val restartComposer = composer.o(-1068687038)
    // onBack adds 4 or 2 and onContinue 32 or 16. The skip test needs bit 0 clear with 2 and 16:
    // changed = 0 with both k() false gives 18; k(onContinue) true gives 2 or 32 = 34, and 34 and
    // 0x13 = 2, so the body runs.
    val dirty = (if (restartComposer.k(onBack)) 4 else 2) or changed or (if (restartComposer.k(onContinue)) 32 else 16)
    if ((dirty and 0x13) == 18 && restartComposer.r()) {
        restartComposer.u()
    } else {
        val context = restartComposer.J(AndroidCompositionLocals_androidKt.b_5) as Context
        val localDensity = p2.j1_2.f_4
        // statusBarTop is fh.i_2.f of the context resources passed through the density's n0; it is
        // both PregnancyIllustration's topOffset and the value given to u_2.j after the first 0.0f
        // for BackButton's modifier.
        val statusBarTop = (restartComposer.J(localDensity) as i3.b_2).n0(fh.i_2.f(context.resources))
        val insetsHolders: WeakHashMap<View, androidx.compose.foundation.layout.z_2> = androidx.compose.foundation.layout.z_2.x
        val insets = androidx.compose.foundation.layout.z_2.a_2.c(restartComposer)
        val density = restartComposer.J(localDensity) as i3.b_2
        val navBarBottom = density.n0(insets.e.d(density))
        val modifierCompanion = e_2.a_2.a
        val rootModifier = BackgroundKt.b(
            SizeKt.e(modifierCompanion, 1.0f),
            t2.b_2.a(R.color.screen_background, restartComposer), f_2.a
        )
        // The outer node and the column use one sequence: q(), then K with the node constructor
        // when O is true or z() otherwise, then measure policy, local map, key hash and modifier
        // through a2.b_2.s; the key hash goes to i_2.k only when O is true or f() differs from it.
        val boxPolicy = d_2.e(q1.b_2.a_2.a, false)
        val compositeKeyHash = restartComposer.P
        val localMap = restartComposer.Q()
        val materializedModifier = androidx.compose.ui.c_2.c(rootModifier, restartComposer)
        val nodeConstructor = o2.e_2.a_2.b_5
        restartComposer.q()
        if (restartComposer.O) {
            restartComposer.K(nodeConstructor)
        } else {
            restartComposer.z()
        }
        val setMeasurePolicy = o2.e_2.a_2.g_4
        a2.b_2.s(restartComposer, boxPolicy, setMeasurePolicy)
        val setLocalMap = o2.e_2.a_2.f_4
        a2.b_2.s(restartComposer, localMap, setLocalMap)
        val setCompositeKeyHash = o2.e_2.a_2.j
        if (restartComposer.O || restartComposer.f() != compositeKeyHash) {
            androidx.appcompat.app.i_2.k(compositeKeyHash, restartComposer, compositeKeyHash, setCompositeKeyHash)
        }
        val setModifier = o2.e_2.a_2.d_4
        a2.b_2.s(restartComposer, materializedModifier, setModifier)
        val boxScope = BoxScopeInstance.a
        // k1_2.b gets 0 and is built once, on the marker; this g1_2 object is the one given to
        // IntStateCallback for the bottom bar's modifier, and its n() value passed through n0
        // becomes the column's last height.
        var buttonAreaHeightPx = restartComposer.f()
        val empty = h_2.a_2.a
        if (buttonAreaHeightPx === empty) {
            buttonAreaHeightPx = k1_2.b(0)
            restartComposer.B(buttonAreaHeightPx)
        }
        val buttonAreaHeightState = buttonAreaHeightPx as g1_2
        val buttonAreaHeight = (restartComposer.J(localDensity) as i3.b_2).n0(buttonAreaHeightState.n())
        val columnModifier = androidx.collection.c_2.t(
            SizeKt.e(modifierCompanion, 1.0f),
            androidx.collection.c_2.p(restartComposer), 14
        )
        val columnPolicy = g_2.a(androidx.compose.foundation.layout.b_2.c, q1.b_2.a_2.m, restartComposer, 0)
        val columnKeyHash = restartComposer.P
        val columnLocalMap = restartComposer.Q()
        val columnMaterializedModifier = androidx.compose.ui.c_2.c(columnModifier, restartComposer)
        restartComposer.q()
        if (restartComposer.O) {
            restartComposer.K(nodeConstructor)
        } else {
            restartComposer.z()
        }
        a2.b_2.s(restartComposer, columnPolicy, setMeasurePolicy)
        a2.b_2.s(restartComposer, columnLocalMap, setLocalMap)
        if (restartComposer.O || restartComposer.f() != columnKeyHash) {
            androidx.appcompat.app.i_2.k(columnKeyHash, restartComposer, columnKeyHash, setCompositeKeyHash)
        }
        a2.b_2.s(restartComposer, columnMaterializedModifier, setModifier)
        // changed = 0, so PregnancyIllustration's own g(topOffset) result decides its skip test.
        PregnancyIllustration(statusBarTop, restartComposer, 0)
        b6.i_2.e(56, restartComposer, modifierCompanion, restartComposer)
        val subheadModifier = u_2.h(SizeKt.g(modifierCompanion, 1.0f), b_2.a(24, restartComposer), 0.0f, 2)
        val subhead = `as`.h_2.D(R.string.open_pregnancy_subhead, restartComposer)
        val subheadColor = t2.b_2.a(R.color.card_text_2, restartComposer)
        val subheadSize = b_2.b(20, restartComposer)
        val subheadWeight = n_2(700)
        val subheadLineHeight = b_2.b(28, restartComposer)
        s7_2.b(
            subhead, subheadModifier, subheadColor, subheadSize, subheadWeight, b3.e_2.b, 0L, null, h3.f_2(3),
            subheadLineHeight, 0, false, 0, 0, null, null, restartComposer, 196608, 0, 129424
        )
        b6.i_2.e(40, restartComposer, modifierCompanion, restartComposer)
        androidx.compose.foundation.lazy.layout.f_2.d(SizeKt.i(modifierCompanion, buttonAreaHeight), restartComposer)
        restartComposer.U(true)
        val bottomBarAlignment = boxScope.d(modifierCompanion, q1.b_2.a_2.h)
        // Built only on the marker, with no key check, so it keeps the buttonAreaHeightState it
        // got at creation; that state is itself built only once.
        var sizeCallback = restartComposer.f()
        if (sizeCallback === empty) {
            sizeCallback = IntStateCallback(buttonAreaHeightState, 7)
            restartComposer.B(sizeCallback)
        }
        val bottomBarModifier = androidx.compose.ui.layout.e_2.a(bottomBarAlignment, sizeCallback as IntStateCallback)
        // ContinueButtonContent is made anew each time this body runs, with the current
        // navBarBottom and onContinue; BottomBar also gets 384 and the screen_background color.
        BottomBar(
            384, t2.b_2.a(R.color.screen_background, restartComposer), bottomBarModifier, restartComposer,
            m1.b_2.c(1406325816, ContinueButtonContent(navBarBottom, onContinue), restartComposer)
        )
        // dirty shl 3 and 0x70 moves onBack's bits into BackButton's 0x30 slot: 4 becomes 32, so
        // BackButton skips its own k() and rebuilds its click handler; 2 becomes 16, so it uses
        // the one from f(). Modifier bits stay 0, so BackButton checks the modifier with H itself.
        BackButton(u_2.j(modifierCompanion, 0.0f, statusBarTop, 0.0f, 0.0f, 13), onBack, restartComposer, dirty shl 3 and 0x70)
        restartComposer.U(true)
    }
    // Re-entry with onBack, onContinue and changed or 1; bit 0 fails the skip test.
    val endRestartGroup = restartComposer.W()
    if (endRestartGroup != null) {
        endRestartGroup.d = object : p_2<h_2, Int, `as`.l_2> {
            override fun invoke(restartedComposer: h_2, restartedChanged: Int): `as`.l_2 {
                OpenPregnancyScreen(onBack, onContinue, restartedComposer, changed or 1)
                return `as`.l_2.a
            }
        }
    }
}
