// View binding of the new-UI lock screens that share one binding class: inflateInputPin gives activity_new_input_pin (the PIN lock); fields hold the views each layout has (null where a layout has none).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class SecurityBinding {
    /** The root (PIN lock). */
    public final View rootOrCustomQuestionLayout;
    public final TextView forgotPasswordText;
    public final ImageView petImageOrPickerArea;
    public final View petBaseOrShowConfirmButton;
    /** The ScrollView (PIN lock). */
    public final View scrollViewOrAnswerEdit;
    /** PIN keys 1-9 and 0 (TextViews). */
    public final View keyButton5, keyButton6OrSpacer, keyButton7OrEmailEdit, keyButton8OrPasswordEdit, keyButton9OrCustomQuestionEdit,
            keyButton10OrQuestionPicker, keyButton11OrShowPasswordButton, keyButton12OrShowAnswerButton, keyButton0OrClearEmailButton,
            keyButton1OrBackButton;
    /** The PIN lock's delete key. */
    public final TextView keyButton2OrQuestionText;
    /** The PIN lock's cancel key. */
    public final View keyButton3OrRoot;
    /** The four PIN dots (ImageViews). */
    public final View indicator1OrQuestionRow, indicator2OrExtraRow, indicator3OrSaveButton, indicator4OrConfirmEdit;
    /** Password setting: the question picker row, its divider and the chosen question (none in the PIN lock). */
    public final View rlQuestionPicker, viewLine;
    public final TextView tvQuestion;

    private SecurityBinding(View root) {
        rootOrCustomQuestionLayout = root;
        forgotPasswordText = root.findViewById(R.id.new_pin_forgot);
        petImageOrPickerArea = root.findViewById(R.id.new_pin_pet);
        petBaseOrShowConfirmButton = root.findViewById(R.id.new_pin_pet_base);
        scrollViewOrAnswerEdit = root.findViewById(R.id.new_pin_scroll);
        keyButton5 = root.findViewById(R.id.new_pin_key_a);
        keyButton6OrSpacer = root.findViewById(R.id.new_pin_key_b);
        keyButton7OrEmailEdit = root.findViewById(R.id.new_pin_key_c);
        keyButton8OrPasswordEdit = root.findViewById(R.id.new_pin_key_d);
        keyButton9OrCustomQuestionEdit = root.findViewById(R.id.new_pin_key_e);
        keyButton10OrQuestionPicker = root.findViewById(R.id.new_pin_key_f);
        keyButton11OrShowPasswordButton = root.findViewById(R.id.new_pin_key_g);
        keyButton12OrShowAnswerButton = root.findViewById(R.id.new_pin_key_h);
        keyButton0OrClearEmailButton = root.findViewById(R.id.new_pin_key_i);
        keyButton1OrBackButton = root.findViewById(R.id.new_pin_key_j);
        keyButton2OrQuestionText = root.findViewById(R.id.new_pin_key_delete);
        keyButton3OrRoot = root.findViewById(R.id.new_pin_key_cancel);
        indicator1OrQuestionRow = root.findViewById(R.id.new_pin_dot_1);
        indicator2OrExtraRow = root.findViewById(R.id.new_pin_dot_2);
        indicator3OrSaveButton = root.findViewById(R.id.new_pin_dot_3);
        indicator4OrConfirmEdit = root.findViewById(R.id.new_pin_dot_4);
        rlQuestionPicker = null;
        viewLine = null;
        tvQuestion = null;
    }

    /** The password setting page (activity_new_password_setting): password, confirmation, e-mail, security question and answer. */
    private SecurityBinding(View root, boolean passwordSetting) {
        keyButton3OrRoot = root;
        keyButton1OrBackButton = root.findViewById(R.id.pwd_setting_back);
        keyButton8OrPasswordEdit = root.findViewById(R.id.pwd_setting_password);
        keyButton11OrShowPasswordButton = root.findViewById(R.id.pwd_setting_show_password);
        indicator4OrConfirmEdit = root.findViewById(R.id.pwd_setting_confirm);
        petBaseOrShowConfirmButton = root.findViewById(R.id.pwd_setting_show_confirm);
        keyButton7OrEmailEdit = root.findViewById(R.id.pwd_setting_email);
        keyButton0OrClearEmailButton = root.findViewById(R.id.pwd_setting_clear_email);
        indicator1OrQuestionRow = root.findViewById(R.id.pwd_setting_question_row);
        keyButton2OrQuestionText = root.findViewById(R.id.pwd_setting_question);
        tvQuestion = keyButton2OrQuestionText;
        rlQuestionPicker = root.findViewById(R.id.pwd_setting_picker_row);
        keyButton10OrQuestionPicker = root.findViewById(R.id.pwd_setting_question_picker);
        petImageOrPickerArea = root.findViewById(R.id.pwd_setting_picker_done);
        viewLine = root.findViewById(R.id.pwd_setting_picker_line);
        indicator2OrExtraRow = root.findViewById(R.id.pwd_setting_extra_row);
        keyButton6OrSpacer = root.findViewById(R.id.pwd_setting_spacer);
        rootOrCustomQuestionLayout = root.findViewById(R.id.pwd_setting_custom_layout);
        keyButton9OrCustomQuestionEdit = root.findViewById(R.id.pwd_setting_custom_question);
        scrollViewOrAnswerEdit = root.findViewById(R.id.pwd_setting_answer);
        keyButton12OrShowAnswerButton = root.findViewById(R.id.pwd_setting_show_answer);
        indicator3OrSaveButton = root.findViewById(R.id.pwd_setting_save);
        forgotPasswordText = null;
        keyButton5 = null;
    }

    public View getRoot() {
        return rootOrCustomQuestionLayout;
    }

    public static SecurityBinding inflatePasswordSetting(LayoutInflater inflater) {
        return new SecurityBinding(inflater.inflate(R.layout.activity_new_password_setting, null, false), true);
    }

    public static SecurityBinding inflateInputPin(LayoutInflater inflater) {
        return new SecurityBinding(inflater.inflate(R.layout.activity_new_input_pin, null, false));
    }
}
