// Delayed steps of the new-UI lock screens: 3 (PIN lock, third wrong PIN) offers the PIN by e-mail; 20 (password setting) shows the keyboard.
package unnamed;

public class DelayedRunnable implements Runnable {
    private final Object owner;
    private final int code;

    public DelayedRunnable(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 3 && owner instanceof BaseAdActivity && !((BaseAdActivity) owner).isFinishing()) {
            ((BaseAdActivity) owner).showForgetPassword();
        } else if (code == 20 && owner instanceof com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity) {
            // The password setting screen opens with the keyboard on its password field.
            android.view.View field = ((com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity) owner).binding.keyButton8OrPasswordEdit;
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    field.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(field, 0);
            }
        }
    }
}
