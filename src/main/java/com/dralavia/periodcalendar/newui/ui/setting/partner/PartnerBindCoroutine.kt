/*
 * Requests partner information from PartnerRepository for the current Firebase user, in the app's
 * partner language, and hands the returned flow a PartnerBindingResponseCollector that writes into
 * the caller's name and days states.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import com.google.firebase.auth.FirebaseAuth
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import tools.LanguageUtils
import w0.s1_2

internal suspend fun partnerBindCoroutine(
    activity: ComponentActivity,
    secondaryName: s1_2<String>,
    remainingDays: s1_2<Int>
) {
    val flow = PartnerRepository.getInstance().getPartnerInfo(
        activity,
        FirebaseAuth.getInstance().currentUser?.f2().orEmpty(),
        LanguageUtils.getPartnerLanguage(activity),
    )
    flow.a(
        PartnerBindingResponseCollector(
            activity = activity,
            nameState = secondaryName,
            daysState = remainingDays
        )
    )
}
