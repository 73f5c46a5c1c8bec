// A row that toggles its check box.
package unnamed;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxClickListener implements View.OnClickListener {
    private final CheckBox checkBox;

    public CheckBoxClickListener(CheckBox checkBox, int code) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
