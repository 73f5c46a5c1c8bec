/*
 * Compose item-content function for one numbered entry. a(...) applies the same skip test as the
 * other item contents. To draw, it reads a SuitableItem at the index and opens an outer node, then
 * a nested inner node. The inner node holds the position number (itemIndex + 1) and the text from
 * textRes. After the inner node closes, a .webp image named by imageName, sized by the item's
 * width and height, is added to the outer node. The setter entries g_4, f_4, j and d_4 are read
 * once into locals and used by both nodes.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import android.content.Context

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.layout.v_2
import androidx.compose.ui.c_2
import androidx.lifecycle.x0_2

import b3.n_2

import com.dralavia.periodcalendar.BuilderHelper
import com.dralavia.periodcalendar.R

import d1.d_2
import d1.h_2
import d1.j2_2

import device.DeviceInfo

import f0.z0_2

import format.NumberFormatter

import h3.f_2

import kotlin.jvm.internal.Lambda

import l0.e_2

import model.SuitableItem

import os.r_2

import util.BitmapLoader
import util.Dimens

import w2.k0_2

import z0.s7_2

/**
 * context is used only to build the image path and load the image; items must hold a SuitableItem
 * at every index passed to a(...).
 */
class SuitableItemContent(
    @JvmField val context: Context,
    @JvmField val items: List<*>,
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
        // Bit 4 or 2 from cx.H(item) when mask 6 of changed is empty.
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
            // An entry that is not a SuitableItem fails with ClassCastException before cx.I is
            // called.
            val data = items[itemIndex] as SuitableItem

            cx.I(1888069201)
            val companion = androidx.compose.ui.e_2.a_2.a
            // The second float is 23 for index 0 and 40 for every later entry.
            val modifier =
                SizeKt.g(
                    u_2.j(
                        companion,
                        0.0f,
                        if (itemIndex == 0) NumberFormatter.dpInGroup(cx, 60906939, 23, cx) else NumberFormatter.dpInGroup(cx, 60907387, 40, cx),
                        0.0f,
                        0.0f,
                        13,
                    ),
                    1.0f,
                )

            val displayMetrics = g_2.a(b_2.c, q1.b_2.a_2.m, cx, 0)
            val keyAction = cx.C()
            val layoutParams = cx.x()
            val segmentIntStack = c_2.c(modifier, cx)
            // applier is reused for both the outer and the inner node.
            val applier = o2.e_2.a_2.b_5
            if (cx.t() !is d_2) {
                j2_2.b()
                throw NullPointerException()
            }

            cx.q()
            if (cx.l()) {
                cx.K(applier)
            } else {
                cx.z()
            }

            // These setter entries are kept in locals because the inner node below passes the same
            // ones to a2.b_2.s.
            val setMeasurePolicy = o2.e_2.a_2.g_4
            a2.b_2.s(cx, displayMetrics, setMeasurePolicy)
            val setLocalMap = o2.e_2.a_2.f_4
            a2.b_2.s(cx, layoutParams, setLocalMap)
            val setKeyHash = o2.e_2.a_2.j
            if (cx.l() || !kotlin.jvm.internal.h_2.a(cx.f(), keyAction)) {
                x0_2.f(keyAction, cx, keyAction, setKeyHash)
            }

            val setModifier = o2.e_2.a_2.d_4
            a2.b_2.s(cx, segmentIntStack, setModifier)
            // The inner node takes its policy from v_2.b and uses the bare companion modifier, so
            // none of the outer floats apply to it.
            val columnMeasurePolicy = v_2.b(b_2.a, q1.b_2.a_2.j, cx, 0)
            val keyAction1 = cx.C()
            val layoutParams1 = cx.x()
            val segmentIntStack1 = c_2.c(companion, cx)
            if (cx.t() !is d_2) {
                j2_2.b()
                throw NullPointerException()
            }

            cx.q()
            if (cx.l()) {
                cx.K(
                    applier,
                )
            } else {
                cx.z()
            }

            a2.b_2.s(cx, columnMeasurePolicy, setMeasurePolicy)
            a2.b_2.s(cx, layoutParams1, setLocalMap)
            if (cx.l() || !kotlin.jvm.internal.h_2.a(cx.f(), keyAction1)) {
                x0_2.f(keyAction1, cx, keyAction1, setKeyHash)
            }

            a2.b_2.s(cx, segmentIntStack1, setModifier)
            val numberModifier =
                u_2.j(
                    companion,
                    Dimens.dp(35, cx),
                    0.0f,
                    0.0f,
                    0.0f,
                    14,
                )

            // Numbering is one-based: index 0 shows 1 and index 9 shows 10.
            val number = (itemIndex + 1).toString()
            val numberSize = Dimens.sp(15, cx)
            val numberLineHeight = Dimens.sp(25, cx)
            val numberWeight = n_2(700)
            // Unlike the entry text, this call passes color, size, weight, f_2(3) and line height
            // directly instead of building a k0_2 style.
            s7_2.b(number, numberModifier, t2.b_2.a(R.color.card_text_131, cx), numberSize, numberWeight, null, 0L, null, f_2(3), numberLineHeight, 0, false, 0, 0, null, null, cx, 196608, 0, 129488)
            // This sets the first float to 5 and the third to 35, while numberModifier sets only
            // the first float, to 35.
            val modifier2 =
                u_2.j(
                    companion,
                    Dimens.dp(5, cx),
                    0.0f,
                    Dimens.dp(35, cx),
                    0.0f,
                    10,
                )

            val text = `as`.h_2.D(data.textRes, cx)
            val textSize = Dimens.sp(15, cx)
            val textLineHeight = Dimens.sp(25, cx)
            val textWeight = n_2(400)
            val textColor = t2.b_2.a(R.color.card_text_131, cx)
            s7_2.b(
                text,
                modifier2,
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
                k0_2(textColor, textSize, textWeight, null, 0L, null, 0, 0, textLineHeight, null, null, null, 0, 16646136),
                cx,
                0,
                0,
                65532,
            )
            // This cx.G() matches the second cx.q(), so the image below follows the inner node;
            // the last cx.G() matches the first cx.q() and cx.A() matches cx.I.
            cx.G()
            // BuilderHelper.align gets the 40 second-float modifier and q1.b_2.a_2.n, the same
            // value BenefitsItemContent wraps in HorizontalAlignElement.
            val alignment = BuilderHelper.align(
                u_2.j(companion, 0.0f, Dimens.dp(40, cx), 0.0f, 0.0f, 13),
                q1.b_2.a_2.n,
            )
            val modifier3 =
                SizeKt.i(
                    SizeKt.t(
                        alignment,
                        Dimens.dp(data.imageWidth, cx),
                    ),
                    Dimens.dp(data.imageHeight, cx),
                )

            val context1 = context
            // The template builds the same path shape as BenefitsItemContent: directory, slash,
            // imageName, .webp; imageName step3 under res gives res/step3.webp.
            val imageResult = BitmapLoader.load(context1, "${DeviceInfo.getResourceDir(context1)}/${data.imageName}.webp")
            z0_2.c(
                x1.g_2(imageResult),
                "",
                modifier3,
                null,
                cx,
                48,
                248,
            )
            cx.G()
            cx.A()
        }
        return `as`.l_2.a
    }
}
