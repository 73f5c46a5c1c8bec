// Typing in the cycle reminder's message field marks the message as the user's own.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

public final class TextWatcherAdapter implements TextWatcher {
    private final CycleReminderSettingActivity activity;
    private final int code;

    public TextWatcherAdapter(CycleReminderSettingActivity activity, int code) {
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
        if (activity.binding.describeInput.hasFocus()) {
            activity.describeChanged = true;
            activity.showPrompt = true;
        }
    }
}
