// Text watcher of the weight field (AddWeightActivity): adds the decimal point once the whole part is typed, then redraws the BMI.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightTextWatcher implements TextWatcher {
    private final AddWeightActivity activity;

    public WeightTextWatcher(AddWeightActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only on insertion: lb takes three whole digits, kg two (three when it starts with 1).
        if (before == 0 && !s.toString().contains(".")) {
            int whole = activity.weightUnit == 0 || s.toString().startsWith("1") ? 3 : 2;
            if (s.length() == whole) {
                activity.binding.etWeight.setText(s + ".");
                activity.binding.etWeight.setSelection(whole + 1);
            }
        }
        activity.updateBmiDisplay();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
