// View binding of activity_reminder_setting: title bar with back and edit icons over the reminder list, in the style of generated view binding.
package com.dralavia.periodcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class ActivityReminderSettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final ImageView editButton;
    public final RecyclerView recyclerView;

    private ActivityReminderSettingBinding(RelativeLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_reminder_back);
        editButton = root.findViewById(R.id.iv_reminder_edit);
        recyclerView = root.findViewById(R.id.rv_reminder_list);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ActivityReminderSettingBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_reminder_setting, null, false));
    }

    public static ActivityReminderSettingBinding bind(View v) {
        return new ActivityReminderSettingBinding((RelativeLayout) v);
    }
}
