// Text fields of the IUD setting screen: 0 the insertion message, 1 the check/removal message, 2 the IUD's name.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity;

public final class TextWatcherListener implements TextWatcher {
    private final IUDSettingActivity activity;
    private final int code;

    public TextWatcherListener(IUDSettingActivity activity, int code) {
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
        String text = s.toString();
        if (code == 2) {
            activity.pill.setName(text.trim());
        } else if (code == 0) {
            activity.pill.setDescribe(text);
        } else {
            activity.pill.setRemoveTip(text);
        }
        activity.hasPendingChanges = true;
    }
}
