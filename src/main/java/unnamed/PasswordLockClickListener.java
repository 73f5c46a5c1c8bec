// Taps of the new-UI password lock screen: 0 clear the field, 1 check the password, 2 answer the security question instead, 3 have the password e-mailed.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.InputAnswerActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.InputPasswordActivity;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class PasswordLockClickListener implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public PasswordLockClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof InputPasswordActivity) {
            InputPasswordActivity activity = (InputPasswordActivity) owner;
            switch (code) {
                case 0:
                    activity.binding.passwordInput.setText("");
                    break;
                case 1:
                    checkPassword(activity);
                    break;
                case 2:
                    hideKeyboard(activity, v);
                    openAnswer(activity);
                    break;
                case 3:
                    hideKeyboard(activity, v);
                    activity.showForgetPassword();
                    break;
                default:
                    break;
            }
        }
    }

    /** Compares the typed password with the user's: a match unlocks, the third miss opens the security question. */
    static void checkPassword(InputPasswordActivity activity) {
        activity.retryCount++;
        String input = activity.binding.passwordInput.getText().toString();
        if (activity.user == null) {
            activity.user = AppContext2.preferences.getUser(LanguageUtil.getCurrentUid(activity), activity, false);
        }
        String password = activity.user == null ? null : activity.user.getPassword();
        if (password == null || !password.equals(input)) {
            ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
            if (activity.retryCount >= 3) {
                openAnswer(activity);
            }
        } else {
            hideKeyboard(activity, activity.binding.passwordInput);
            activity.handleResult(true);
        }
        activity.binding.passwordInput.setText("");
    }

    /** The security-question screen; a right answer comes back with RESULT_OK on request code 1. */
    private static void openAnswer(InputPasswordActivity activity) {
        activity.startActivityForResult(new Intent(activity, InputAnswerActivity.class), 1);
    }

    private static void hideKeyboard(InputPasswordActivity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
