// The start day picked on a days page: shown, kept for saving, then checked against the cycle length.
package com.dralavia.periodcalendar.pill.notification;

import android.widget.DatePicker;
import com.dralavia.periodcalendar.data.DateHelper;
import qe.DatePickerDialog;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    private NotificationPillSetDaysActivity pillPage;
    private NotificationPatchSetDaysActivity patchPage;
    private NotificationVRingSetDaysActivity ringPage;

    StartDateSetListener(NotificationPillSetDaysActivity activity) {
        pillPage = activity;
    }

    StartDateSetListener(NotificationPatchSetDaysActivity activity) {
        patchPage = activity;
    }

    StartDateSetListener(NotificationVRingSetDaysActivity activity) {
        ringPage = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        long date = ReminderPages.dayStart(year, month, dayOfMonth);
        if (pillPage != null) {
            pillPage.pill.setStartDate(date);
            pillPage.startDateView.setText(DateHelper.formatDate(pillPage, date, pillPage.locale));
            NotificationPillSetDaysActivity.checkStartDate(pillPage);
        }
        if (patchPage != null) {
            patchPage.startDate = date;
            patchPage.startDateText.setText(DateHelper.formatDate(patchPage, date, patchPage.locale));
            NotificationPatchSetDaysActivity.checkStartDate(patchPage);
        }
        if (ringPage != null) {
            ringPage.startDate = date;
            ringPage.startDateText.setText(DateHelper.formatDate(ringPage, date, ringPage.locale));
            ringPage.checkStartDate();
        }
    }
}
