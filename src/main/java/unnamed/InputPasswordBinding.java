// View binding of activity_new_input_password (the new-UI password lock screen), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

public final class InputPasswordBinding {
    public final RelativeLayout root;
    public final CustomRelativeLayout sizeLayout;
    public final EditText passwordInput;
    /** Clears the password field. */
    public final ImageView actionView;
    /** The OK button area: checks the password. */
    public final RelativeLayout contentRoot;
    /** Opens the security question. */
    public final TextView resetPasswordText;
    /** Offers the password by e-mail. */
    public final TextView forgetPasswordText;

    private InputPasswordBinding(RelativeLayout root) {
        this.root = root;
        sizeLayout = root.findViewById(R.id.new_pwd_size_layout);
        passwordInput = root.findViewById(R.id.new_pwd_input);
        actionView = root.findViewById(R.id.new_pwd_clear);
        contentRoot = root.findViewById(R.id.new_pwd_ok);
        resetPasswordText = root.findViewById(R.id.new_pwd_reset);
        forgetPasswordText = root.findViewById(R.id.new_pwd_forget);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static InputPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InputPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_input_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputPasswordBinding bind(View root) {
        return new InputPasswordBinding((RelativeLayout) root);
    }
}
