// Dialog handlers of the old "my data" length page (DataDetailActivity): the average-range choice, its cancel, and turning the ignore-irregular-cycles option off.
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

/** Stores the chosen average range (0/1/2 months 1/3/6, 3 all) for the page's length and redraws the rows. */
class SingleChoiceListener implements DialogInterface.OnClickListener {
    private final DataDetailActivity activity;
    SingleChoiceListener(DataDetailActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (activity.type) {
            case 0:
                AppSettings.setPeriodAverageMode(activity, which);
                break;
            case 1:
                AppSettings.setOvulationAverageMode(activity, which);
                break;
            case 2:
                AppSettings.setCycleAverageMode(activity, which);
                break;
        }
        AlarmScheduler.schedule(activity);
        activity.dialogShowing = false;
        dialog.dismiss();
        activity.refreshItems();
    }
}

/** Closing the range dialog without a choice frees the dialog flag. */
class CancelListener implements DialogInterface.OnCancelListener {
    private final DataDetailActivity activity;
    CancelListener(DataDetailActivity activity) { this.activity = activity; }
    @Override public void onCancel(DialogInterface dialog) { activity.dialogShowing = false; }
}

/** Irregular cycles count in the average again. */
class TurnOffListener implements DialogInterface.OnClickListener {
    private final DataDetailActivity activity;
    TurnOffListener(DataDetailActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        AppSettings.setAverageIgnore(activity, 0);
        AlarmScheduler.schedule(activity);
        dialog.dismiss();
        activity.refreshItems();
    }
}
