// The reminder time wheels of the contraceptive pill setting screen (PillSettingActivity): the time goes into the pill and its row.
package unnamed;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class TimeSetCallback implements ViewBinder.TimeListener {
    private final PillSettingActivity activity;
    private final int code;

    public TimeSetCallback(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.editingPill.setHour(hour);
        activity.editingPill.setMinute(minute);
        activity.dataChanged = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute, DateFormat.is24HourFormat(activity)
                ? new SimpleDateFormat("HH:mm", locale)
                : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH), activity.binding.timeText);
    }
}
