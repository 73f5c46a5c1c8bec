// The app's date picker dialog under the name the timeline uses.
package dialog;

import android.content.Context;

public class DateSelectDialog extends DatePickerDialog {

    public DateSelectDialog(Context context, OnDateSelectedListener callback, int year, int monthOfYear, int dayOfMonth, long minMillis, long maxMillis, int errorOffset) {
        super(context, callback, year, monthOfYear, dayOfMonth, minMillis, maxMillis, errorOffset);
    }
}
