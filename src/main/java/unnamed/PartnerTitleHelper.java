// Title of each partner notification switch of the reminder list.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.R;

public final class PartnerTitleHelper {
    public static int getTitleRes(int id, Context context) {
        switch (id) {
            case 1:
                return R.string.partner_switch_period;
            case 2:
                return R.string.partner_switch_fertile;
            default:
                return R.string.partner_switch_mood;
        }
    }
}
