// A reloaded profile picture: stored on the user record and shown by refreshing the settings list.
package com.dralavia.periodcalendar.newui.ui.setting

import android.graphics.Bitmap
import android.util.Base64
import app.auth.UserSession
import java.io.ByteArrayOutputStream

class AvatarRefreshCallback(private val activity: SettingActivity) : UserSession.AvatarCallback {
    override fun onAvatarLoaded(bitmap: Bitmap?, url: String?) {
        val user = activity.user ?: return
        if (bitmap != null) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            user.setAvatar(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
        }
        if (url != null) user.setAvatarUrl(url)
        activity.runOnUiThread { if (!activity.isFinishing) activity.refreshSettings(false) }
    }
}
