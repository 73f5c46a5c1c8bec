// Text fields of the contraceptive patch setting screen (PatchSettingActivity): 1 the name, 0 the reminder text (copied into the patch when saving).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;

public final class TextChangeListener implements TextWatcher {
    private final PatchSettingActivity activity;
    private final int code;

    public TextChangeListener(PatchSettingActivity activity, int code) {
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
        activity.dataChanged = true;
        if (code == 1) {
            activity.patch.setName(s.toString().trim());
        }
    }
}
