// The time wheels of the cycle reminder screen: the reminder's hour and minute, shown in the time row.
package unnamed;

import android.text.format.DateFormat;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ValueChangeListener implements ViewBinder.TimeListener {
    private final CycleReminderSettingActivity activity;
    private final int code;

    public ValueChangeListener(CycleReminderSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.hour = hour;
        activity.minute = minute;
        activity.showPrompt = true;
        Locale locale = DebugLog.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute,
                DateFormat.is24HourFormat(activity) ? new SimpleDateFormat("HH:mm", locale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                activity.binding.timeText);
    }
}
