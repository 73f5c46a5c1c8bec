// Text fields of the "other medicine" setting screen (CommonSettingActivity): 1 the name, 0 the reminder text (copied into the pill when saving).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;

public final class SettingTextWatcher implements TextWatcher {
    private final CommonSettingActivity activity;
    private final int code;

    public SettingTextWatcher(CommonSettingActivity activity, int code) {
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
        activity.modified = true;
        if (code == 1) {
            activity.currentPill.setName(s.toString().trim());
        }
    }
}
