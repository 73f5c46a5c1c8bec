// View binding of res/layout/activity_add_symp.xml (the daily log's symptom screen).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.dralavia.periodcalendar.R;

public final class AddSympBinding {
    public final View root;
    public final View backView;
    public final View titleText;
    public final View editButton;
    public final View renameTip;
    public final View editHint;
    public final View recyclerView;
    public final View bottomLayout;
    public final View contentLayout;

    private AddSympBinding(View root) {
        this.root = root;
        backView = root.findViewById(R.id.iv_close);
        titleText = root.findViewById(R.id.tv_title);
        editButton = root.findViewById(R.id.iv_edit);
        renameTip = root.findViewById(R.id.tv_rename_tip);
        editHint = root.findViewById(R.id.tv_edit_mode);
        recyclerView = root.findViewById(R.id.rv_symp);
        bottomLayout = root.findViewById(R.id.rl_bottom);
        contentLayout = root.findViewById(R.id.adaptive_content);
    }

    public View getRoot() {
        return root;
    }

    public static AddSympBinding inflate(LayoutInflater inflater) {
        return new AddSympBinding(inflater.inflate(R.layout.activity_add_symp, null, false));
    }
}
