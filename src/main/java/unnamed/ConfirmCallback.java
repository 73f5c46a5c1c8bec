// "Keep it" for an unusual period length: the typed length is saved as the fixed one.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class ConfirmCallback implements DialogInterface.OnClickListener {
    private final PeriodLengthSettingActivity activity;
    private final int length;
    private final int code;

    public ConfirmCallback(PeriodLengthSettingActivity activity, int length, int code) {
        this.activity = activity;
        this.length = length;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.cycleLength = length;
        activity.saveFixedLength(length);
    }
}
