// The date wheel of the V1 pregnancy settings page: dialog.DatePickerDialog with its bounds, texts and end type set as fields.
package unnamed;

import android.content.Context;

public class DueDatePickerDialog extends dialog.DatePickerDialog {

    /** The wheel stops at the upper bound instead of tomorrow. */
    public boolean limitRange;
    /** End type of the early/late messages (3 counted from the pregnancy start, 4 from the period start). */
    public int displayMode;
    /** Visibility of the day-count line under the wheel (it shows only for a period start). */
    public int extraViewVisibility = android.view.View.GONE;

    private final long maxMillis;

    public DueDatePickerDialog(Context context, OnDateSelectedListener listener, int year, int month, int day,
                               long minMillis, long maxMillis, int errorOffset) {
        super(context, listener, year, month, day, minMillis, maxMillis, errorOffset);
        this.maxMillis = maxMillis;
    }

    /** Title, confirm and cancel texts. */
    public void setTexts(String title, String positiveText, String negativeText) {
        setLabels(title, positiveText, negativeText);
    }

    @Override
    public void show() {
        setLimitMaxDate(limitRange);
        if (limitRange) {
            setMaxDate(maxMillis);
        }
        setEndType(displayMode);
        setDialogType(8);
        super.show();
    }
}
