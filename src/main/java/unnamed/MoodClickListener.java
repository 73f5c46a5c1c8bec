// Taps of the mood screen (AddMoodActivity), by index: 0 back (saves), 1 edit mode on/off (a tap on a mood then renames it), 2 the mood list settings.
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dralavia.periodcalendar.R;

import com.dralavia.periodcalendar.newui.ui.entry.mood.AddMoodActivity;

public final class MoodClickListener implements View.OnClickListener {
    private final AddMoodActivity activity;
    private final int action;
    /** The mood list setting page, when the taps are its back (0) and save (1) buttons: both leave it, as each switch is saved at once. */
    private com.dralavia.periodcalendar.newui.ui.setting.general.MoodSettingActivity settingPage;

    public MoodClickListener(AddMoodActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public MoodClickListener(com.dralavia.periodcalendar.newui.ui.setting.general.MoodSettingActivity settingPage, int action) {
        this.activity = null;
        this.settingPage = settingPage;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (settingPage != null) {
            settingPage.onBack();
            return;
        }
        switch (action) {
            case 0:
                activity.saveMoods();
                break;
            case 1:
                activity.isEditing = !activity.isEditing;
                activity.adapter.isEditing = activity.isEditing;
                ((ImageView) activity.binding.editButton).setImageResource(activity.isEditing ? R.drawable.vector_entry_done : R.drawable.vector_entry_rename);
                activity.binding.editModeText.setVisibility(activity.isEditing ? View.VISIBLE : View.GONE);
                activity.binding.renameTip.setVisibility(View.GONE);
                FingerprintPrefs.put(activity, "show_rename_pop", false);
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                activity.startActivity(new Intent(activity, com.dralavia.periodcalendar.newui.ui.setting.general.MoodSettingActivity.class));
                break;
        }
    }
}
