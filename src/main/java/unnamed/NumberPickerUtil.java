// Sets a number wheel to a value, kept inside the wheel's range.
package unnamed;

import android.widget.NumberPicker;

public final class NumberPickerUtil {

    public static void setPickerValue(NumberPicker picker, int value) {
        int v = Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value));
        picker.setValue(v);
    }

    public static void setValue(NumberPicker picker, int value) {
        setPickerValue(picker, value);
    }
}
