// The date picker of the pill screens: dialog.DatePickerDialog with an onDateSet listener and the label setters these screens call.
package qe;

import android.content.Context;
import android.widget.DatePicker;

public class DatePickerDialog extends dialog.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    private String title;
    private String positiveText;
    private String negativeText;
    private boolean titleVisible = true;

    /** Month is 0-based; minMillis and maxMillis bound the pickable dates; theme is the dialog theme of the skin. */
    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day,
                            long minMillis, long maxMillis, int theme) {
        super(context, new OnDateSelectedListener() {
            @Override
            public void onDateSelected(DatePicker view, int y, int m, int d) {
                listener.onDateSet(view, y, m, d);
            }
        }, year, month, day, minMillis, maxMillis, 0);
    }

    /** Title, confirm and cancel texts. */
    public void setTexts(String title, String positiveText, String negativeText) {
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        applyLabels();
    }

    public void setButtonTexts(String title, String positiveText, String negativeText) {
        setTexts(title, positiveText, negativeText);
    }

    public void setShowTitle(boolean visible) {
        titleVisible = visible;
        applyLabels();
    }

    public void setTitleVisible(boolean visible) {
        setShowTitle(visible);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    private void applyLabels() {
        setLabels(titleVisible && title != null ? title : "", positiveText, negativeText);
    }
}
