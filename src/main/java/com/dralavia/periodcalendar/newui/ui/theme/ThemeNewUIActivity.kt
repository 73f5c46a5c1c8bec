/*
 * Hosts the Compose theme screen and passes it the theme id taken from the launching intent. A
 * partner broadcast receiver is registered in onResume only when the partner feature is enabled
 * and bound. It is unregistered in onPause or onDestroy. Because the nullable partnerReceiver
 * field is cleared before each unregister, a receiver is never unregistered twice. Destroying the
 * screen clears the theme cache and the pending analytics theme, and sets BaseApp.themeChanged.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.base.BaseApp
import unnamed.Analytics
import unnamed.BaseComposeActivity
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerReceiver
import unnamed.PartnerReceiverCallback
import unnamed.PartnerRepository
import unnamed.PartnerSettings
import unnamed.ResourceUtil
import unnamed.ThemeCache
import unnamed.ThemeContent
import unnamed.ViewClickBinder

class ThemeNewUIActivity : BaseComposeActivity() {

    private var partnerReceiver: PartnerReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the extra is ignored and an empty id is passed, so the requested theme is
        // only applied on the first launch.
        val targetTheme = if (savedInstanceState == null) {
            Analytics.pendingTheme = null
            intent.getStringExtra(EXTRA_TARGET_THEME) ?: ""
        } else ""
        setContent {
            ThemeAndPetPage(androidx.navigation.compose.rememberNavController(), targetTheme, androidx.lifecycle.viewmodel.compose.viewModel())
        }
    }

    override fun onDestroy() {
        partnerReceiver?.let {
            partnerReceiver = null
            unregisterReceiver(it)
        }
        super.onDestroy()
        ThemeCache.clear()
        Analytics.pendingTheme = null
        BaseApp.themeChanged = true
    }

    override fun onPause() {
        partnerReceiver?.let {
            partnerReceiver = null
            unregisterReceiver(it)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (partnerReceiver == null && ResourceUtil.isPartnerEnabled(this) && PartnerSettings.isPartnerBound(this)) {
            val r = PartnerRepository.getPartnerInfo(this)
            val receiver = PartnerReceiver().apply {
                setListener(PartnerReceiverCallback(26, this@ThemeNewUIActivity, r))
            }
            val filter = IntentFilter().apply {
                addAction("partner_bind_from_a")
                addAction("partner_bind_from_b")
                addAction("partner_bind_from_a_logout")
                addAction("partner_bind_from_b_logout")
            }
            // Not exported, so the four partner actions are only received from within the app or
            // the system.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            partnerReceiver = receiver
        }
        ViewClickBinder.bind(this@ThemeNewUIActivity)
    }

    companion object {
        const val EXTRA_TARGET_THEME = "target_theme"
    }
}
