// Tap on a symptom row of the symptom list setting page (section index given): shows or hides that symptom.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.SympSettingActivity;

import java.util.HashMap;

public final class SympItemClickListener implements View.OnClickListener {
    private final SympSettingActivity activity;
    private final int symptomId;
    private final HashMap<String, Object> symptomInfo;
    private final int section;

    public SympItemClickListener(SympSettingActivity activity, int symptomId, HashMap<String, Object> symptomInfo, int section) {
        this.activity = activity;
        this.symptomId = symptomId;
        this.symptomInfo = symptomInfo;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        SympSettingActivity.toggleSymptom(activity, symptomId, symptomInfo);
    }
}
