/*
 * A partner notification switch screen, drawn in Compose inside a ComposeView that is set up with
 * banner ads turned off. onCreate reads the switch type from the intent before it sets the
 * content, and then logs a page event. When the notification permission is missing,
 * requestNotificationPermission either opens the system settings or starts a permission request,
 * each with its own callback variant.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch

import android.os.Bundle

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView

import unnamed.BasePermissionActivity
import unnamed.NotificationPermissionHelper
import unnamed.PageEvents
import unnamed.PartnerNotiSwitchCallback
import unnamed.PartnerNotiSwitchContent

class PartnerNotiSwitchActivity : BasePermissionActivity() {

    lateinit var composeView: ComposeView
    /**
     * Holds TYPE_BEGINNING_ALERT until initData reads the intent extra.
     */
    var switchType: Int = TYPE_BEGINNING_ALERT

    override fun setTAG() {
        TAG = "PartnerNotiSwitchActivity"
    }

    override fun initData() {
        switchType = intent.getIntExtra(SWITCH_TYPE, TYPE_BEGINNING_ALERT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dontLoadBannerAd = true
        composeView = ComposeView(this)
        setContentViewCustom(composeView, true)

        // This runs after the view is attached and before setContent, so switchType already holds
        // the intent value when the content is composed.
        initData()

        composeView.setContent {
            val composable = PartnerNotiSwitchContent(this, 0)
            composable.invoke(currentComposer, 0)
        }
        PageEvents.onCreate(this, "notification")
    }

    override fun requestNotificationPermission(goSettings: Boolean) {
        // Returns early once the activity is finishing or destroyed, so no settings screen or
        // prompt opens over a closing screen.
        if (isFinishing || isDestroyed) {
            return
        }
        NotificationPermissionHelper.ensureInitialized()
        if (!NotificationPermissionHelper.isGranted()) {
            // When goSettings is true, the user goes to system settings; otherwise the permission
            // request flow runs, each path with a different callback variant.
            if (goSettings) {
                NotificationPermissionHelper.openSettings(this, PartnerNotiSwitchCallback(this, 0))
            } else {
                NotificationPermissionHelper.request(
                    28,
                    PartnerNotiSwitchCallback(this, 1),
                    null,
                    this,
                    false,
                    false
                )
            }
        }
    }

    companion object {
        const val SWITCH_TYPE = "switch_type"
        const val TYPE_BEGINNING_ALERT = 1
    }
}
