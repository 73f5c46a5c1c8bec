// Base of the new-UI settings list: back through onBack, the theme refresh and the shared partner-binding events.
package settingbase

import com.dralavia.periodcalendar.BaseActivity

open class BaseSettingActivity : BaseActivity() {

    /** Partner binding events reach the open settings screen through this. */
    val partnerBindManager: partner.PartnerBindManager
        get() = partner.PartnerBindManager

    open fun onBack() {
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBack()
    }

    /** A new theme was chosen: the status bar takes its colour. */
    fun updateTheme() {
        updateStatusBar()
    }
}
