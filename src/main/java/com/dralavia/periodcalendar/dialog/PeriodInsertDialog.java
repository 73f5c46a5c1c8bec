// Asks whether a day a little after a recorded period is a new period rather than part of it.
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.dralavia.periodcalendar.R;

import java.util.Locale;

import app.core.DateUtils;
import dialog.ThemedAlertDialog;

public class PeriodInsertDialog {

    public interface Callback {
        void onConfirm();
    }

    /** days: from the recorded period's start to the tapped day. */
    public void show(Activity activity, Locale locale, long periodStart, int mensesLength, int days, final Callback callback) {
        String start = DateUtils.calculator.formatDate(activity, periodStart, locale);
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(activity.getString(R.string.period_insert_message, days, start))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
