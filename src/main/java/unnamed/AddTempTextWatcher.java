// Text watcher of the temperature field (AddTempActivity): adds the decimal point once the whole degrees are typed (two digits in Celsius, three in Fahrenheit from 100 up).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;

public final class AddTempTextWatcher implements TextWatcher {
    private final AddTempActivity activity;

    public AddTempTextWatcher(AddTempActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (before != 0 || s.toString().contains(".")) {
            return;
        }
        int whole = activity.tempUnit != 0 && s.toString().startsWith("1") ? 3 : 2;
        if (s.length() == whole) {
            EditText input = (EditText) activity.binding.tempInput;
            input.setText(s + ".");
            input.setSelection(whole + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
