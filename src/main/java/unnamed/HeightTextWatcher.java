// Typing in the height screen (AddHeightActivity): 0 the feet field hands the focus to inches after its digit; 1 the single field gets its decimal point after the whole part (3 digits cm, 1 m, 2 in).
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddHeightActivity;

public final class HeightTextWatcher implements TextWatcher {
    private final AddHeightActivity activity;
    private final int field;

    public HeightTextWatcher(AddHeightActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (before != 0) {
            return;
        }
        if (field == 0) {
            if (s.length() == 1) {
                EditText inch = (EditText) activity.binding.inchInput;
                inch.requestFocus();
                inch.setSelection(0, inch.getText().length());
            }
            return;
        }
        if (s.toString().contains(".")) {
            return;
        }
        int whole = activity.unit == 2 ? 1 : activity.unit == 1 ? 2 : 3;
        if (s.length() == whole) {
            EditText input = (EditText) activity.binding.heightInput;
            input.setText(s + ".");
            input.setSelection(whole + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
