/*
 * Handles a Boolean read under the key PartnerLoginPage from entry.i(). If a Firebase user is
 * signed in and exactly one local user exists, it stores the partner ids and navigates to
 * PartnerBindingPage. With several or no local users, it requests the choose-user dialog instead.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import c7.i_2
import c7.t_2
import com.google.firebase.auth.FirebaseAuth
import db.LocaleUtil
import prefs.AppPreferences
import w0.s1_2

internal suspend fun partnerLoginResultCoroutine(
    entry: i_2?,
    activity: ComponentActivity,
    navController: t_2,
    showChooseUserDialog: s1_2<Boolean>
) {
    if (entry == null) return
    val loginResult = entry.i()
        ?.e<Boolean>("PartnerLoginPage")
    // Only whether a value exists matters here; a false result is handled the same way as true.
    loginResult ?: return

    if (FirebaseAuth.getInstance().currentUser != null) {
        val users = LocaleUtil.userDao
            .getUsers(activity, "", true)

        if (users.size == 1) {
            val userId = FirebaseAuth.getInstance()
                .currentUser?.f2().orEmpty()
            val partnerUserId = users[0].uid
            // The id joins the Firebase user id and the local uid with a hyphen, so abc and 7 give
            // abc-7.
            AppPreferences.setPartnerUserId(activity, "$userId-$partnerUserId")
            AppPreferences.setPartnerUid(activity, partnerUserId)
            navController.O("PartnerBindingPage")
        } else {
            setShowChooseUserDialog(showChooseUserDialog, true)
        }
    }

    // Reached whether or not a user was signed in, so the key is always passed to f once it has
    // been handled.
    entry.i().f("PartnerLoginPage")
}
