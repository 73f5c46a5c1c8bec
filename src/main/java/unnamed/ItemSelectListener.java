// Time wheels of the IUD setting screen: the reminder's hour and minute, shown in the time row.
package unnamed;

import android.text.format.DateFormat;

import com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ItemSelectListener implements ViewBinder.TimeListener {
    private final IUDSettingActivity activity;
    private final int code;

    public ItemSelectListener(IUDSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.pill.setHour(hour);
        activity.pill.setMinute(minute);
        activity.hasPendingChanges = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute,
                DateFormat.is24HourFormat(activity) ? new SimpleDateFormat("HH:mm", locale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                activity.binding.tvTime);
    }
}
