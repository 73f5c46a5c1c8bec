// Touches on the text fields of the new-UI password setting screen (0 answer, 1 password, 2 repetition, 3 e-mail, 4 own question): the keyboard comes up, so the question wheel closes.
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;

public final class PasswordTouchListener implements View.OnTouchListener {
    private final PasswordSettingActivity activity;
    private final int code;

    public PasswordTouchListener(PasswordSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.binding.rlQuestionPicker.getVisibility() == View.VISIBLE) {
            activity.binding.rlQuestionPicker.setVisibility(View.GONE);
            activity.binding.viewLine.setVisibility(View.GONE);
        }
        return false;
    }
}
