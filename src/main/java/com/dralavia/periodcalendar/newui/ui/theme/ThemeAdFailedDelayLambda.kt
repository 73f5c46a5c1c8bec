/*
 * Waits one second after an ad failure, then allows ads again on the view model. Only while the
 * activity passes ActivityChecker.castOrFinish and adReady is true does it go on, either counting
 * the attempt in NotificationPrefs or handing off to ThemeAdFailedShowLambda.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import petdata.PetData
import petsettings.PetSettingsViewModel
import prefs.NotificationPrefs
import uiutil.ActivityChecker

class ThemeAdFailedDelayLambda(
    private val activity: Activity,
    private val vm: PetSettingsViewModel,
    private val pet: PetData
) {
    suspend fun run() {
        delay(1000)
        vm.setAdAllowed(true)
        if (ActivityChecker.castOrFinish(activity) && vm.adReady.value) {
            val showCount = NotificationPrefs.getAdShowCount(activity)
            // From the third failure on, the theme is applied without the ad
            if (showCount >= 2) {
                (activity as LifecycleOwner).lifecycleScope.launch {
                    ThemeAdFailedShowLambda(activity, vm, pet).run()
                }
            } else {
                // Stored counts 0 and 1 become 1 and 2, so the run that reads 2 takes the launch
                // branch instead.
                NotificationPrefs.setAdShowCount(showCount + 1, activity)
            }
        }
    }
}
