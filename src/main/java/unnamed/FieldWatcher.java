// Watches the e-mail (0), own question (1) and answer (2) fields of the new-UI password setting screen and redraws its save button.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;

public final class FieldWatcher implements TextWatcher {
    private final PasswordSettingActivity activity;
    private final int code;

    public FieldWatcher(PasswordSettingActivity activity, int code) {
        this.activity = activity;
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
        activity.updateSaveButton();
    }
}
