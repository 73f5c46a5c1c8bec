// The reminder time wheels of the implant setting screen (ImplantSettingActivity): the time goes into the pill and its row.
package unnamed;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class ImplantTimeListener implements ViewBinder.TimeListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public ImplantTimeListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.pill.setHour(hour);
        activity.pill.setMinute(minute);
        activity.hasReturned = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute, DateFormat.is24HourFormat(activity)
                ? new SimpleDateFormat("HH:mm", locale)
                : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH), activity.binding.timeText);
    }
}
