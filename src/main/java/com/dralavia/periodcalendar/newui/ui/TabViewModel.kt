// State of the main screen's tabs shared with the tab pages: the selected tab and the reloads after the account and settings screens.
package com.dralavia.periodcalendar.newui.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import unnamed.DataRepository

class TabViewModel : ViewModel() {

    /** 0 Today, 1 Calendar, 2 Self-care, 3 Analysis. */
    var currentTab by mutableIntStateOf(0)

    /** Time of the last reload; pages key their effects on it. */
    var refreshTime by mutableLongStateOf(0L)
        private set

    /** After the account screen: the users may have changed (sign-in, restore, switch). */
    fun refreshAccount(context: Context) {
        DataRepository.reloadData(context)
        refreshTime = System.currentTimeMillis()
    }

    /** After the settings: units, language and cycle settings may have changed. */
    fun refreshSettings(context: Context) {
        DataRepository.reloadData(context)
        refreshTime = System.currentTimeMillis()
    }
}
