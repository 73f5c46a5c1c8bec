/*
 * Fills three text states when signed is true: a display name, the text from
 * AuthHelper.formatToday, and a period summary. When signed is false, all three are set to empty.
 * The name comes from either the auth account or the stored user record. The summary uses the last
 * menses date from NotificationPrefs if there is one; otherwise it falls back to a day count
 * computed from the periods list.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import ci.AppSettings
import androidx.compose.runtime.MutableState
import ep.AuthHelper
import fi.NotificationPrefs
import fi.PermissionPrefs
import qp.DeviceInfo
import qp.LocaleUtils
import si.BaseComposeActivity
import kotlin.math.abs

/** Resolves & publishes the user display name and the period summary texts. */
internal class SignInfoLoader(
    private val activity: BaseComposeActivity,
    private val signed: MutableState<Boolean>,
    private val nameState: MutableState<String>,
    private val daysState: MutableState<String>,
    private val infoState: MutableState<String>,
) {
    fun load() {
        if (!signed.value) {
            nameState.value = ""; daysState.value = ""; infoState.value = ""; return
        }
        val user = AppSettings.databaseUtils.loadUser(PermissionPrefs.getUserId(activity), activity, false)
        val authUser = AuthHelper.currentUser()
        // This is true only for a stored user with uid 0 whose stored username, or the string
        // resource used when none exists, is not taken on the device. Such users keep their stored
        // name.
        val isLegacyCloudFirst = user != null &&
            user.uid == 0 &&
            !DeviceInfo.isNameTaken(
                activity,
                AppSettings.databaseUtils.loadUser(user.uid, activity, false)?.username
                    ?: activity.getString(2131886681),
            )
        val name = when {
            // The auth account's display name is used only for a uid 0 user outside that case; a
            // null display name becomes an empty string.
            authUser != null && user != null && user.uid == 0 && !isLegacyCloudFirst ->
                authUser.displayName ?: ""
            user != null -> user.username ?: ""
            else -> ""
        }
        nameState.value = name

        daysState.value = AuthHelper.refresh().let { AuthHelper.formatToday(activity) }

        val last = NotificationPrefs.getLastMenses(activity)
        // A stored value of -1 means no last menses date, so the code falls through to the periods
        // list.
        if (last != -1L) {
            val fmt = AppSettings.dateFormatter.format(activity, last, LocaleUtils.toLocale(PermissionPrefs.getLanguage(activity)))
            infoState.value = "${activity.getString(2131887166)} $fmt"
        } else if (AppSettings.periods(activity).isNotEmpty()) {
            // When there is more than one period and the first start is after today, the count
            // spans from the last start to the first start. Otherwise it spans from the last start
            // to today.
            val days = if (AppSettings.periods(activity).size > 1 && AppSettings.periods(activity)[0].menses_start > AppSettings.dateFormatter.today()) {
                val last2 = AppSettings.periods(activity)[AppSettings.periods(activity).size - 1].menses_start
                abs(AppSettings.dateFormatter.diff(last2, AppSettings.periods(activity)[0].menses_start).toDouble())
            } else {
                val a1 = AppSettings.periods(activity)[AppSettings.periods(activity).size - 1].menses_start
                abs(AppSettings.dateFormatter.diff(a1, AppSettings.dateFormatter.today()).toDouble())
            }
            // abs makes the result independent of the order of the diff arguments. The +1 counts
            // both end days, so a difference of 4 shows 5.
            infoState.value = activity.getString(2131886673, (days.toInt() + 1).toString())
        }
    }
}
