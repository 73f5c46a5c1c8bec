// View binding of res/layout/activity_add_mood.xml (the daily log's mood screen).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class AddMoodBinding {
    public final View root;
    public final View backButton;
    public final TextView titleText;
    public final View editButton;
    public final TextView renameTip;
    public final TextView editModeText;
    public final View moodList;
    public final View actionLayout;

    private AddMoodBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_close);
        titleText = root.findViewById(R.id.tv_title);
        editButton = root.findViewById(R.id.iv_edit);
        renameTip = root.findViewById(R.id.tv_rename_tip);
        editModeText = root.findViewById(R.id.tv_edit_mode);
        moodList = root.findViewById(R.id.rv_mood);
        actionLayout = root.findViewById(R.id.rl_action);
    }

    public View getRoot() {
        return root;
    }

    public static AddMoodBinding inflate(LayoutInflater inflater) {
        return new AddMoodBinding(inflater.inflate(R.layout.activity_add_mood, null, false));
    }
}
