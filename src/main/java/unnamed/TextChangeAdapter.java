// Text fields of the contraceptive pill setting screen (PillSettingActivity): 0 the name (also shown in the title), 1 the reminder text.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class TextChangeAdapter implements TextWatcher {
    private final PillSettingActivity activity;
    private final int code;

    public TextChangeAdapter(PillSettingActivity activity, int code) {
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
        if (code == 0) {
            activity.editingPill.setName(s.toString().trim());
        }
    }
}
