/*
 * On confirm, stores the inviter id and uid for the chosen user in partner preferences, opens the
 * partner binding page and logs the click. The selected index must lie inside the user list, or
 * the lookup throws.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.google.firebase.auth.FirebaseAuth
import com.dralavia.periodcalendar.model_compat.UserCompat

import analytics.EventLogger

import prefs.PartnerPreferences

/**
 * Class for different user confirm callback
 */
internal class ConfirmUserCallback(
    private val context: Context,
    private val navigator: NavHostController,
    private val users: MutableState<ArrayList<UserCompat>>,
    private val selectedIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val user = FirebaseAuth.getInstance().currentUser
        // The id is the signed-in user's f2() value, a dash, then the chosen uid; with no
        // signed-in user only the dash and uid remain, e.g. uid 7 gives -7.
        val id = (user?.f2() ?: "") + "-" + users.getUserList()[selectedIndex.getSelectedIndex()].uid
        PartnerPreferences.setInviterId(context, id)
        PartnerPreferences.setInviterUid(context, users.getUserList()[selectedIndex.getSelectedIndex()].uid)
        navigator.navigate("PartnerBindingPage")
        EventLogger.getInstance().logEvent(context, "partnermode_inviter", "click_multiuserpop_comfirm", "")
    }
}
