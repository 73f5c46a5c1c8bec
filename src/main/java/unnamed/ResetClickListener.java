// Clears the name field of the account name dialog.
package unnamed;

import android.view.View;
import android.widget.EditText;

public class ResetClickListener implements View.OnClickListener {
    private final EditText editText;

    public ResetClickListener(int kind, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
