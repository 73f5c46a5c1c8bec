/*
 * Writes the sign-in flag into hasAvatar, then fills the avatar slot of SignViewState with a
 * bitmap decoded from stored user record 0, or null when none is available.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import ep.AuthHelper
import fi.PermissionPrefs
import si.BaseComposeActivity
import ti.SignViewState
import ci.AppSettings

/** Publishes the sign-in state and loads the stored avatar bitmap of the signed-in user. */
internal class SignAvatarLoader(
    private val activity: BaseComposeActivity,
    private val state: SignViewState,
    private val hasAvatar: MutableState<Boolean>,
) {
    fun load() {
        hasAvatar.value = AuthHelper.refresh().let { AuthHelper.isSigned(activity) }
        val signed = AuthHelper.refresh().let { AuthHelper.isSigned(activity) }
        val slot = state.avatar
        // An avatar is shown only when signed in with stored user id 0; any other case clears the
        // slot and returns early.
        if (!signed || PermissionPrefs.getUserId(activity) != 0) { slot.value = null; return }
        val saved = AppSettings.databaseUtils.loadUser(0, activity, false)
        val imgStr = saved?.avatar
        if (saved != null && !imgStr.isNullOrEmpty()) {
            // The stored string is decoded into image bytes; if decodeByteArray cannot decode them
            // it yields null, and the slot becomes null.
            val bytes = ii.ImageCodec.decode(imgStr)
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            slot.value = bmp?.asImageBitmap()
        } else slot.value = null
    }
}
