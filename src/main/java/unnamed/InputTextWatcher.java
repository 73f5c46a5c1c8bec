// Text fields of the implant setting screen (ImplantSettingActivity): 1 the name, 0 the reminder text (copied into the pill when saving).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class InputTextWatcher implements TextWatcher {
    private final ImplantSettingActivity activity;
    private final int code;

    public InputTextWatcher(ImplantSettingActivity activity, int code) {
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
        activity.hasReturned = true;
        if (code == 1) {
            activity.pill.setName(s.toString().trim());
        }
    }
}
