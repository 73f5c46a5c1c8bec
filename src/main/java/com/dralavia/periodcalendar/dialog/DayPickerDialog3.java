// Picks how many days a medicine reminder lasts (0 = for ever) in the older medicine editor.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class DayPickerDialog3 {

    public interface OnDaySetListener {
        void onDaySet(int days);
    }

    private final Context context;
    private final int days;
    private final OnDaySetListener listener;
    private String title = "";

    public DayPickerDialog3(Context context, int days, OnDaySetListener listener) {
        this.context = context;
        this.days = days;
        this.listener = listener;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(context);
        String[] values = new String[366];
        values[0] = context.getString(R.string.forever);
        for (int i = 1; i < values.length; i++) {
            values[i] = String.valueOf(i);
        }
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(values.length - 1, days)));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDaySet(picker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
