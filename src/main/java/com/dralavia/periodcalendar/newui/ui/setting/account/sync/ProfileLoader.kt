// The account photo has been fetched: kept as the picture of the main user (uid 0) and shown on the sync page.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.content.ContentValues
import android.graphics.Bitmap
import android.util.Base64
import app.auth.UserSession
import app.core.AppData
import java.io.ByteArrayOutputStream

class ProfileLoader(private val activity: SyncSettingActivity, private val done: Runnable?) : UserSession.AvatarCallback {
    override fun onAvatarLoaded(bitmap: Bitmap?, url: String?) {
        val user = AppData.db.getUser(activity, 0)
        if (bitmap != null && user != null) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            user.avatar = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
            if (url != null) user.setAvatarUrl(url)
            // The picture is kept in the user's extension JSON (temp1).
            val values = ContentValues()
            values.put("temp1", user.toJsonString())
            AppData.db.updateUser(activity, values, 0, true)
        }
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.refreshView(false)
            }
            done?.run()
        }
    }
}
