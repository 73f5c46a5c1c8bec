// Choice in the appearance page's first-day-of-week dialog: entry 0 Sunday, 1 Monday, 2 Saturday (stored 0, 1, 6).
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.data.AppSettings;

final class FirstDayOfWeekListener implements DialogInterface.OnClickListener {
    private final ApperanceActivity activity;

    FirstDayOfWeekListener(ApperanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setFirstDayOfWeekSetting(activity, which == 1 ? 1 : which == 2 ? 6 : 0);
        dialog.dismiss();
        activity.loadSettingItems();
    }
}
