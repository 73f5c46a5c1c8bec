// Delayed steps of the new-UI PIN setting screen: 0 show the keyboard for the e-mail field, 1 close (back), 2 close after saving.
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PinSettingActivity;

public class PinDelayedRunnable implements Runnable {
    private final PinSettingActivity activity;
    private final int code;

    public PinDelayedRunnable(PinSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(activity.binding.emailEdit, 0);
            }
        } else {
            activity.finish();
        }
    }
}
