/*
 * Shows the new-user guide in Compose and reruns the GoalViewModel update whenever the observer
 * registry signals a change. It also moves an incoming partner code into storage. onCreate
 * registers the listener before setting content, and onDestroy unregisters it. An update is
 * skipped until both navController and viewModel hold values. The partner code comes from the
 * intent extra, or from the pending code in app config if the extra is absent, and is saved only
 * when findPartners returns no partners.
 */
package com.dralavia.periodcalendar.newui.ui.newuser

import am.GuideContent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import bq.ObserverRegistry
import ci.AppConfig
import ci.AppSettings
import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ml.GoalViewModel
import unnamed.BaseComposeActivity
import zk.PartnerCodeHelper

class NewUserGuideActivity : BaseComposeActivity() {
    companion object {
        const val NO_STEP: Int = 0
    }

    var listener: ObserverRegistry.Listener? = null
    var viewModel: GoalViewModel? = null
    var navController: NavHostController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val updateListener = object : ObserverRegistry.Listener {
            override fun onUpdate() {
                // Uses the main dispatcher because the nav controller is driven from here; the job
                // belongs to lifecycleScope, so it is cancelled with the activity.
                lifecycleScope.launch(Dispatchers.Main) {
                    val controller = navController
                    if (controller != null) {
                        val model = viewModel
                        if (model != null) {
                            model.update(controller, false)
                            GoalViewModel.notifyUpdated(this@NewUserGuideActivity)
                        }
                    }
                }
            }
        }
        this.listener = updateListener
        ObserverRegistry.instance.get().register(updateListener)
        setContent {
            GuideContent(this)
        }
        var stringExtra = intent.getStringExtra("partnerCode")
        val configHolder = AppConfig.holder
        if (stringExtra == null || stringExtra.length == 0) {
            stringExtra = configHolder.get().pendingPartnerCode
        }
        // Ends early when no code was found or when any partner is already stored, so an existing
        // partner is never replaced.
        if (stringExtra == null || stringExtra.length == 0 || !AppSettings.databaseUtils.findPartners(this, "", true).isEmpty()) {
            return
        }
        PartnerCodeHelper.save(this, stringExtra)
        // Clears the pending code so it is used only once; it is cleared even when the code came
        // from the intent.
        configHolder.get().pendingPartnerCode = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        val listener = this.listener
        if (listener != null) {
            ObserverRegistry.instance.get().unregister(listener)
        }
    }
}
