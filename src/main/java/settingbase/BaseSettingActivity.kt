// Base of the new-UI settings list: one tap at a time (enableBtn), back through onBack, and the shared partner-binding events.
package settingbase

import com.dralavia.periodcalendar.BaseActivity

open class BaseSettingActivity : BaseActivity() {

    /** Partner binding events reach the open settings screen through this. */
    val partnerBindManager: partner.PartnerBindManager
        get() = partner.PartnerBindManager

    /** Ignores further taps until the screen resumes (a row opens one screen only). */
    fun enableBtn() {
        mOnButtonClicked = true
    }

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
