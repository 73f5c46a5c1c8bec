// Clicks of setting rows and buttons; the action depends on the screen and the code the row was made with.
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;
import com.dralavia.periodcalendar.setting.MoodSettingActivity;
import com.dralavia.periodcalendar.setting.SymptomAndMoodActivity;

public final class SettingClickListener implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public SettingClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof GeneralSettingActivity) {
            onGeneralClick((GeneralSettingActivity) owner);
        } else if (owner instanceof CycleSettingActivity) {
            onCycleClick((CycleSettingActivity) owner);
        }
    }

    /** Cycle screen: 0 close, 1 save, 2 show or hide the length wheel. */
    private void onCycleClick(CycleSettingActivity a) {
        switch (code) {
            case 0:
                a.onBackPressedCompat();
                break;
            case 1:
                a.saveSetting();
                break;
            case 2:
                a.cycleWheelView.setVisibility(a.cycleWheelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void onGeneralClick(GeneralSettingActivity a) {
        switch (code) {
            case 0:
                LanguageUtil.setCalendarPrivacyEnabled(a, !LanguageUtil.isCalendarPrivacyEnabled(a));
                break;
            case 1:
                LanguageUtil.setHiddenNumberEnabled(a, !LanguageUtil.isHiddenNumberEnabled(a));
                break;
            case 2:
                LanguageUtil.setBloodFlowEnabled(a, !LanguageUtil.isBloodFlowEnabled(a));
                break;
            case 3:
                AppContext2.setAdsDisabled(a, !AppContext2.isAdsDisabled(a));
                break;
            case 4:
                a.onBack();
                return;
            case 5:
                a.startActivity(new Intent(a, SymptomAndMoodActivity.class));
                return;
            case 6:
                a.startActivity(new Intent(a, MoodSettingActivity.class));
                return;
            case 7:
                a.pickerKey = a.pickerKey.equals("showDateFormat") ? "" : "showDateFormat";
                break;
            case 8:
                a.pickerKey = a.pickerKey.equals("showFirstDayFormat") ? "" : "showFirstDayFormat";
                break;
            case 9:
                LanguageUtil.setNotificationEnabled(a, !LanguageUtil.isNotificationEnabled(a));
                break;
            case 10:
                LanguageUtil.setNotificationSoundEnabled(a, !LanguageUtil.isNotificationSoundEnabled(a));
                break;
            case 11:
                AppContext2.setCalendarSyncEnabled(a, !AppContext2.isCalendarSyncEnabled(a));
                break;
            case 12:
                LanguageUtil.setAttendReminderEnabled(a, !LanguageUtil.isAttendReminderEnabled(a));
                break;
        }
        a.buildItems();
    }
}
