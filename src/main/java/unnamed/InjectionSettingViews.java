// The interval row of the injection setting screen: the count and its unit word (days or weeks).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;
import com.dralavia.periodcalendar.pill.PillInjection;

final class InjectionSettingViews {
    static void showInterval(InjectionSettingActivity activity) {
        PillInjection pill = activity.editingPill;
        String unit = pill.getUnit() == 0 ? CommonUtils.getDayUnitText(pill.getWeek(), activity)
                : CommonUtils.getWeekUnitText(pill.getWeek(), activity);
        activity.binding.repeatText.setText(pill.getWeek() + " " + unit);
    }
}
