// The average type picked for the period length: list position 0 last month, 1 last 3 months, 2 last 6 months, 3 smart.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int code;

    public ItemClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner instanceof PeriodLengthSettingActivity) {
            PeriodLengthSettingActivity a = (PeriodLengthSettingActivity) owner;
            int type = which == 0 ? 0 : which == 1 ? 3 : which == 2 ? 2 : 1;
            a.selectedOption = which;
            AppContext2.setPeriodLengthType(type, a);
            a.hasChanges = true;
            a.initView();
        }
    }
}
