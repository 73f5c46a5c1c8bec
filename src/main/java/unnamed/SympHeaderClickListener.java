// Top bar buttons of the symptom list setting page: 0 back, 1 done; both leave it, as each switch is saved at once.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.SympSettingActivity;

public final class SympHeaderClickListener implements View.OnClickListener {
    private final SympSettingActivity activity;
    private final int code;

    public SympHeaderClickListener(SympSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        activity.back();
    }
}
