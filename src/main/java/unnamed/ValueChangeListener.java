// The time wheels of the cycle reminder screen: the reminder's hour and minute, shown in the time row; the ring-days wheel of the vaginal-ring screen; the IUD screen's start-date and years wheels (its dates follow).
package unnamed;

import android.text.format.DateFormat;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ValueChangeListener implements ViewBinder.TimeListener, android.widget.NumberPicker.OnValueChangeListener, TimePickerHelper.DateListener {
    private final CycleReminderSettingActivity activity;
    private final int code;

    private final com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring;
    private final String lang;
    private final com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity iud;

    public ValueChangeListener(CycleReminderSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.vring = null;
        this.lang = null;
        this.iud = null;
    }

    /** The IUD setting screen: the start-date wheels and the years-effective wheel. */
    public ValueChangeListener(com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity iud) {
        this.activity = null;
        this.code = 0;
        this.vring = null;
        this.lang = null;
        this.iud = iud;
    }

    @Override
    public void onDateChanged(long date) {
        iud.pill.setStartDate(date);
        iud.hasPendingChanges = true;
        iud.binding.tvStartDate.setText(CycleCalculator.formatDate(iud, date, iud.locale));
        showIudDates();
    }

    private void showIudDates() {
        ViewBinder.showIudDates(iud, iud.pill, iud.binding.tvInstallTime, iud.binding.tvRemoveTime, iud.binding.tvInstallValue, iud.binding.tvRemoveValue);
    }

    /** The ring-days wheel of the vaginal-ring setting screen (lang: the app language, Korean has its own text). */
    public ValueChangeListener(com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring, String lang) {
        this.activity = null;
        this.code = 0;
        this.vring = vring;
        this.lang = lang;
        this.iud = null;
    }

    @Override
    public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
        if (iud != null) {
            iud.pill.setEffectiveValue(newVal);
            iud.hasPendingChanges = true;
            iud.binding.tvRepeat.setText(newVal + " " + PluralText.getRepeatUnitName(newVal, iud));
            iud.binding.tvRepeatUnit.setText(PluralText.getRepeatUnitName(newVal, iud));
            showIudDates();
            return;
        }
        vring.pill.setContinueDays(newVal);
        vring.returnedFromSettings = true;
        String unit = PluralText.getDayUnit(newVal, vring);
        vring.binding.daysCountText.setText(newVal + " " + unit);
        vring.binding.daysUnitText.setText(unit);
        String inserted = vring.getString(R.string.consumed);
        if ("ko".equals(lang)) {
            vring.binding.remindText.setText(newVal + "일 후에 질 링 제거");
        } else {
            int resId = PluralText.getDayStringRes(vring, newVal, R.string.vring_remove_days_one, R.string.vring_remove_days_few, R.string.vring_remove_days_many);
            vring.binding.remindText.setText(inserted + " " + vring.getString(resId, newVal));
        }
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.hour = hour;
        activity.minute = minute;
        activity.showPrompt = true;
        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
        LocaleTextUtil.setTimeText(hour, minute,
                DateFormat.is24HourFormat(activity) ? new SimpleDateFormat("HH:mm", locale) : new SimpleDateFormat("hh:mm aa", Locale.ENGLISH),
                activity.binding.timeText);
    }
}
