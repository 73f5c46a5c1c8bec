// Shows the keyboard for a text field once its dialog is up (code 2).
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DelayedAction implements Runnable {
    private final int code;
    private final EditText editText;

    public DelayedAction(int code, EditText editText) {
        this.code = code;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
