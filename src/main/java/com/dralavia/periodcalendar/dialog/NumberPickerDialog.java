// A number picker dialog of the older IUD editor: a number (min to max) and, when right options are set, a unit beside it; OK reports (left, number, unit index).
package com.dralavia.periodcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class NumberPickerDialog {
    /** The number counts years (no unit column). */
    public static final int MODE_YEAR = 1;

    public interface OnNumbersSetListener {
        void onNumbersSet(int left, int main, int right);
    }

    private final Context context;
    private final int min;
    private final int value;
    private final int max;
    private final OnNumbersSetListener listener;
    private String title = "";
    private ArrayList<Integer[]> rightOptions;
    private int rightValue;
    private int displayMode;
    private int layoutType;

    public NumberPickerDialog(Context context, int min, int value, int max, OnNumbersSetListener listener) {
        this.context = context;
        this.min = min;
        this.value = value;
        this.max = max;
        this.listener = listener;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /** The layout variant of the original dialog; one layout serves all here. */
    public void setLayoutType(int type) {
        layoutType = type;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    /** Unit names (singular and plural string ids) for the right column and the selected index. */
    public void setRightOptions(ArrayList<Integer[]> options, int selected) {
        rightOptions = options;
        rightValue = selected;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker mainPicker = new NumberPicker(context);
        mainPicker.setMinValue(min);
        mainPicker.setMaxValue(max);
        mainPicker.setValue(Math.max(min, Math.min(max, value)));
        layout.addView(mainPicker);
        final NumberPicker rightPicker;
        if (rightOptions != null && !rightOptions.isEmpty() && displayMode != MODE_YEAR) {
            rightPicker = new NumberPicker(context);
            String[] names = new String[rightOptions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = context.getString(rightOptions.get(i)[1]);
            }
            rightPicker.setMinValue(0);
            rightPicker.setMaxValue(names.length - 1);
            rightPicker.setDisplayedValues(names);
            rightPicker.setValue(Math.max(0, Math.min(names.length - 1, rightValue)));
            layout.addView(rightPicker);
        } else {
            rightPicker = null;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNumbersSet(0, mainPicker.getValue(), rightPicker == null ? rightValue : rightPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
