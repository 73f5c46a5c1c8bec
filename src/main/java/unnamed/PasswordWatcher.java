// Watches the password (0) and its repetition (1) on the new-UI password setting screen: keeps the last text in the given holder and redraws the save button.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;

public final class PasswordWatcher implements TextWatcher {
    private final PasswordSettingActivity activity;
    private final String[] holder;
    private final int code;

    public PasswordWatcher(PasswordSettingActivity activity, String[] holder, int code) {
        this.activity = activity;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        holder[0] = s.toString();
        activity.updateSaveButton();
    }
}
