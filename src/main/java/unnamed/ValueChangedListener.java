// The day wheel of the cycle reminder screen: how many days before (or after) the event the reminder comes; also the question wheel of the password setting screen.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

public final class ValueChangedListener implements NumberPicker.OnValueChangeListener {
    private final CycleReminderSettingActivity activity;
    private final int code;
    private final com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity passwordPage;

    public ValueChangedListener(CycleReminderSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.passwordPage = null;
    }

    /** The security question wheel of the password setting screen (code 5). */
    public ValueChangedListener(com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity page, int code) {
        this.activity = null;
        this.code = code;
        this.passwordPage = page;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (passwordPage != null) {
            passwordPage.questionIndex = newVal;
            passwordPage.binding.keyButton2OrQuestionText.setText(passwordPage.questions[newVal]);
            passwordPage.binding.rootOrCustomQuestionLayout.setVisibility(newVal == passwordPage.questions.length - 1 ? android.view.View.VISIBLE : android.view.View.GONE);
            passwordPage.updateSaveButton();
            return;
        }
        activity.day = newVal;
        activity.showPrompt = true;
        if (activity.model == 64) {
            activity.binding.dayTitleText.setText(PluralText.formatInputDayTitle(newVal, activity));
        } else {
            activity.binding.dayTitleText.setText(activity.getString(PluralText.pickPluralRes(activity, newVal, R.string.days_before_one, R.string.days_before, R.string.days_before_2), newVal));
        }
        activity.binding.dayDescText.setText(PluralText.formatDayDescription(newVal, activity));
        if (!activity.describeChanged) {
            // The default message names the day count, so it follows the wheel.
            activity.describe = "";
            activity.setDefaultDescribe();
            activity.binding.describeInput.setText(activity.describe);
            activity.describeChanged = false;
        }
    }
}
