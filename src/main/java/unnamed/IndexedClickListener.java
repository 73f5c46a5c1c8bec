// Keys of the new-UI PIN lock: 2 delete, 3 cancel (clear), 4 forgot PIN; every other key types the digit it shows, and the fourth digit is checked.
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.InputPinNewActivity;

public class IndexedClickListener implements View.OnClickListener {
    private final InputPinNewActivity activity;
    private final int code;

    public IndexedClickListener(InputPinNewActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (code == 4) {
            activity.showForgetPassword();
            return;
        }
        if (code == 2) {
            if (activity.pinLength > 0) {
                activity.enteredPin = activity.enteredPin.substring(0, activity.enteredPin.length() - 1);
                activity.pinLength--;
            }
        } else if (code == 3) {
            activity.enteredPin = "";
            activity.pinLength = 0;
        } else if (activity.pinLength < 4) {
            activity.enteredPin += ((TextView) v).getText().toString();
            activity.pinLength++;
        }
        activity.updateIndicators();
        if (activity.pinLength == 4) {
            InputPinNewActivity.verifyPassword(activity);
        }
    }
}
