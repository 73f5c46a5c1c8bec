// Text fields of the injection setting screen (InjectionSettingActivity): 1 the name, 0 the reminder text (copied into the pill when saving).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class InjectionTextWatcher implements TextWatcher {
    private final InjectionSettingActivity activity;
    private final int code;

    public InjectionTextWatcher(InjectionSettingActivity activity, int code) {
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
        activity.returnedFromPicker = true;
        if (code == 1) {
            activity.editingPill.setName(s.toString().trim());
        }
    }
}
