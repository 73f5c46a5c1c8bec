// Outcome of the notification-permission request on the partner notification page: granted turns the page's switch on (variant 0 after the system settings, 1 after the runtime request).
package unnamed

import com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch.PartnerNotiSwitchActivity

class PartnerNotiSwitchCallback(
    private val activity: PartnerNotiSwitchActivity,
    private val variant: Int
) : NotificationPermissionHelper.Callback {
    override fun onResult(granted: Boolean) {
        LogUtils.log(4, "partner notification permission ($variant): $granted", "partner_log")
        if (granted) {
            PartnerMidnightTrigger.setSwitch(activity, activity.switchType, true)
            PartnerNotiSwitchContent.changed.value = System.currentTimeMillis()
        }
    }
}
