// Runs when a setting screen's window changes size: lets the screen's list lay its rows out again for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity;

public final class DimensionHandler implements Function1<Object, Unit> {
    private final Object owner;
    private final int code;

    public DimensionHandler(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (owner instanceof LanguageSettingActivity) {
            LanguageSettingActivity activity = (LanguageSettingActivity) owner;
            if (activity.binding.recyclerView.getAdapter() != null) {
                activity.binding.recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (owner instanceof GeneralSettingActivity) {
            ((GeneralSettingActivity) owner).buildItems();
        }
        return Unit.INSTANCE;
    }
}
