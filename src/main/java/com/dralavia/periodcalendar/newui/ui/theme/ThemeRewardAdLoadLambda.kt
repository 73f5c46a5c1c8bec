/*
 * Starts loading a reward ad for a theme. It logs the theme key, blocks ads, clears the failed
 * flag and installs a RewardAdCallback on AdHolder.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.util.Log
import ads.AdHolder
import com.dralavia.periodcalendar.base.BaseApp
import host.BaseActivity
import logging.AppLogger
import petdata.PetData
import petsettings.PetSettingsViewModel
import petsettings.RewardAdCallback
import petsettings.RewardAdLoadListener
import reward.RewardAdManager

class ThemeRewardAdLoadLambda(
    private val activity: BaseActivity,
    private val pet: PetData,
    private val vm: PetSettingsViewModel
) {
    fun loadRewardAd() {
        AppLogger.logTheme(pet.key)
        vm.setAdAllowed(false)
        vm.adLoadFailed.value = false
        AdHolder.getInstance().callback = RewardAdCallback(activity)
        Log.e("ad_log", "\u6fc0\u52b1\u89c6\u9891 load")
        BaseApp.isRewardAdShowing = false
        // When getInstance returns null, prepare and load are both skipped and ads stay blocked.
        RewardAdManager.getInstance()?.prepare(activity)
        // The listener carries the activity, view model and pet so the load result can act on this
        // theme.
        RewardAdManager.getInstance()?.load(activity, RewardAdLoadListener(activity, vm, pet))
    }
}
