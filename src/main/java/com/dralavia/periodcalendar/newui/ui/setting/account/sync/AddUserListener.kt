// Saves the name typed in the rename dialog of the sync page; an empty name or one another user has is refused with a message.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.app.Dialog
import android.content.ContentValues
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.UserCompat

class AddUserListener(
    private val activity: SyncSettingActivity,
    private val editText: EditText,
    private val usernames: Array<String?>,
    private val users: ArrayList<UserCompat>,
    private val user: UserCompat,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val name = editText.text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(activity, R.string.no_name_tip, Toast.LENGTH_SHORT).show()
            return
        }
        for (index in users.indices) {
            if (users[index].uid != user.uid && name == usernames[index]) {
                Toast.makeText(activity, activity.getString(R.string.fb_name_exists, name), Toast.LENGTH_SHORT).show()
                return
            }
        }
        val values = ContentValues()
        values.put("username", name)
        AppData.db.updateUser(activity, values, user.uid, true)
        user.username = name
        dialog.dismiss()
        activity.refreshView(true)
    }
}
