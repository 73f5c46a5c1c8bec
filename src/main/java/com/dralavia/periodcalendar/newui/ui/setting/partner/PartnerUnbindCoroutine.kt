/*
 * Asks PartnerRepository to unbind the partner, with reBuild false, using an id built from the
 * Firebase user id and the stored partner uid. The returned flow gets an UnbindResultCollector
 * that holds the loading scope and activity.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity
import com.google.firebase.auth.FirebaseAuth
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import mn.l0_2
import prefs.UserSettings

internal suspend fun partnerUnbindCoroutine(
    activity: ComponentActivity,
    loadingScope: l0_2
) {
    // This is the same hyphen-joined form that partnerLoginResultCoroutine stores. With no
    // signed-in user, the id starts with the hyphen.
    val userId = FirebaseAuth.getInstance().currentUser?.f2().orEmpty() + "-${
        UserSettings.getPartnerUid(activity)
    }"
    val flow = PartnerRepository.getInstance().unbindPartner(
        context = activity,
        userId = userId,
        reBuild = false
    )
    flow.a(UnbindResultCollector(loadingScope = loadingScope, activity = activity))
}
