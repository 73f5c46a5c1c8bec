// A tap on one of the three cup pictures of the water settings: that cup is chosen and the other boxes cleared.
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.dralavia.periodcalendar.setting.WaterSettingActivity;

public class CupTypeClickListener implements View.OnClickListener {
    private final WaterSettingActivity activity;
    private final CheckBox[] boxes;
    private final int type;

    public CupTypeClickListener(WaterSettingActivity activity, CheckBox box1, CheckBox box2, CheckBox box3, int type) {
        this.activity = activity;
        this.boxes = new CheckBox[]{box1, box2, box3};
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(i == type);
        }
        activity.waterType = type;
        activity.markChanged();
    }
}
