// The date picker dialog (qe.DatePickerDialog) under the name the old report pages use: an onDateSet listener, the pickable range and the app locale.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Locale;

public class DatePickerDialog extends qe.DatePickerDialog {

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    /** Month is 0-based; minMillis and maxMillis bound the pickable dates (0 for none); the picker follows the device's date order, so locale is not needed here. */
    public DatePickerDialog(Context context, final DateSetListener listener, int year, int month, int day,
                            long minMillis, long maxMillis, Locale locale) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                listener.onDateSet(view, y, m, d);
            }
        }, year, month, day, minMillis, maxMillis, 0);
    }

    // The forms the older medicine editors (pill/notification/CommonSetActivity, IudSetActivity) use.
    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day,
                            long minMillis, long maxMillis, Locale locale) {
        super(context, listener, year, month, day, minMillis, maxMillis, 0);
    }

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day,
                            long minMillis, long maxMillis, int errorOffset) {
        super(context, listener, year, month, day, minMillis, maxMillis, errorOffset);
    }

    /** The old period editor's listener: the chosen day as local midnight millis. */
    public interface DateSelectListener {
        void onDateSelected(long date);
    }

    /** Hands the picked day on to the listener set later with setOnDateSelectListener. */
    private static class DateForwarder implements OnDateSetListener {
        DateSelectListener target;

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (target != null) {
                target.onDateSelected(app.core.DateUtils.calculator.toMillis(year, month, dayOfMonth));
            }
        }
    }

    private DateForwarder forwarder;

    /** The old period editor's form: days before minDate can't be picked; the day opened on comes from setSelectedDate. */
    public DatePickerDialog(Context context, long minDate) {
        this(context, new DateForwarder(), minDate);
    }

    private DatePickerDialog(Context context, DateForwarder forwarder, long minDate) {
        super(context, forwarder, 0, -1, 0, minDate, 0, 0);
        this.forwarder = forwarder;
        setLimitMaxDate(true);
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        forwarder.target = listener;
    }

    /** The day the wheel opens on. */
    public void setSelectedDate(long date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(date);
        setInitialDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE));
    }

    /** The kind of date asked for (the report's cycle log: 7, a period start); = setDialogType. */
    public void setMode(int mode) {
        setDialogType(mode);
    }

    /** Holds the pickable dates to the default end (the max date given). */
    public void setUseDefaultMaxDate(boolean use) {
        setLimitMaxDate(use);
    }
}
