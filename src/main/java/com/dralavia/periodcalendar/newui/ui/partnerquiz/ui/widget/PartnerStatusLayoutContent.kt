/*
 * Composes the partner quiz status row inside a constraint layout scope. Ten references are
 * created up front, and each visual piece is tied to one of them through a constraint block. A
 * Lottie beat line and a link row sit between the user's avatar and the partner's avatar; the link
 * row holds two gradient lines around a heart animation. Each avatar can have a done mark, and
 * each has a status label and a status badge. The isDone, isPartnerDone and showHolo flags decide
 * the heart scale, which optional animations are composed, the label texts and styles, and the
 * argument given to the partner badge. Constraint blocks and progress lambdas are stored in the
 * composer and rebuilt only when their inputs change, and onLayoutChanged runs at the end if the
 * scope's field b has moved.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.widget

import activitydialog.ActivityDialogCancelListener

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.v_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.foundation.lazy.layout.f_2
import androidx.compose.foundation.lazy.layout.v1_2
import androidx.compose.ui.c_2
import androidx.compose.ui.e_2
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.x0_2

import bs.i0_2

import components.AvatarKt
import components.LabelKt

import d1.h_2
import d1.j2_2
import d1.q1_2

import dialogactions.CancelAction
import dialogactions.ConfirmDialogListener

import dialogcallbacks.ActivityDialogClickListener
import dialogcallbacks.DialogCallback

import dimens.Dimens

import e0.k0_2

import kotlin.jvm.internal.Lambda

import layoutconstraints.LinkRowConstraint

import m2.h0_2

import n3.j_2

import os.a_2
import os.l_2
import os.p_2

import partnerstatus.BeatLineConstraint
import partnerstatus.HoloLayerBlock
import partnerstatus.PartnerAvatarConstraint
import partnerstatus.PartnerBadgeConstraint
import partnerstatus.PartnerDoneConstraint
import partnerstatus.PartnerStatusTextConstraint
import partnerstatus.SelfAvatarConstraint
import partnerstatus.SelfBadgeConstraint
import partnerstatus.SelfDoneConstraint
import partnerstatus.SelfStatusTextConstraint
import partnerstatus.StatusBadgeKt

import q1.d_2

import qa.b_2
import qa.n_2
import qa.o

import r0.g_2

import x1.n0_2
import x1.t_2
import x1.z_2

import zs.f0_2

/**
 * Holds every input the content lambda reads, and it is called with two arguments, the composer
 * and the changed flags. All fields are vals set at construction, so new flags, texts or states
 * need a new instance. compositionState supplies the heart composition and the states of both done
 * marks, lottieState drives the heart progress, and animatedState supplies the float that both
 * badges read.
 */
