/*
 * Selects and brings into view the row whose uid matches the active uid from user preferences; if
 * none matches, selection and scroll stay unchanged.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.dralavia.periodcalendar.model_compat.UserCompat

import prefs.UserPreferences

/**
 * scroll to current binding user
 */
internal suspend fun scrollToCurrentUser(
    context: Context,
    users: MutableState<ArrayList<UserCompat>>,
    listState: LazyListState,
    selectedIndex: MutableState<Int>
) {
    if (users.getUserList().isEmpty()) {
        return
    }
    val currentUid = UserPreferences.getActiveUid(context)
    users.getUserList().forEachIndexed { index, user ->
        if (user.uid == currentUid) {
            selectedIndex.setSelectedIndex(index)
            // Only rows past index 2 scroll, landing one row above the match, e.g. index 5 scrolls
            // to item 4 so the previous row stays visible.
            if (index > 2) {
                listState.scrollToItem(index - 1)
            }
            return
        }
    }
}
