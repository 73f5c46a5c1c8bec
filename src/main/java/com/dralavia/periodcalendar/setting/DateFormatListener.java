// Choice in the appearance page's date format dialog: entry 0 is the system format (stored 9), entries 1-9 the fixed formats 0-8.
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.data.AppSettings;

final class DateFormatListener implements DialogInterface.OnClickListener {
    private final ApperanceActivity activity;

    DateFormatListener(ApperanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setDateFormatSetting(activity, which == 0 ? 9 : which - 1);
        dialog.dismiss();
        activity.loadSettingItems();
    }
}
