// Base of the new-UI lock screens (password, PIN, security answer): the lock's user, how the screen was opened, and unlocking.
package unnamed;

import android.os.Handler;

import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.security.BaseSecurityActivity;

public class BaseAdActivity extends BaseSecurityActivity {

    /** The user whose password, PIN or answer is checked. */
    public UserCompat user;
    /** The lock was shown at app start (not asked for by a running screen with only_input). */
    public boolean fromLaunch;
    /** Same as fromLaunch, as the PIN screen names it. */
    public boolean lockOnLaunch;
    /** 3: show the keyboard for the focused field; 4 / 5: the retrieval e-mail was sent / failed. */
    protected final Handler handler = progressHandler;

    @Override
    public void initData() {
        super.initData();
        user = currentUser;
        fromLaunch = !fromBackground;
        lockOnLaunch = fromLaunch;
    }

    /** The password was right: unlock (back to the asking screen, or on to the main screen). */
    public void handleResult(boolean byPassword) {
        currentUser = user;
        unlockApp(byPassword);
    }

    /** Offers to send the password to the user's e-mail address. */
    public void showForgetPassword() {
        openForgetPassword(this);
    }

    /** The PIN was right: unlock as handleResult does. */
    public void onPinVerified(boolean byPin) {
        handleResult(byPin);
    }
}
