/*
 * Fills the sign view's name, sign-in date and day-count text from the account, the local user
 * record, preferences and the period list. It expects signed to be set beforehand, as
 * SignViewBitmapLoader does.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import account.AccountManager
import base.BaseActivity
import com.dralavia.periodcalendar.R
import common.AppContext
import d1.k1_2
import helper.LocaleHelper
import helper.UserNameHelper
import utils.PetUtil
import utils.PrefsUtil
import kotlin.math.abs

internal suspend fun SignViewInfoLoader(context:BaseActivity,signed:k1_2<Boolean>,name:k1_2<String>,date:k1_2<String>,day_text:k1_2<String>) {

    // When not signed in, all three texts are cleared so earlier values never linger.
    if (!signed.value) {

        name.value = ""

        date.value = ""

        day_text.value = ""
        return
    }

    val user_compat = AppContext.database.getUser(PetUtil.getCurrentUid(context),context,false)

    val sign_user = AccountManager.currentUser()

    // True only for uid 0 whose stored username differs from the default. A null username counts
    // as the default_name string.
    val name_invalid = user_compat != null && user_compat.uid == 0 && !UserNameHelper.isDefaultName(
        context,AppContext.database.getUser(user_compat.uid,context,false)?.username  ?: context.getString(R.string.default_name)
    )

    // The account display name is used only for uid 0 still carrying the default name. Otherwise
    // the local username is used, or an empty string if it is null.
    name.value = if (sign_user != null && user_compat != null && user_compat.uid == 0 && !name_invalid) {
        sign_user.displayName ?: ""
    } else if (user_compat != null) {
        user_compat.username ?: ""
    } else {
        ""
    }

    AccountManager.getInstance()
    date.value = AccountManager.getSignInDate(context)


    val test_end_day = PrefsUtil.getTestEndDay(context)

    // A value of -1 means no test end day is stored. Any other value shows that date and skips the
    // period count.
    if (test_end_day != -1L) {
        val locale = LocaleHelper.getLocale(PetUtil.getLanguage(context),context)
        day_text.value = context.getString(R.string.s_day_pure) + " " + AppContext.dateHelper.formatDate(context,test_end_day,locale)
        return
    }

    // With no periods, day_text keeps whatever value it already had.
    if (AppContext.getPeriods(context).isEmpty()) {
        return
    }

    // day count between the last and the first period start, or up to today
    if (AppContext.getPeriods(context).size > 1 && AppContext.getPeriods(context)[0].menses_start > AppContext.dateHelper.today()) {
        abs(AppContext.dateHelper.daysBetween(AppContext.getPeriods(context)[AppContext.getPeriods(context).size - 1].menses_start, AppContext.getPeriods(context)[0].menses_start).toDouble()).also { gap ->
            day_text.value = context.getString(R.string.day_gap, ((gap.toInt() + 1)).toString())
        }
    } else {
        abs(AppContext.dateHelper.daysBetween(AppContext.getPeriods(context)[AppContext.getPeriods(context)
            .size - 1].menses_start,AppContext.dateHelper.today()).toDouble()).also { gap ->
            day_text.value = context.getString(R.string.day_gap, ((gap.toInt() + 1)).toString())
        }

    }
    return
}
