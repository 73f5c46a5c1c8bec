// Text watcher of the temperature fields (AddTempActivity, and StandardTempActivity with code 20): adds the decimal point once the whole degrees are typed (two digits in Celsius, three in Fahrenheit from 100 up).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;
import com.dralavia.periodcalendar.newui.ui.entry.life.StandardTempActivity;

public final class AddTempTextWatcher implements TextWatcher {
    private final AddTempActivity activity;
    private final StandardTempActivity standard;

    public AddTempTextWatcher(AddTempActivity activity, int action) {
        this.activity = activity;
        this.standard = null;
    }

    public AddTempTextWatcher(StandardTempActivity activity, int code) {
        this.activity = null;
        this.standard = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions: deleting the added point does not bring it straight back.
        if (before != 0 || s.toString().contains(".")) {
            return;
        }
        int tempUnit = activity != null ? activity.tempUnit : standard.tempUnit;
        int whole = tempUnit != 0 && s.toString().startsWith("1") ? 3 : 2;
        if (s.length() == whole) {
            EditText input = (EditText) (activity != null ? activity.binding.tempInput : standard.binding.valueEdit);
            input.setText(s + ".");
            input.setSelection(whole + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
