// Text fields of the vaginal-ring setting screen: 0 reminder title, 1 reminder message, 2 the ring's name.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;

public final class TitleTextWatcher implements TextWatcher {
    private final VRingSettingActivity activity;
    private final int code;

    public TitleTextWatcher(VRingSettingActivity activity, int code) {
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
        activity.returnedFromSettings = true;
    }
}
