// The partner's daily notice, run after midnight: when this phone shares its cycle (A) and the period-beginning alert is on, the partner is told through the partner server that the period begins today or tomorrow.
package unnamed

import android.content.Context
import app.cache.PeriodCache
import com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch.PartnerNotiSwitchActivity
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import ii.DatabaseConfig
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object PartnerMidnightTrigger {
    /** Whether the partner notice of [type] (the reminder list's partner switch) is on; 1 and 2 by default. */
    @JvmStatic
    fun isSwitchOn(context: Context, type: Int): Boolean = PartnerSwitchHelper.getSwitchState(type, context) ?: (type != 3)

    @JvmStatic
    fun setSwitch(context: Context, type: Int, on: Boolean) = PartnerSwitchHelper.setSwitchState(type, on, context)

    @JvmStatic
    fun run(context: Context) {
        if (!DatabaseConfig.hasPartnerA(context) || DatabaseConfig.isUnbindByPartner(context)) return
        if (!isSwitchOn(context, PartnerNotiSwitchActivity.TYPE_BEGINNING_ALERT)) return
        val partnerId = DatabaseConfig.getPartnerPrefs(context).getString("bind_user_id", "") ?: ""
        if (partnerId.isEmpty()) return
        PeriodCache.getInstance().update(context, false)
        val days = try {
            JSONObject(PeriodCache.getInstance().getCachedData(context)).optInt("next_period_days", -1)
        } catch (e: Exception) {
            -1
        }
        if (days != 0 && days != 1) return
        val message = JSONObject().put("type", "partner_period_beginning").put("days", days)
        runBlocking {
            val sent = runCatching {
                PartnerRepository.instance.uploadPartnerJson(context, partnerId, "", "", message).firstOrNull()
            }.getOrNull() == true
            LogUtils.log(4, "partner period notice (in $days days) sent: $sent", "partner_log")
        }
    }
}
