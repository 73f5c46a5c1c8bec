// Taps of the temperature screen (AddTempActivity), by index: 0 last temperature row, 1 down 0.01, 2 help, 3 up 0.01, 4 Celsius, 5 Fahrenheit, 6 save.
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;

public final class AddTempClickListener implements View.OnClickListener {
    private final AddTempActivity activity;
    private final int action;

    public AddTempClickListener(AddTempActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        EditText input = (EditText) activity.binding.tempInput;
        switch (action) {
            case 0: { // take the last temperature
                double last = UserSettings.getLastTemperature(activity);
                double value = activity.tempUnit != 0 ? TemperatureUtils.celsiusToFahrenheit(last) : last;
                input.setText(EntryUtils.formatDecimal(2, value));
                input.setSelection(input.getText().length());
                break;
            }
            case 1:
                step(input, -0.01);
                break;
            case 2: { // what a basal body temperature is
                Intent intent = new Intent().setClassName(activity, "com.dralavia.periodcalendar.newui.ui.entry.life.StandardTempActivity");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 10001);
                }
                break;
            }
            case 3:
                step(input, 0.01);
                break;
            case 4:
                activity.changeTempUnit(0);
                break;
            case 5:
                activity.changeTempUnit(1);
                break;
            default:
                activity.saveTemperature();
                break;
        }
    }

    private void step(EditText input, double delta) {
        String text = input.getText().toString().trim();
        double value;
        try {
            value = text.isEmpty() || text.equals(".") ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            value = 0;
        }
        value = BigDecimal.valueOf(value).add(BigDecimal.valueOf(delta)).setScale(2, RoundingMode.HALF_UP).doubleValue();
        input.setText(EntryUtils.formatDecimal(2, Math.max(0, value)));
        input.setSelection(input.getText().length());
    }
}
