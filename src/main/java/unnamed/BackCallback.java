// Back on the account page V2: the page closes through finishPage (which may open the restored data).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2;

public final class BackCallback implements Runnable {
    private final SyncSettingActivityV2 activity;
    private final int code;

    public BackCallback(SyncSettingActivityV2 activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.finishPage();
    }
}
