package com.dralavia.periodcalendar.newui.ui.setting.partner

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dralavia.periodcalendar.model_compat.UserCompat

import db.DbManager

/**
 * Loads all users into [users], moving the user whose uid is held by [selectedUid] to the end
 */
internal suspend fun loadUsers(
    context: Context,
    selectedUid: MutableState<Int>,
    users: MutableState<ArrayList<UserCompat>>
) {
    val list = ArrayList<UserCompat>()
    var selectedUser: UserCompat? = null
    // Users keep their stored order, except the one matching selectedUid.
    DbManager.userDao.getAllUser(context, "", true).forEach {
        if (selectedUid.getCurrentUid() != it.uid) {
            list.add(it)
        } else {
            selectedUser = it
        }
    }
    // The match is appended last. For uids 1,2,3 with 2 selected, the order is 1,3,2. With no
    // match, the order is unchanged.
    selectedUser?.let { list.add(it) }
    users.setUserList(list)
}
