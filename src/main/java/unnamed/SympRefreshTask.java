// Redraws the rows of the symptom list setting page from the stored settings.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.general.SympSettingActivity;

public final class SympRefreshTask implements Runnable {
    private final SympSettingActivity activity;
    private final int code;

    public SympRefreshTask(SympSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.refreshList();
    }
}
