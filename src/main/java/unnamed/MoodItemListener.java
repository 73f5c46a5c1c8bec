// Tap on a mood row of the mood list setting page: shows or hides that mood (the hidden list is saved at once) and redraws the rows.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.MoodSettingActivity;

import java.util.HashMap;

import app.core.DateUtils;

public final class MoodItemListener implements View.OnClickListener {
    private final MoodSettingActivity activity;
    private final int moodId;
    private final HashMap<String, Object> moodDetail;
    private final int code;

    public MoodItemListener(MoodSettingActivity activity, int moodId, HashMap<String, Object> moodDetail, int code) {
        this.activity = activity;
        this.moodId = moodId;
        this.moodDetail = moodDetail;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // The hidden list is comma-framed (",3,12,"), so ids never match as substrings.
        String hidden = activity.moodData.hiddenList;
        if (hidden.contains("," + moodId + ",")) {
            hidden = hidden.replace("," + moodId + ",", ",");
        } else {
            hidden = hidden + moodId + ",";
        }
        activity.moodData.hiddenList = hidden;
        DateUtils.setMoodExcludedIds(activity, hidden);
        activity.buildItems();
    }
}
