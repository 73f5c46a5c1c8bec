// Done button of the date picker page (DateSelectActivity): hands the picked day back as "select_date" (0 when none) and closes the page.
package tn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.period.DateSelectActivity;

public class ActivityClickListener implements View.OnClickListener {
    private final DateSelectActivity activity;

    public ActivityClickListener(DateSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long selected = 0;
        for (Long day : activity.selectedPeriods.keySet()) {
            selected = day;
        }
        Intent data = new Intent();
        data.putExtra("select_date", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
