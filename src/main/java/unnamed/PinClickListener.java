// Keys of the new-UI PIN setting screen: 6-14 digits 1-9, 0 digit 0, 1 delete, 2 close, 3 clear the e-mail, 4 clear the digits, 5 save (PIN typed twice, then the e-mail).
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.PinSettingActivity;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class PinClickListener implements View.OnClickListener {
    /** The lock type of a PIN (0 is a text password). */
    private static final int LOCK_TYPE_PIN = 1;
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private final PinSettingActivity activity;
    private final int code;

    public PinClickListener(PinSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (code >= 6) {
            typeDigit(code - 5);
        } else if (code == 0) {
            typeDigit(0);
        } else if (code == 1) {
            setTyped(typed().isEmpty() ? "" : typed().substring(0, typed().length() - 1));
            activity.updateLayoutForStage();
        } else if (code == 2) {
            activity.onBack();
        } else if (code == 3) {
            activity.binding.emailEdit.setText("");
        } else if (code == 4) {
            setTyped("");
            activity.updateLayoutForStage();
        } else if (code == 5) {
            save();
        }
    }

    private String typed() {
        return activity.stage == 0 ? activity.pin : activity.confirmPin;
    }

    private void setTyped(String value) {
        if (activity.stage == 0) {
            activity.pin = value;
        } else {
            activity.confirmPin = value;
        }
    }

    /** Stage 0 takes the PIN, stage 1 its repetition; a mismatch starts again, a match asks for the e-mail. */
    private void typeDigit(int digit) {
        if (activity.stage > 1 || typed().length() >= 4) {
            return;
        }
        setTyped(typed() + digit);
        if (typed().length() == 4) {
            if (activity.stage == 0) {
                activity.stage = 1;
                activity.confirmPin = "";
            } else if (activity.confirmPin.equals(activity.pin)) {
                activity.stage = 2;
            } else {
                ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(R.string.repassword_wrong), "");
                activity.stage = 0;
                activity.pin = "";
                activity.confirmPin = "";
            }
        }
        activity.updateLayoutForStage();
    }

    /** Stores the PIN, the PIN lock type and the e-mail on the user; the next start then asks for the PIN. */
    private void save() {
        if (activity.stage != 2) {
            return;
        }
        String email = activity.binding.emailEdit.getText().toString().trim().replace("＠", "@");
        if (!EMAIL.matcher(email).matches()) {
            ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(R.string.email_wrong), "");
            return;
        }
        int uid = LanguageUtil.getUserId(activity);
        ContentValues values = new ContentValues();
        values.put("password", activity.pin);
        values.put("email", email);
        if (activity.user != null) {
            activity.user.setPwdType(LOCK_TYPE_PIN);
            activity.user.setEmail(email);
            values.put("temp1", activity.user.toJsonString());
        }
        if (activity.user != null && AppContext2.preferences.updateUser(activity, values, uid, false, true)) {
            BackupHelper.markSecurityChanged(uid, activity);
            LanguageUtil.setSecurityPassword(activity, activity.pin);
            LanguageUtil.setLockType(LOCK_TYPE_PIN, activity);
            if (activity.showFingerprint) {
                FingerprintPrefs.put(activity, "user_fingerprint", true);
            }
            ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(R.string.add_password_success), "");
            activity.finishWithResult();
        } else {
            ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(R.string.add_password_fail), "");
        }
    }
}
