// Prepares the current user's period history as plain text off the UI thread and hands it to the page's handler to be sent by e-mail.
package com.dralavia.periodcalendar.setting;

import android.os.Message;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;
import java.util.Locale;

import app.core.DateUtils;

public class SendHistoryRunnable implements Runnable {
    private final DataAndAccountActivity activity;

    public SendHistoryRunnable(DataAndAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DateUtils.reloadPeriods(activity);
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods();
        Locale locale = activity.getResources().getConfiguration().locale;
        StringBuilder text = new StringBuilder();
        text.append(activity.getString(R.string.send_history_header)).append('\n');
        for (PeriodCompat period : periods) {
            text.append(DateUtils.DateHelper.formatDateLong(activity, period.getMenses_start(), locale))
                    .append(" - ")
                    .append(DateUtils.DateHelper.formatDateLong(activity, period.getEndDate(), locale))
                    .append('\n');
        }
        Message msg = Message.obtain();
        msg.obj = text.toString();
        activity.handler.sendMessage(msg);
    }
}
