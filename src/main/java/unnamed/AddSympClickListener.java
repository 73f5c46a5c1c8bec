// Taps of the symptom screen (AddSympActivity), by index: 0 back (saves), 1 rename mode on/off, 2 the symptom list settings.
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class AddSympClickListener implements View.OnClickListener {
    private final AddSympActivity activity;
    private final int action;

    public AddSympClickListener(AddSympActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.onBackPressedCompat();
                break;
            case 1:
                activity.editMode = !activity.editMode;
                FingerprintPrefs.put(activity, "show_rename_pop", false);
                activity.setupToolbar();
                activity.adapter.editMode = activity.editMode;
                activity.adapter.dismissPopup();
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                Intent intent = new Intent().setClassName(activity, "com.dralavia.periodcalendar.newui.ui.setting.general.SympSettingActivity");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
