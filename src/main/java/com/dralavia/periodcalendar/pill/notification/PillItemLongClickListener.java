// Long press on a pill of the pill choice page: asks, then deletes that pill with its reminder.
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

class PillItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final SelectPillActivity activity;

    PillItemLongClickListener(SelectPillActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= activity.pills.size()) {
            return false;
        }
        final Pill pill = activity.pills.get(position);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage(pill.getName())
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.pillDao.deletePill(activity, pill.getId());
                        activity.pills.remove(pill);
                        activity.adapter.notifyDataSetChanged();
                        activity.updateTitle();
                        AlarmScheduler.rescheduleAlarms(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
