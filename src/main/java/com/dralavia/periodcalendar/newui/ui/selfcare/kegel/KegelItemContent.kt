/*
 * Compose item-content function that emits one indexed entry as a clickable box holding a single
 * text. a(...) uses the change bitmask and cx to decide whether to skip. Otherwise it reads
 * items[index] as an Int for the text and builds the box modifier. The click action, made from the
 * index and onClick, is kept through cx and rebuilt only when the index bits or the callback call
 * for it. One text is emitted inside the box, then the node and the group are closed.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.lazy.layout.v1_2
import androidx.compose.ui.c_2
import androidx.lifecycle.x0_2

import b3.n_2

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.ClickModifiers

import d1.h_2
import d1.j2_2

import format.NumberFormatter

import k0.d_2

import kotlin.jvm.internal.Lambda

import l0.e_2

import os.a_2
import os.l_2
import os.r_2

import util.Dimens

import w2.k0_2

import z0.s7_2

/**
 * items holds one Number per entry, used as the text id; onClick is stored, together with the
 * index, in each new click action.
 */
class KegelItemContent(
    @JvmField val items: List<*>,
    @JvmField val onClick: l_2,
) : Lambda<Any?>(4), r_2 {
    override fun a(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        val item = scopeArg as e_2
        val itemIndex = (indexArg as Number).toInt()
        val cx = composerArg as h_2
        val changed = (changedArg as Number).toInt()
        var flag = changed
        // Same scheme as the other item contents: bit 4 or 2 from cx.H(item) when mask 6 is empty.
        if ((changed and 6) == 0) {
            flag = flag or if (cx.H(item)) 4 else 2
        }
        // Bit 32 or 16 from cx.h(itemIndex) when mask 0x30 is empty.
        if ((changed and 0x30) == 0) {
            flag = flag or if (cx.h(itemIndex)) 32 else 16
        }

        // Nothing changed and the composer may skip this item
        if ((flag and 0x93) == 146 && cx.r()) {
            cx.u()
        } else {
            // A non-Number entry fails with ClassCastException; toInt() truncates the Number to an
            // Int.
            val textRes = (items[itemIndex] as Number).toInt()

            cx.I(-1052207166)
            val companion = androidx.compose.ui.e_2.a_2.a
            // 45 is used as the first and third float; the second is 67 for index 0 and 16 for
            // every later entry.
            val modifier1 =
                SizeKt.g(
                    u_2.j(
                        companion,
                        Dimens.dp(45, cx),
                        if (itemIndex == 0) NumberFormatter.dpInGroup(cx, -311034256, 67, cx) else NumberFormatter.dpInGroup(cx, -311033808, 16, cx),
                        Dimens.dp(45, cx),
                        0.0f,
                        8,
                    ),
                    1.0f,
                )

            // The 58 from Dimens.dp goes to SizeKt.i, then BackgroundKt.b gets
            // card_background_103; r0.h_2.a(100) is passed both there and to v1_2.g.
            val modifier = v1_2.g(
                BackgroundKt.b(
                    SizeKt.i(
                        modifier1,
                        Dimens.dp(58, cx),
                    ),
                    t2.b_2.a(R.color.card_background_103, cx),
                    r0.h_2.a(100),
                ),
                r0.h_2.a(100),
            )

            val callback = onClick
            val invokeFunctionFromLambda = cx.H(callback)
            // A new click action is needed when the index or the callback changed
            val needsNewAction =
                (((flag and 0x70) xor 0x30) > 32 && cx.h(itemIndex) || (flag and 0x30) == 32) or invokeFunctionFromLambda
            // Examples for needsNewAction: flag and 0x70 = 32 makes (flag and 0x30) == 32 true; 16
            // gives 16 xor 48 = 32, not above 32, so only cx.H(callback) decides; 0 or 64 give 48
            // or 112, both above 32, so cx.h(itemIndex) decides.
            var clickAction: Any? = cx.f()
            // If needsNewAction is false and cx.f() is not h_2.a_2.a, the value from cx.f() is
            // reused; otherwise a new `KegelTipsKt$r` with itemIndex and callback is built and
            // passed to cx.B.
            if (needsNewAction || clickAction == h_2.a_2.a) {
                clickAction = `KegelTipsKt$r`(itemIndex, callback)
                cx.B(clickAction)
            }

            // The value from cx.f() must be an a_2 here, or the cast fails.
            val clickableModifier = ClickModifiers.clickable(modifier, clickAction as a_2, 1)
            val boxMeasurePolicy = d_2.e(q1.b_2.a_2.a, false)
            val layoutDirection = cx.C()
            val localMap = cx.x()
            val modifier2 = c_2.c(clickableModifier, cx)
            val nodeFactory = o2.e_2.a_2.b_5
            if (cx.t() !is d1.d_2) {
                j2_2.b()
                throw NullPointerException()
            }

            cx.q()
            // Same node steps as elsewhere: nodeFactory goes to cx.K only when cx.l() is true,
            // then the box policy from d_2.e, the local map and the clickable modifier go through
            // a2.b_2.s.
            if (cx.l()) {
                cx.K(nodeFactory)
            } else {
                cx.z()
            }

            a2.b_2.s(cx, boxMeasurePolicy, o2.e_2.a_2.g_4)
            a2.b_2.s(cx, localMap, o2.e_2.a_2.f_4)
            val setKeyHash = o2.e_2.a_2.j
            if (cx.l() || !kotlin.jvm.internal.h_2.a(cx.f(), layoutDirection)) {
                x0_2.f(layoutDirection, cx, layoutDirection, setKeyHash)
            }

            a2.b_2.s(cx, modifier2, o2.e_2.a_2.d_4)
            val textModifier =
                u_2.j(
                    BoxScopeInstance.a.d(companion, q1.b_2.a_2.e),
                    Dimens.dp(10, cx),
                    0.0f,
                    Dimens.dp(10, cx),
                    0.0f,
                    10,
                )

            val text = `as`.h_2.D(textRes, cx)
            val textSize = Dimens.sp(18, cx)
            val textLineHeight = Dimens.sp(30, cx)
            val textWeight = n_2(700)
            val textColor = t2.b_2.a(R.color.card_text_99, cx)
            // Size 18 with line height 30 is the largest among these item texts; this call also
            // passes 3 as the seventh k0_2 argument and 16613368 as the last.
            s7_2.b(
                text,
                textModifier,
                0L,
                0L,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                k0_2(textColor, textSize, textWeight, null, 0L, null, 3, 0, textLineHeight, null, null, null, 0, 16613368),
                cx,
                0,
                0,
                65532,
            )

            cx.G()
            cx.A()
        }
        return `as`.l_2.a
    }
}
