// The date picker of the implant screen: dialog.DatePickerDialog with the label setters it calls.
package qe;

import android.content.Context;

public class DateSelectDialog extends dialog.DatePickerDialog {

    /** Month is 0-based; minMillis and maxMillis bound the pickable dates; theme is the dialog theme of the skin. */
    public DateSelectDialog(Context context, OnDateSelectedListener listener, int year, int month, int day,
                            long minMillis, long maxMillis, int theme) {
        super(context, listener, year, month, day, minMillis, maxMillis, 0);
    }

    public void setTitleAndButtons(String title, String positiveText, String negativeText) {
        setLabels(title, positiveText, negativeText);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }
}
