// View binding of res/layout/activity_security_setting.xml, with the fields named after the view ids they are bound to.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

public final class SecuritySettingBinding {
    public final RelativeLayout rootLayout;
    public final ImageView backButton;
    public final LinearLayout adContainer;
    public final LinearLayout passwordRow;
    public final LinearLayout pinRow;
    public final LinearLayout fingerprintRow;
    public final LinearLayout changeRow;
    public final TextView changeText;
    public final SwitchCompat passwordSwitch;
    public final SwitchCompat pinSwitch;
    public final SwitchCompat fingerprintSwitch;

    private SecuritySettingBinding(View root) {
        rootLayout = (RelativeLayout) root;
        backButton = root.findViewById(R.id.iv_back);
        adContainer = root.findViewById(R.id.ll_ad_container);
        passwordRow = root.findViewById(R.id.ll_security_password);
        pinRow = root.findViewById(R.id.ll_security_pin);
        fingerprintRow = root.findViewById(R.id.ll_security_fingerprint);
        changeRow = root.findViewById(R.id.ll_security_change);
        changeText = root.findViewById(R.id.tv_security_change);
        passwordSwitch = root.findViewById(R.id.sw_security_password);
        pinSwitch = root.findViewById(R.id.sw_security_pin);
        fingerprintSwitch = root.findViewById(R.id.sw_security_fingerprint);
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static SecuritySettingBinding inflate(LayoutInflater inflater) {
        return new SecuritySettingBinding(inflater.inflate(R.layout.activity_security_setting, null, false));
    }
}
