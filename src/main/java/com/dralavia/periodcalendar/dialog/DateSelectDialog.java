// The date picker (qe.DatePickerDialog) under the name the older pill reminder pages use: start-date choice within a range.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

public class DateSelectDialog extends qe.DatePickerDialog {

    /** Month is 0-based; minMillis and maxMillis bound the pickable dates. */
    public DateSelectDialog(Context context, OnDateSetListener listener, int year, int month, int day,
                            long minMillis, long maxMillis) {
        super(context, listener, year, month, day, minMillis, maxMillis, 0);
    }
}
