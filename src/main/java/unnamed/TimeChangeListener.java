// Time wheels of the vaginal-ring setting screen: the reminder's hour and minute, shown in the time row.
package unnamed;

import android.text.format.DateFormat;

import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeChangeListener implements ViewBinder.TimeListener {
    private final VRingSettingActivity activity;

    public TimeChangeListener(VRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.pill.setHour(hour);
        activity.pill.setMinute(minute);
        activity.returnedFromSettings = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute,
                DateFormat.is24HourFormat(activity) ? new SimpleDateFormat("HH:mm", locale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                activity.binding.timeText);
    }
}
