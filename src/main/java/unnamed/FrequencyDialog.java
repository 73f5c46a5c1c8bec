// Dose editor of the "other medicine" setting screen: the time of one dose and its amount (in halves when fractional), with removal when the medicine has more than one dose time.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.FrequencyModel;

public final class FrequencyDialog {
    private static final int MAX_AMOUNT = 10;

    private final Activity activity;
    private final boolean fractional;
    private final FrequencyModel model;
    private final FrequencyEditCallback callback;

    public FrequencyDialog(Activity activity, boolean fractional, FrequencyModel model, FrequencyEditCallback callback) {
        this.activity = activity;
        this.fractional = fractional;
        this.model = model;
        this.callback = callback;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker hour = new NumberPicker(activity);
        final NumberPicker minute = new NumberPicker(activity);
        final NumberPicker period = new NumberPicker(activity);
        final NumberPicker amount = new NumberPicker(activity);
        wheels.addView(hour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minute, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(period, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(amount, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final int[] time = {model.getTimeHour(), model.getTimeMinute()};
        ViewBinder.setupTimePickers(activity, time[0], time[1], hour, minute, period, new ViewBinder.TimeListener() {
            @Override
            public void onTimeChanged(int h, int m) {
                time[0] = h;
                time[1] = m;
            }
        });
        final double step = fractional ? 0.5 : 1;
        int steps = (int) (MAX_AMOUNT / step);
        String[] labels = new String[steps];
        for (int i = 0; i < steps; i++) {
            labels[i] = String.valueOf((i + 1) * step).replace(".0", "");
        }
        amount.setMinValue(0);
        amount.setMaxValue(steps - 1);
        amount.setDisplayedValues(labels);
        amount.setWrapSelectorWheel(false);
        amount.setValue(Math.max(0, Math.min(steps - 1, (int) Math.round(model.getTakeCount() / step) - 1)));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.common_dose_title)
                .setView(wheels)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onEdited(time[0], time[1], (amount.getValue() + 1) * step);
                    }
                });
        builder.setNeutralButton(R.string.common_dose_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onRemoved();
            }
        });
        builder.show();
    }
}
