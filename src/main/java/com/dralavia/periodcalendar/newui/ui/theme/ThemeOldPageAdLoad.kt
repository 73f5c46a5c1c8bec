/*
 * Closes the pet page's dialogs, registers a RewardAdCallback for the activity, then has
 * RewardAdManager load and show a rewarded ad whose listener gets the page and pet.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import adholder.AdCallbackHolder
import ads.RewardAdManager
import android.app.Activity
import android.util.Log
import com.dralavia.periodcalendar.base.BaseApp
import logging.AppLogger
import pet.PetData
import petpage.PetPageState
import petpage.RewardAdCallback
import petpage.RewardAdListener

fun loadRewardAd(activity: Activity, petData: PetData, petPage: PetPageState) {
    AppLogger.logPet(petData.id)
    petPage.setDialogShowing(false)
    petPage.unlockDialogVisible.value = false
    AdCallbackHolder.getInstance().callback = RewardAdCallback(activity)
    Log.e("ad_log", "激励视频 load")
    BaseApp.isAdShowing = false
    // 提前加载奖励广告
    val cls = RewardAdManager.getInstance()
    // getInstance() may return null, and each safe call then skips its step, so nothing loads or
    // shows.
    cls?.load(activity)
    val cls2 = RewardAdManager.getInstance()
    cls2?.show(activity, RewardAdListener(activity, petPage, petData))
}
