/*
 * Copies the page's current theme index into the shared scrollTo reference, which scrollPetToIndex
 * reads later.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import petpage.PetPageState
import kotlin.jvm.internal.Ref

fun storePetIndex(scrollTo: Ref.IntRef, petPage: PetPageState, activity: Activity) {
    scrollTo.element = petPage.currentThemeIndex(activity)
}
