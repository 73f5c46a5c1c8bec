// The keyboard's done key on the new-UI password lock screen checks the password as the OK button does.
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.InputPasswordActivity;

public class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    private final Object owner;
    private final int code;

    public PasswordEditorActionListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (code == 0 && owner instanceof InputPasswordActivity
                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            PasswordLockClickListener.checkPassword((InputPasswordActivity) owner);
        }
        return false;
    }
}
