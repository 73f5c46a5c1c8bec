// The reminder time wheels of the contraceptive patch setting screen (PatchSettingActivity): the time goes into the patch and its row.
package unnamed;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;

public final class TimeSelectListener implements ViewBinder.TimeListener {
    private final PatchSettingActivity activity;
    private final int code;

    public TimeSelectListener(PatchSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.patch.setHour(hour);
        activity.patch.setMinute(minute);
        activity.dataChanged = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute, DateFormat.is24HourFormat(activity)
                ? new SimpleDateFormat("HH:mm", locale)
                : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH), activity.binding.timeText);
    }
}
