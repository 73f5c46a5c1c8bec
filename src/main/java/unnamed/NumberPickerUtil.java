// Sets a number wheel to a value, kept inside the wheel's range.
package unnamed;

import android.widget.NumberPicker;

public final class NumberPickerUtil {

    public static void setPickerValue(NumberPicker picker, int value) {
        int v = Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value));
        picker.setValue(v);
    }

    /** Shows the numbers min..max on the wheel (no custom texts); wrap lets it turn round from the last to the first. */
    public static void setRange(NumberPicker picker, int min, int max, boolean wrap) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(wrap);
    }

    public static void setSelectedValue(NumberPicker picker, int value) {
        setPickerValue(picker, value);
    }

    public static void setValue(NumberPicker picker, int value) {
        setPickerValue(picker, value);
    }

    /** The reminder text a medicine gets when it has none. */
    public static String getDefaultNote(android.content.Context context, String name) {
        return context.getString(com.dralavia.periodcalendar.R.string.common_default_note, name);
    }
}
