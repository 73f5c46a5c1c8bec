// What this phone does once the partner server ended a bind: it forgets the bind and the partner's data.
package pn

import android.content.Context
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository

object PartnerHelper {
    @JvmStatic
    fun onUnlinked(context: Context) {
        PartnerRepository.clearPartnerData(context)
        context.deleteDatabase("PC_Partner.db")
        context.deleteDatabase("PC_PILL_Partner.db")
    }
}
