/*
 * Compose item-content function for one indexed entry. a(...) gets a scope, an index, the composer
 * cx and a change bitmask, and either skips the entry or emits it. To emit, it reads a
 * StatusRecheckViewModel at the index and opens one node through cx. Into that node it puts a
 * title and a description, both resolved from the model's resource ids, and then an image loaded
 * from a .webp file named by the model. It then closes the node and the group it opened.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import android.content.Context

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.ui.c_2
import androidx.lifecycle.x0_2

import b3.n_2

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.StringBuilderHelper

import d1.d_2
import d1.h_2
import d1.j2_2

import device.DeviceInfo

import f0.z0_2

import format.NumberFormatter

import kotlin.jvm.internal.Lambda

import l0.e_2

import model.StatusRecheckViewModel

import os.r_2

import util.BitmapLoader
import util.Dimens

import w2.k0_2

import z0.s7_2

/**
 * context is used only to build the image path and load the image; items must hold a
 * StatusRecheckViewModel at every index passed to a(...).
 */
class BenefitsItemContent(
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
        // When changed has neither bit 2 nor bit 4 (mask 6), the scope bits come from cx.H(item):
        // 4 if it returns true, else 2.
        if ((changed and 6) == 0) {
            flag = flag or if (cx.H(item)) 4 else 2
        }
        // Likewise, when neither 16 nor 32 (mask 0x30) is set, the index bits come from
        // cx.h(itemIndex): 32 if true, else 16.
        if ((changed and 0x30) == 0) {
            flag = flag or if (cx.h(itemIndex)) 32 else 16
        }

        // Nothing changed and the composer may skip this item
        if ((flag and 0x93) == 146 && cx.r()) {
            // Example: changed = 128 with cx.H and cx.h both false gives flag = 128 or 2 or 16 =
            // 146, and 146 and 0x93 = 146, so if cx.r() is also true, only cx.u() runs.
            cx.u()
        } else {
            // An entry that is not a StatusRecheckViewModel fails with ClassCastException, and an
            // index outside the list fails, both before cx.I is reached.
            val data = items[itemIndex] as StatusRecheckViewModel

            // On this path cx.I is balanced by the final cx.A(), and cx.q() below by cx.G(); keep
            // these calls paired and in this order.
            cx.I(563290031)
            val companion = androidx.compose.ui.e_2.a_2.a
            // Only the second float varies: 16 for the first entry (index 0) and 41 for every
            // later one, each obtained from NumberFormatter.dpInGroup with its own key.
            val modifier =
                SizeKt.g(
                    u_2.j(
                        companion,
                        0.0f,
                        if (itemIndex == 0) NumberFormatter.dpInGroup(cx, 2096382150, 16, cx) else NumberFormatter.dpInGroup(cx, 2096382598, 41, cx),
                        0.0f,
                        0.0f,
                        13,
                    ),
                    1.0f,
                )

            val displayMetrics = g_2.a(
                b_2.c,
                q1.b_2.a_2.m,
                cx,
                0,
            )

            val keyAction = cx.C()
            val layoutParams = cx.x()
            val segmentIntStack = c_2.c(modifier, cx)
            val nodeFactory = o2.e_2.a_2.b_5
            // Everything below needs cx.t() to be a d_2; any other value ends the call with an
            // exception after j2_2.b() runs.
            if (cx.t() !is d_2) {
                j2_2.b()
                throw NullPointerException()
            }

            cx.q()
            // nodeFactory is handed to cx.K only when cx.l() is true; otherwise cx.z() is called
            // instead.
            if (cx.l()) {
                cx.K(nodeFactory)
            } else {
                cx.z()
            }

            // displayMetrics, layoutParams and later segmentIntStack each go through a2.b_2.s with
            // their own o2.e_2.a_2 entry, in the same order used for every node in these item
            // files.
            a2.b_2.s(cx, displayMetrics, o2.e_2.a_2.g_4)
            a2.b_2.s(cx, layoutParams, o2.e_2.a_2.f_4)
            val setKeyHash = o2.e_2.a_2.j
            // x0_2.f runs only when cx.l() is true or kotlin.jvm.internal.h_2.a returns false for
            // cx.f() and keyAction.
            if (cx.l() || !kotlin.jvm.internal.h_2.a(cx.f(), keyAction)) {
                x0_2.f(keyAction, cx, keyAction, setKeyHash)
            }

            a2.b_2.s(cx, segmentIntStack, o2.e_2.a_2.d_4)
            val titleModifier =
                u_2.j(
                    companion,
                    Dimens.dp(35, cx),
                    0.0f,
                    Dimens.dp(35, cx),
                    0.0f,
                    10,
                )

            // StringBuilderHelper.concat gets "- " first, so a resolved title Better control comes
            // out as - Better control.
            val title =
                StringBuilderHelper.concat("- ", `as`.h_2.D(data.titleRes, cx))
            // The title uses 17 and 25 with n_2(600); the description below uses 15 and 25 with
            // n_2(400) and a different color resource.
            val titleSize = Dimens.sp(17, cx)
            val titleLineHeight = Dimens.sp(25, cx)
            val titleWeight = n_2(600)
            val titleColor = t2.b_2.a(R.color.card_text_96, cx)
            s7_2.b(
                title,
                titleModifier,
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
                k0_2(titleColor, titleSize, titleWeight, null, 0L, null, 0, 0, titleLineHeight, null, null, null, 0, 16646136),
                cx,
                0,
                0,
                65532,
            )

            // Compared with titleModifier, the first float grows from 35 to 53 and the second is 8
            // instead of 0, while the third stays 35.
            val descriptionModifier =
                u_2.j(
                    companion,
                    Dimens.dp(53, cx),
                    Dimens.dp(8, cx),
                    Dimens.dp(35, cx),
                    0.0f,
                    8,
                )

            val description = `as`.h_2.D(data.descriptionRes, cx)
            val descriptionSize = Dimens.sp(15, cx)
            val descriptionLineHeight = Dimens.sp(25, cx)
            val descriptionWeight = n_2(400)
            val descriptionColor = t2.b_2.a(R.color.card_text_131, cx)
            s7_2.b(
                description,
                descriptionModifier,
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
                k0_2(descriptionColor, descriptionSize, descriptionWeight, null, 0L, null, 0, 0, descriptionLineHeight, null, null, null, 0, 16646136),
                cx,
                0,
                0,
                65532,
            )

            // Every entry gets 40 as the second float here; HorizontalAlignElement, then the width
            // from data.imageWidth and the height from data.imageHeight, both through Dimens.dp,
            // are added on top.
            val imageTopPadding =
                u_2.j(
                    companion,
                    0.0f,
                    Dimens.dp(40, cx),
                    0.0f,
                    0.0f,
                    13,
                )

            val horizontalAlignment = q1.b_2.a_2.n
            val contentAlignment = SizeKt.i(
                SizeKt.t(
                    imageTopPadding.c(HorizontalAlignElement(horizontalAlignment)),
                    Dimens.dp(data.imageWidth, cx),
                ),
                Dimens.dp(data.imageHeight, cx),
            )

            // The path is the resource directory, a slash, imageName and .webp; directory res with
            // imageName core gives res/core.webp.
            val resourceHandle = BitmapLoader.load(
                context,
                androidx.datastore.preferences.protobuf.e_2.h(DeviceInfo.getResourceDir(context), "/")
                    .append(data.imageName)
                    .append(".webp")
                    .toString(),
            )

            z0_2.c(
                x1.g_2(resourceHandle),
                "",
                contentAlignment,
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
