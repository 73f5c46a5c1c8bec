// View binding of activity_new_pin_setting (the new-UI screen that sets a PIN), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class PinSettingBinding {
    public final RelativeLayout rootView;
    public final ScrollView scrollView;
    /** Digit 0. */
    public final TextView keyButton0;
    /** Deletes the last digit. */
    public final TextView keyButton1;
    /** The close icon. */
    public final ImageView keyButton2;
    /** Clears the e-mail field. */
    public final ImageView keyButton3;
    /** Clears the typed digits. */
    public final TextView keyButton4;
    /** Digits 1 to 9. */
    public final TextView keyButton6, keyButton7, keyButton8, keyButton9, keyButton10, keyButton11, keyButton12, keyButton13, keyButton14;
    public final TextView nextButton;
    public final TextView titleText;
    public final LinearLayout emailForm;
    public final EditText emailEdit;
    public final TextView fingerprintButton;
    public final LinearLayout pinLayout;
    public final LinearLayout keypadLayout;
    public final ImageView dot1, dot2, dot3, dot4;

    private PinSettingBinding(RelativeLayout root) {
        rootView = root;
        scrollView = root.findViewById(R.id.pin_setting_scroll);
        keyButton0 = root.findViewById(R.id.pin_key_0);
        keyButton1 = root.findViewById(R.id.pin_key_delete);
        keyButton2 = root.findViewById(R.id.pin_setting_back);
        keyButton3 = root.findViewById(R.id.pin_setting_email_clear);
        keyButton4 = root.findViewById(R.id.pin_key_cancel);
        keyButton6 = root.findViewById(R.id.pin_key_1);
        keyButton7 = root.findViewById(R.id.pin_key_2);
        keyButton8 = root.findViewById(R.id.pin_key_3);
        keyButton9 = root.findViewById(R.id.pin_key_4);
        keyButton10 = root.findViewById(R.id.pin_key_5);
        keyButton11 = root.findViewById(R.id.pin_key_6);
        keyButton12 = root.findViewById(R.id.pin_key_7);
        keyButton13 = root.findViewById(R.id.pin_key_8);
        keyButton14 = root.findViewById(R.id.pin_key_9);
        nextButton = root.findViewById(R.id.pin_setting_next);
        titleText = root.findViewById(R.id.pin_setting_title);
        emailForm = root.findViewById(R.id.pin_setting_email_form);
        emailEdit = root.findViewById(R.id.pin_setting_email);
        fingerprintButton = root.findViewById(R.id.pin_setting_fingerprint);
        pinLayout = root.findViewById(R.id.pin_setting_dots);
        keypadLayout = root.findViewById(R.id.pin_setting_keypad);
        dot1 = root.findViewById(R.id.pin_dot_1);
        dot2 = root.findViewById(R.id.pin_dot_2);
        dot3 = root.findViewById(R.id.pin_dot_3);
        dot4 = root.findViewById(R.id.pin_dot_4);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PinSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PinSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_pin_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PinSettingBinding bind(View root) {
        return new PinSettingBinding((RelativeLayout) root);
    }
}
