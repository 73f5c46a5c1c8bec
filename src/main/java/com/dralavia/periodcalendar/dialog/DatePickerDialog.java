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
}
