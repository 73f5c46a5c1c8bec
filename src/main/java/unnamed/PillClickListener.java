// Buttons of the medicine screen: 0 back, 1 open the remove-medicine list, 2 and 3 add a medicine.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;

public final class PillClickListener implements View.OnClickListener {
    private final AddPillActivity activity;
    private final int code;

    public PillClickListener(AddPillActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                Intent intent = new Intent(activity, DeletePillActivity.class);
                intent.putExtra("cell", activity.cell);
                activity.startActivityForResult(intent, 0);
                break;
            default:
                activity.refreshTakenList();
                AdManager.showPillActions(activity, activity.pills, null);
                break;
        }
    }
}
