// View binding of res/layout/activity_security_setting.xml (fields named as the screen uses them): f root, c_3 back button, i password row, h PIN row, g fingerprint row, d change row with its text e, switches k (password), l (PIN), j (fingerprint), b the ad slot.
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
    public final RelativeLayout f;
    public final ImageView c_3;
    public final LinearLayout b;
    public final LinearLayout i;
    public final LinearLayout h;
    public final LinearLayout g;
    public final LinearLayout d;
    public final TextView e;
    public final SwitchCompat k;
    public final SwitchCompat l;
    public final SwitchCompat j;

    private SecuritySettingBinding(View root) {
        f = (RelativeLayout) root;
        c_3 = root.findViewById(R.id.iv_back);
        b = root.findViewById(R.id.ll_ad_container);
        i = root.findViewById(R.id.ll_security_password);
        h = root.findViewById(R.id.ll_security_pin);
        g = root.findViewById(R.id.ll_security_fingerprint);
        d = root.findViewById(R.id.ll_security_change);
        e = root.findViewById(R.id.tv_security_change);
        k = root.findViewById(R.id.sw_security_password);
        l = root.findViewById(R.id.sw_security_pin);
        j = root.findViewById(R.id.sw_security_fingerprint);
    }

    public RelativeLayout getRoot() {
        return f;
    }

    public static SecuritySettingBinding inflate(LayoutInflater inflater) {
        return new SecuritySettingBinding(inflater.inflate(R.layout.activity_security_setting, null, false));
    }
}
