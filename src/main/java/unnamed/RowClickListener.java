// Rows of the security screen: 0 back, 1 the text password on/off, 2 the PIN on/off, 3 fingerprint unlock, 4 change the password or PIN.
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.PinSettingActivity;

public final class RowClickListener implements View.OnClickListener {
    private final SecuritySettingActivity activity;
    private final int code;

    public RowClickListener(SecuritySettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                if (activity.hasPassword && activity.passwordType == 0) {
                    SecuritySettingActivity.clearPassword(activity);
                } else {
                    activity.startActivityForResult(new Intent(activity, PasswordSettingActivity.class), SecuritySettingActivity.DEFAULT_CODE);
                }
                break;
            case 2:
                if (activity.hasPassword && activity.passwordType != 0) {
                    SecuritySettingActivity.clearPassword(activity);
                } else {
                    activity.startActivityForResult(new Intent(activity, PinSettingActivity.class), SecuritySettingActivity.DEFAULT_CODE);
                }
                break;
            case 3:
                if (!activity.hasPassword) {
                    Toast.makeText(activity, R.string.set_password_first, Toast.LENGTH_SHORT).show();
                } else {
                    FingerprintPrefs.put(activity, "user_fingerprint", !FingerprintPrefs.getBoolean("user_fingerprint", false));
                    activity.refreshViews();
                }
                break;
            case 4:
                activity.startActivityForResult(new Intent(activity, activity.passwordType == 0 ? PasswordSettingActivity.class : PinSettingActivity.class),
                        SecuritySettingActivity.DEFAULT_CODE);
                break;
        }
    }
}
