// Stand-in for net.simonvt.numberpicker (a back-port of the number picker widget): the platform NumberPicker under that library's name and listener type.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private java.util.Map<Integer, Integer> colorIndices;
    private Integer defaultTextColor;

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener((picker, oldVal, newVal) -> {
            applyIndexColor();
            if (listener != null) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * Colours for some entries (index -> ARGB). The platform picker draws all entries in one
     * colour, so the picker's text takes the colour of the selected entry when it has one
     * (Android 10 and later).
     */
    public void setColorIndices(java.util.Map<Integer, Integer> colorIndices) {
        this.colorIndices = colorIndices;
        applyIndexColor();
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        applyIndexColor();
    }

    private void applyIndexColor() {
        if (android.os.Build.VERSION.SDK_INT < 29 || colorIndices == null) {
            return;
        }
        if (defaultTextColor == null) {
            defaultTextColor = getTextColor();
        }
        Integer color = colorIndices.get(getValue());
        setTextColor(color != null ? color : defaultTextColor);
    }
}
