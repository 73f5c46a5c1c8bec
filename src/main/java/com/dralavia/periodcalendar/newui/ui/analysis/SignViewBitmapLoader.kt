/*
 * Loads the signature bitmap for the sign view. It first stores the account's signed-in state into
 * signed. It then fills signView.signBitmap only when signed in as uid 0 and user 0 has a
 * non-empty signImage. Every early exit sets the bitmap to null, so no stale image stays shown.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.graphics.BitmapFactory
import account.AccountManager
import base.BaseActivity
import codec.ImageCodec
import common.AppContext
import d1.k1_2
import state.SignViewState
import utils.PetUtil
import x1.i_2

internal suspend fun SignViewBitmapLoader(context:BaseActivity, signView:SignViewState, signed:k1_2<Boolean>) {
    AccountManager.getInstance()
    signed.value = AccountManager.isSignedIn(context)

    AccountManager.getInstance()

    // the signature image is only shown for the main user (uid 0)
    if (!AccountManager.isSignedIn(context) || PetUtil.getCurrentUid(context) != 0) {
        signView.signBitmap.value = null
        return
    }

    val user_compat = AppContext.database.getUser(0, context, false)

    if (user_compat == null) {
        signView.signBitmap.value = null
        return
    }

    val sign_pic_temp = user_compat.signImage

    if (sign_pic_temp == null || sign_pic_temp.isEmpty()){
        signView.signBitmap.value = null
        return
    }

    // ImageCodec.decode turns the stored text into raw bytes. BitmapFactory.decodeByteArray then
    // yields null, not an exception, when those bytes are not a valid image.
    val decode_string = ImageCodec.decode(sign_pic_temp)
    signView.signBitmap.value = i_2(BitmapFactory.decodeByteArray(decode_string, 0, decode_string.size))

    return
}