class PartnerStatusLayoutContent(
    @JvmField val constraintScope: ConstraintLayoutScope,
    @JvmField val onLayoutChanged: a_2,
    @JvmField val isDone: Boolean,
    @JvmField val isPartnerDone: Boolean,
    @JvmField val showHolo: Boolean,
    @JvmField val selfStatusText: String?,
    @JvmField val doneStatusText: String?,
    @JvmField val defaultStatusText: String?,
    @JvmField val showLottieLine: Boolean,
    @JvmField val compositionState: n_2,
    @JvmField val lottieState: b_2?,
    @JvmField val primaryLabel: Any?,
    @JvmField val primaryLabelText: String?,
    @JvmField val secondaryLabel: String?,
    @JvmField val secondaryLabelText: String?,
    @JvmField val animatedState: k0_2.a_2
) : Lambda<Any?>(2), p_2 {
    /**
     * Builds the whole tree in one pass and returns Unit on both paths. The group and node calls
     * on the composer are nested in the order written, and every opened box is closed before its
     * sibling starts, so reordering statements changes the tree's shape.
     */
    override fun invoke(composerParam: Any?, changedParam: Any?): Any? {
        val composer = composerParam as h_2
        // Nothing changed and the composer may skip this group.
        if (((changedParam as Number).toInt() and 0xb xor 2) == 0 && composer.r()) {
            composer.u()
            return Unit
        }
        // Read before constraintScope.e() runs, so the check at the end compares b from before
        // this pass with its value after the content is composed.
        val previousFinishedId: Int = constraintScope.b
        constraintScope.e()
        // Opens the group that the final composer.A() closes after both badges.
        composer.I(-498858032)
        val scope: ConstraintLayoutScope = constraintScope.d().`this$0`
        // Ten references are taken in a fixed order. As used below: 1 self avatar, 2 self text, 3
        // self done mark, 4 partner avatar, 5 partner text, 6 partner done mark, 7 link row, 8
        // beat line, 9 self badge, 10 partner badge.
        val component1: n3.h_2 = scope.c()
        val component2: n3.h_2 = scope.c()
        val component3: n3.h_2 = scope.c()
        val component4: n3.h_2 = scope.c()
        val component5: n3.h_2 = scope.c()
        val component6: n3.h_2 = scope.c()
        val component7: n3.h_2 = scope.c()
        val component8: n3.h_2 = scope.c()
        val component9: n3.h_2 = scope.c()
        val component10: n3.h_2 = scope.c()
        // The same object as constraintScope, kept under this type for the change check at the
        // end.
        val layoutScope: j_2 = constraintScope
        // Every modifier chain below starts from this one base value.
        val baseModifier: e_2 = e_2.a_2.a
        val beatLineRefChanged: Boolean = composer.H(component7)
        var beatLineBlock: Any? = composer.f()
        val emptyValue = h_2.a_2.a
        // The stored BeatLineConstraint is reused unless component7 reports a change or the slot
        // still holds the empty marker. The same check, build and store pattern guards every
        // constraint block and progress lambda further down.
        if (beatLineRefChanged || beatLineBlock == emptyValue) {
            beatLineBlock = BeatLineConstraint(component7)
            composer.B(beatLineBlock)
        }
        // The beat line box is tied to component8, and its constraints are built around
        // component7, the link row.
        val beatLineModifier: e_2 = ConstraintLayoutScope.b(baseModifier, component8, beatLineBlock as l_2)
        val topStart: d_2 = q1.b_2.a_2.a
        val beatLinePolicy: h0_2 = k0.d_2.e(topStart, false)
        val beatLineKeyHash: Int = composer.C()
        val beatLineLocals: q1_2 = composer.x()
        val beatLineMaterialized: e_2 = c_2.c(beatLineModifier, composer)
        val nodeFactory = o2.e_2.a_2.b_5
        // This sequence repeats for every box. If the type check fails, j2_2.b() is called and a
        // NullPointerException is thrown before any node is emitted.
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        // composer.l() chooses between creating a node from nodeFactory and calling z(). Every
        // later box makes the same choice.
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        // These setter references are fetched once here and reused by every later box.
        val setMeasurePolicy = o2.e_2.a_2.g_4
        a2.b_2.s(composer, beatLinePolicy, setMeasurePolicy)
        val setLocals = o2.e_2.a_2.f_4
        a2.b_2.s(composer, beatLineLocals, setLocals)
        val setKeyHash = o2.e_2.a_2.j
        // The key hash is set only when l() is true or composer.f() returns something other than
        // the hash, so an unchanged hash is not written again.
        if (composer.l() || composer.f() != beatLineKeyHash) {
            x0_2.f(beatLineKeyHash, composer, beatLineKeyHash, setKeyHash)
        }
        val setModifier = o2.e_2.a_2.d_4
        a2.b_2.s(composer, beatLineMaterialized, setModifier)
        // When showLottieLine is false, the else branch still opens and closes a group under its
        // own key. The calls therefore stay balanced whichever branch runs, and the beat line box
        // remains in the tree with no content.
        if (showLottieLine) {
            composer.I(289484605)
            val beatLineResult: n_2 = f0_2.q(o("lottie/quiz_beat_line.json"), composer, 6)
            // This call takes beatLineResult's composition, the same animation drawn below.
            val beatLineState: b_2 = i0_2.n(beatLineResult.value as com.airbnb.lottie.h_2?, false, null, 0.5f, Int.MAX_VALUE, composer, 926)
            val beatLineComposition = beatLineResult.value as com.airbnb.lottie.h_2?
            val beatLineStateChanged: Boolean = composer.H(beatLineState)
            var beatLineProgress: Any? = composer.f()
            if (beatLineStateChanged || beatLineProgress == emptyValue) {
                beatLineProgress = ActivityDialogCancelListener(beatLineState, 7)
                composer.B(beatLineProgress)
            }
            // The beat line animation fills its box through SizeKt.e(baseModifier, 1.0f), and its
            // progress comes from the cached ActivityDialogCancelListener.
            qa.h_2.c(beatLineComposition, beatLineProgress as a_2, SizeKt.e(baseModifier, 1.0f), false, false, false, null, false, null, null, null, false, null, composer, 384, 0, 8184)
            composer.A()
        } else {
            composer.I(290058322)
            composer.A()
        }
        // Closes the beat line box before the link row starts.
        composer.G()
        val linkRowRefChanged: Boolean = composer.H(component1)
        var linkRowBlock: Any? = composer.f()
        if (linkRowRefChanged || linkRowBlock == emptyValue) {
            linkRowBlock = LinkRowConstraint(component1)
            composer.B(linkRowBlock)
        }
        // The link row takes component7 and is placed by LinkRowConstraint against component1, the
        // self avatar.
        val linkRowModifier: e_2 = ConstraintLayoutScope.b(baseModifier, component7, linkRowBlock as l_2)
        val centerVertically = q1.b_2.a_2.k
        // Built with centerVertically. The children composed under it, in order, are the left
        // line, the heart box and the right line.
        val linkRowPolicy: w_2 = v_2.b(androidx.compose.foundation.layout.b_2.a, centerVertically, composer, 48)
        val linkRowKeyHash: Int = composer.C()
        val linkRowLocals: q1_2 = composer.x()
        val linkRowMaterialized: e_2 = c_2.c(linkRowModifier, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, linkRowPolicy, setMeasurePolicy)
        a2.b_2.s(composer, linkRowLocals, setLocals)
        if (composer.l() || composer.f() != linkRowKeyHash) {
            x0_2.f(linkRowKeyHash, composer, linkRowKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, linkRowMaterialized, setModifier)
        // Each side line is sized from Dimens.dp(1) and Dimens.dp(15), and the right line repeats
        // these values.
        val leftLineModifier: e_2 = SizeKt.t(SizeKt.i(baseModifier, Dimens.dp(1, composer)), Dimens.dp(15, composer))
        // The left gradient runs from fadedLineColor to lineColor. The right gradient uses the
        // same two colors in reverse order, so the lines mirror each other around the heart box.
        val fadedLineColor: Long = `as`.m_2.b(7236978)
        val leftStartColor = z_2(fadedLineColor)
        val lineColor: Long = `as`.m_2.c(4285427058L)
        val leftBrush: n0_2 = t_2.a_2.a(v1_2.r(arrayOf(leftStartColor, z_2(lineColor))), 0.0f, 0.0f, 14)
        val lineShape: g_2 = r0.h_2.a
        f_2.d(BackgroundKt.a(leftLineModifier, leftBrush, lineShape, 4), composer)
        // Holds Dimens.dp(14), which is the heart box's second size. The box measures 22 by 14 dp
        // and uses the center alignment.
        val height16Dp: Float = Dimens.dp(14, composer)
        val heartBoxModifier: e_2 = SizeKt.q(baseModifier, Dimens.dp(22, composer), height16Dp)
        val center: d_2 = q1.b_2.a_2.e
        val heartBoxPolicy: h0_2 = k0.d_2.e(center, false)
        val heartBoxKeyHash: Int = composer.C()
        val heartBoxLocals: q1_2 = composer.x()
        val heartBoxMaterialized: e_2 = c_2.c(heartBoxModifier, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, heartBoxPolicy, setMeasurePolicy)
        a2.b_2.s(composer, heartBoxLocals, setLocals)
        if (composer.l() || composer.f() != heartBoxKeyHash) {
            x0_2.f(heartBoxKeyHash, composer, heartBoxKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, heartBoxMaterialized, setModifier)
        // The heart draws compositionState's composition. Its progress lambda is rebuilt whenever
        // lottieState changes, and a null lottieState is handed to ConfirmDialogListener as it is.
        val heartComposition = compositionState.value as com.airbnb.lottie.h_2?
        val animationState: b_2? = lottieState
        val animationStateChanged: Boolean = composer.H(animationState)
        var heartProgress: Any? = composer.f()
        if (animationStateChanged || heartProgress == emptyValue) {
            heartProgress = ConfirmDialogListener(animationState, 4)
            composer.B(heartProgress)
        }
        val heartProgressBlock = heartProgress as a_2
        val heartModifier: e_2 = SizeKt.p(baseModifier, Dimens.dp(14, composer))
        val partnerDone: Boolean = isPartnerDone
        val selfDone: Boolean = isDone
        val heartScale: Float
        // The heart scales up only when both flags are true. For example, isDone true with
        // isPartnerDone false gives 1.0, while both true gives 1.7 on each axis.
        if (selfDone && partnerDone) {
            heartScale = 1.7f
        } else {
            heartScale = 1.0f
        }
        // The 14 dp heart modifier is scaled by heartScale on both axes through g2.c_2.v before it
        // is drawn.
        qa.h_2.c(heartComposition, heartProgressBlock, g2.c_2.v(heartModifier, heartScale, heartScale), false, false, false, null, false, null, null, null, false, null, composer, 0, 0, 8184)
        // Closes the heart box. The G() after the right line closes the link row.
        composer.G()
        val rightLineModifier: e_2 = SizeKt.t(SizeKt.i(baseModifier, Dimens.dp(1, composer)), Dimens.dp(15, composer))
        val rightStart: Long = `as`.m_2.c(4285427058L)
        val rightStartColor = z_2(rightStart)
        val rightEnd: Long = `as`.m_2.b(7236978)
        f_2.d(BackgroundKt.a(rightLineModifier, t_2.a_2.a(v1_2.r(arrayOf(rightStartColor, z_2(rightEnd))), 0.0f, 0.0f, 14), lineShape, 4), composer)
        composer.G()
        // Both avatar blocks share this 25 dp margin, and both take component10 and component7
        // along with it.
        val avatarMargin: Float = Dimens.dp(25, composer)
        val selfAvatarSizeModifier: e_2 = SizeKt.p(baseModifier, Dimens.dp(40, composer))
        // A change in either reference or in the margin rebuilds the block.
        val selfAvatarRefsChanged: Boolean = composer.H(component10) or composer.H(component7) or composer.g(avatarMargin)
        var selfAvatarBlock: Any? = composer.f()
        if (selfAvatarRefsChanged || selfAvatarBlock == emptyValue) {
            selfAvatarBlock = SelfAvatarConstraint(component10, component7, avatarMargin)
            composer.B(selfAvatarBlock)
        }
        // The self avatar box is tied to component1. The link row, self done mark, self text and
        // self badge constraints all anchor to component1.
        val selfAvatarModifier: e_2 = ConstraintLayoutScope.b(selfAvatarSizeModifier, component1, selfAvatarBlock as l_2)
        val selfAvatarPolicy: h0_2 = k0.d_2.e(center, false)
        val selfAvatarKeyHash: Int = composer.C()
        val selfAvatarLocals: q1_2 = composer.x()
        val selfAvatarMaterialized: e_2 = c_2.c(selfAvatarModifier, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, selfAvatarPolicy, setMeasurePolicy)
        a2.b_2.s(composer, selfAvatarLocals, setLocals)
        if (composer.l() || composer.f() != selfAvatarKeyHash) {
            x0_2.f(selfAvatarKeyHash, composer, selfAvatarKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, selfAvatarMaterialized, setModifier)
        val holo: Boolean = showHolo
        // Inside the self avatar box, the holo animation is composed before the avatar. When
        // showHolo is false, an empty keyed group keeps the calls balanced.
        if (holo) {
            composer.I(-1969831866)
            val holoResult: n_2 = f0_2.q(o("lottie/quiz_holo.json"), composer, 6)
            // Unlike the done marks, the holo state is built from the holo file's own
            // composition.
            val holoState: b_2 = i0_2.n(holoResult.value as com.airbnb.lottie.h_2?, false, null, 0.0f, Int.MAX_VALUE, composer, 958)
            val holoComposition = holoResult.value as com.airbnb.lottie.h_2?
            val holoStateChanged: Boolean = composer.H(holoState)
            var holoProgress: Any? = composer.f()
            if (holoStateChanged || holoProgress == emptyValue) {
                holoProgress = DialogCallback(holoState, 4)
                composer.B(holoProgress)
            }
            val holoProgressBlock = holoProgress as a_2
            val holoModifier: e_2 = SizeKt.e(baseModifier, 1.0f)
            // HoloLayerBlock has no inputs, so only the empty marker check decides whether it is
            // stored.
            var holoLayerBlock: Any? = composer.f()
            if (holoLayerBlock == emptyValue) {
                holoLayerBlock = HoloLayerBlock.INSTANCE
                composer.B(holoLayerBlock)
            }
            // The holo animation fills the box and has HoloLayerBlock applied through
            // androidx.compose.ui.graphics.c_2.a.
            qa.h_2.c(holoComposition, holoProgressBlock, androidx.compose.ui.graphics.c_2.a(holoModifier, holoLayerBlock as l_2), false, false, false, null, false, null, null, null, false, null, composer, 384, 0, 8184)
            composer.A()
        } else {
            composer.I(-1969104389)
            composer.A()
        }
        val selfAvatarSize: Float = Dimens.dp(40, composer)
        val selfAvatarBorder: Float = Dimens.dp(2, composer)
        // The avatar fills its 40 dp box and receives primaryLabel and primaryLabelText, along
        // with the 40 dp size and 2 dp border values.
        AvatarKt.Avatar(SizeKt.e(baseModifier, 1.0f), selfAvatarSize, selfAvatarBorder, primaryLabel, primaryLabelText, composer, 6, 0)
        // Closes the self avatar box, so the done mark that follows is a sibling of the box and
        // not a child of it.
        composer.G()
        // A negative 4 dp value that both done mark constraint blocks receive.
        val doneOffset: Float = -Dimens.dp(4, composer)
        // Composed only when isDone is true. The 16 dp mark is tied to component3 and placed by
        // SelfDoneConstraint from doneOffset and component1.
        if (selfDone) {
            composer.I(-494459443)
            val selfDoneResult: n_2 = f0_2.q(o("lottie/quiz_done.json"), composer, 6)
            // Passes 1 in the slot where the beat line and holo pass Int.MAX_VALUE.
            val selfDoneState: b_2 = i0_2.n(compositionState.value as com.airbnb.lottie.h_2?, false, null, 0.0f, 1, composer, 958)
            val selfDoneComposition = selfDoneResult.value as com.airbnb.lottie.h_2?
            val selfDoneStateChanged: Boolean = composer.H(selfDoneState)
            var selfDoneProgress: Any? = composer.f()
            if (selfDoneStateChanged || selfDoneProgress == emptyValue) {
                selfDoneProgress = CancelAction(selfDoneState, 1)
                composer.B(selfDoneProgress)
            }
            val selfDoneProgressBlock = selfDoneProgress as a_2
            val selfDoneModifier: e_2 = SizeKt.p(baseModifier, Dimens.dp(16, composer))
            // The block is rebuilt when component1 or doneOffset changes.
            val selfDoneRefChanged: Boolean = composer.H(component1) or composer.g(doneOffset)
            var selfDoneBlock: Any? = composer.f()
            if (selfDoneRefChanged || selfDoneBlock == emptyValue) {
                selfDoneBlock = SelfDoneConstraint(doneOffset, component1)
                composer.B(selfDoneBlock)
            }
            qa.h_2.c(selfDoneComposition, selfDoneProgressBlock, ConstraintLayoutScope.b(selfDoneModifier, component3, selfDoneBlock as l_2), false, false, false, null, false, null, null, null, false, null, composer, 0, 0, 8184)
            composer.A()
        } else {
            composer.I(-493803080)
            composer.A()
        }
        // The partner avatar box mirrors the self one at 40 dp, but it is tied to component4 and
        // uses the topStart alignment where the self box uses center.
        val partnerAvatarSizeModifier: e_2 = SizeKt.p(baseModifier, Dimens.dp(40, composer))
        // Uses the same inputs as the self avatar block. Only the block class and the tied
        // reference differ.
        val partnerAvatarRefsChanged: Boolean = composer.H(component10) or composer.H(component7) or composer.g(avatarMargin)
        var partnerAvatarBlock: Any? = composer.f()
        if (partnerAvatarRefsChanged || partnerAvatarBlock == emptyValue) {
            partnerAvatarBlock = PartnerAvatarConstraint(component10, component7, avatarMargin)
            composer.B(partnerAvatarBlock)
        }
        val partnerAvatarModifier: e_2 = ConstraintLayoutScope.b(partnerAvatarSizeModifier, component4, partnerAvatarBlock as l_2)
        val partnerAvatarPolicy: h0_2 = k0.d_2.e(topStart, false)
        val partnerAvatarKeyHash: Int = composer.C()
        val partnerAvatarLocals: q1_2 = composer.x()
        val partnerAvatarMaterialized: e_2 = c_2.c(partnerAvatarModifier, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, partnerAvatarPolicy, setMeasurePolicy)
        a2.b_2.s(composer, partnerAvatarLocals, setLocals)
        if (composer.l() || composer.f() != partnerAvatarKeyHash) {
            x0_2.f(partnerAvatarKeyHash, composer, partnerAvatarKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, partnerAvatarMaterialized, setModifier)
        val partnerAvatarSize: Float = Dimens.dp(40, composer)
        val partnerAvatarBorder: Float = Dimens.dp(2, composer)
        // The partner avatar receives secondaryLabel and secondaryLabelText, with the same 40 dp
        // size and 2 dp border.
        AvatarKt.Avatar(SizeKt.e(baseModifier, 1.0f), partnerAvatarSize, partnerAvatarBorder, secondaryLabel, secondaryLabelText, composer, 6, 0)
        composer.G()
        // Composed only when isPartnerDone is true. The mark is tied to component6 and placed by
        // PartnerDoneConstraint from doneOffset and component4.
        if (partnerDone) {
            composer.I(-493121762)
            val partnerDoneResult: n_2 = f0_2.q(o("lottie/quiz_done.json"), composer, 6)
            val partnerDoneState: b_2 = i0_2.n(compositionState.value as com.airbnb.lottie.h_2?, false, null, 0.0f, 1, composer, 958)
            val partnerDoneComposition = partnerDoneResult.value as com.airbnb.lottie.h_2?
            val partnerDoneStateChanged: Boolean = composer.H(partnerDoneState)
            var partnerDoneProgress: Any? = composer.f()
            if (partnerDoneStateChanged || partnerDoneProgress == emptyValue) {
                partnerDoneProgress = ActivityDialogClickListener(partnerDoneState, 6)
                composer.B(partnerDoneProgress)
            }
            val partnerDoneProgressBlock = partnerDoneProgress as a_2
            val partnerDoneModifier: e_2 = SizeKt.p(baseModifier, Dimens.dp(16, composer))
            val partnerDoneRefChanged: Boolean = composer.H(component4) or composer.g(doneOffset)
            var partnerDoneBlock: Any? = composer.f()
            if (partnerDoneRefChanged || partnerDoneBlock == emptyValue) {
                partnerDoneBlock = PartnerDoneConstraint(doneOffset, component4)
                composer.B(partnerDoneBlock)
            }
            qa.h_2.c(partnerDoneComposition, partnerDoneProgressBlock, ConstraintLayoutScope.b(partnerDoneModifier, component6, partnerDoneBlock as l_2), false, false, false, null, false, null, null, null, false, null, composer, 0, 0, 8184)
            composer.A()
        } else {
            composer.I(-492450984)
            composer.A()
        }
        // Both labels are 116 dp wide, and both text constraint blocks take this 8 dp margin with
        // their avatar reference.
        val textMargin: Float = Dimens.dp(8, composer)
        val textWidth: Float = Dimens.dp(116, composer)
        val defaultText: String? = defaultStatusText
        val doneText: String? = doneStatusText
        // showHolo takes priority over isDone. With showHolo true, the label shows selfStatusText
        // whatever isDone is; with showHolo false and isDone true, it shows doneStatusText;
        // otherwise it shows defaultStatusText. Any of these may be null and is passed to Label as
        // it is.
        val selfText: String? = if (holo) selfStatusText else if (selfDone) doneText else defaultText
        // isDone picks both the color and the b3.n_2 value, f when done and d otherwise. The
        // partner style repeats this choice using isPartnerDone.
        val selfTextStyle = w2.k0_2(if (selfDone) `as`.m_2.c(4290754047L) else `as`.m_2.c(4289440429L), Dimens.sp(12, composer),
            if (selfDone) b3.n_2.f else b3.n_2.d, null, 0L, null, 3, 0, 0L, null, null, null, 0, 16744440)
        val selfTextModifier: e_2 = SizeKt.t(baseModifier, textWidth)
        val selfTextRefChanged: Boolean = composer.H(component1) or composer.g(textMargin)
        var selfTextBlock: Any? = composer.f()
        if (selfTextRefChanged || selfTextBlock == emptyValue) {
            selfTextBlock = SelfStatusTextConstraint(textMargin, component1)
            composer.B(selfTextBlock)
        }
        // The self label is tied to component2 and placed by SelfStatusTextConstraint from
        // textMargin and component1.
        LabelKt.Label(ConstraintLayoutScope.b(selfTextModifier, component2, selfTextBlock as l_2), selfText, selfTextStyle, 1, false, 0.0f, false, null, composer, 3072, 240)
        // The partner text ignores showHolo. For example, isPartnerDone true gives doneStatusText,
        // and false gives defaultStatusText.
        val str: String? = if (partnerDone) doneText else defaultText
        val partnerTextStyle = w2.k0_2(if (partnerDone) `as`.m_2.c(4290754047L) else `as`.m_2.c(4289440429L), Dimens.sp(12, composer),
            if (partnerDone) b3.n_2.f else b3.n_2.d, null, 0L, null, 3, 0, 0L, null, null, null, 0, 16744440)
        val partnerTextModifier: e_2 = SizeKt.t(baseModifier, textWidth)
        val partnerTextRefChanged: Boolean = composer.H(component4) or composer.g(textMargin)
        var partnerTextBlock: Any? = composer.f()
        if (partnerTextRefChanged || partnerTextBlock == emptyValue) {
            partnerTextBlock = PartnerStatusTextConstraint(textMargin, component4)
            composer.B(partnerTextBlock)
        }
        // The partner label is tied to component5 and placed from component4.
        LabelKt.Label(ConstraintLayoutScope.b(partnerTextModifier, component5, partnerTextBlock as l_2), str, partnerTextStyle, 1, false, 0.0f, false, null, composer, 3072, 240)
        // A separate 8 dp value for the badge constraints, equal to textMargin but held on its
        // own.
        val badgeMargin: Float = Dimens.dp(8, composer)
        val selfBadgeRefChanged: Boolean = composer.H(component1) or composer.g(badgeMargin)
        var selfBadgeBlock: Any? = composer.f()
        if (selfBadgeRefChanged || selfBadgeBlock == emptyValue) {
            selfBadgeBlock = SelfBadgeConstraint(badgeMargin, component1)
            composer.B(selfBadgeBlock)
        }
        // The self badge is tied to component9 and placed by SelfBadgeConstraint from badgeMargin
        // and component1.
        val selfBadgeModifier: e_2 = ConstraintLayoutScope.b(baseModifier, component9, selfBadgeBlock as l_2)
        // Both badges read animatedState.d.value during composition and pass it in the same
        // argument slot, so the two always get the same value.
        val floatAnimation: k0_2.a_2 = animatedState
        val selfBadgeLayer: e_2 = androidx.compose.ui.graphics.c_2.b(selfBadgeModifier, 0.0f, 0.0f, 0.0f,
            (floatAnimation.d.value as Number).toFloat(), 0.0f, 0.0f, null, false, 131055)
        val selfBadgePolicy: h0_2 = k0.d_2.e(topStart, false)
        val selfBadgeKeyHash: Int = composer.C()
        val selfBadgeLocals: q1_2 = composer.x()
        val selfBadgeMaterialized: e_2 = c_2.c(selfBadgeLayer, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, selfBadgePolicy, setMeasurePolicy)
        a2.b_2.s(composer, selfBadgeLocals, setLocals)
        if (composer.l() || composer.f() != selfBadgeKeyHash) {
            x0_2.f(selfBadgeKeyHash, composer, selfBadgeKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, selfBadgeMaterialized, setModifier)
        // The self badge always receives false. The partner badge below receives showHolo instead.
        StatusBadgeKt.StatusBadge(false, composer, 6)
        composer.G()
        val partnerBadgeRefChanged: Boolean = composer.H(component4) or composer.g(badgeMargin)
        var partnerBadgeBlock: Any? = composer.f()
        if (partnerBadgeRefChanged || partnerBadgeBlock == emptyValue) {
            partnerBadgeBlock = PartnerBadgeConstraint(badgeMargin, component4)
            composer.B(partnerBadgeBlock)
        }
        // The partner badge is tied to component10, the same reference that both avatar constraint
        // blocks take as input.
        val partnerBadgeLayer: e_2 = androidx.compose.ui.graphics.c_2.b(ConstraintLayoutScope.b(baseModifier, component10, partnerBadgeBlock as l_2), 0.0f, 0.0f,
            0.0f, (floatAnimation.d.value as Number).toFloat(), 0.0f, 0.0f, null, false, 131055)
        val partnerBadgePolicy: h0_2 = k0.d_2.e(topStart, false)
        val partnerBadgeKeyHash: Int = composer.C()
        val partnerBadgeLocals: q1_2 = composer.x()
        val partnerBadgeMaterialized: e_2 = c_2.c(partnerBadgeLayer, composer)
        if (composer.t() !is d1.d_2) {
            j2_2.b()
            throw NullPointerException()
        }
        composer.q()
        if (composer.l()) {
            composer.K(nodeFactory)
        } else {
            composer.z()
        }
        a2.b_2.s(composer, partnerBadgePolicy, setMeasurePolicy)
        a2.b_2.s(composer, partnerBadgeLocals, setLocals)
        if (composer.l() || composer.f() != partnerBadgeKeyHash) {
            x0_2.f(partnerBadgeKeyHash, composer, partnerBadgeKeyHash, setKeyHash)
        }
        a2.b_2.s(composer, partnerBadgeMaterialized, setModifier)
        StatusBadgeKt.StatusBadge(holo, composer, 0)
        composer.G()
        // Closes the group opened before the references were created, so the whole content has
        // been composed before b is compared.
        composer.A()
        // The scope's hash changed while composing: invoke the callback.
        if (layoutScope.b != previousFinishedId) {
            // Takes no arguments and runs at most once per call.
            onLayoutChanged.invoke()
        }
        return Unit
    }
}
