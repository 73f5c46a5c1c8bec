// Click handlers of the weight screen (AddWeightActivity), chosen by index.
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightClickListener implements View.OnClickListener {
    private final AddWeightActivity activity;
    private final int action;

    public WeightClickListener(AddWeightActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // lb
                activity.setWeightUnit(0);
                break;
            case 1: // clear the field
                activity.binding.etWeight.setText("");
                break;
            case 2:
                activity.adjustWeight(true);
                break;
            case 3:
                activity.adjustWeight(false);
                break;
            case 4: { // edit the height; the result comes back in onActivityResult
                Intent intent = new Intent(activity, com.dralavia.periodcalendar.newui.ui.entry.life.AddHeightActivity.class);
                intent.putExtra("cell", activity.cell);
                activity.startActivityForResult(intent, AddWeightActivity.REQUEST_CODE_HEIGHT);
                break;
            }
            case 6: { // what the BMI means (that screen is not in the build yet: opened only once it is registered)
                Intent intent = new Intent().setClassName(activity, "com.dralavia.periodcalendar.newui.ui.entry.life.BMIViewActivity");
                intent.putExtra("bmi", activity.bmiValue);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
            }
            case 7:
                DateFormatter.openForum(0, activity, "weight");
                break;
            case 9: // kg
                activity.setWeightUnit(1);
                break;
            default: // 5 back, 8 save: both save and leave
                activity.saveAndExit();
                break;
        }
    }
}
