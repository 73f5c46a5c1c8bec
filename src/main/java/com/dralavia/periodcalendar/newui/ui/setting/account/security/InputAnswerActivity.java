/*
 * Shows the stored security question with a field for its answer. onCreate inflates the binding
 * and runs initData, then loads the current uid's user from preferences if none is set yet.
 * Whether the stored answer counts as plain text decides the field's input type. Icon, background
 * and size-change listeners are attached, focus goes to the answer field, and back simply
 * finishes.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

import unnamed.ActivityClickListener;
import unnamed.AnswerClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.NumberPickerListener;
import unnamed.InputAnswerBinding;
import unnamed.DimensionHandler;
import unnamed.HandlerCallback;
import unnamed.AppContext2;
import unnamed.DateFormatter;
import unnamed.BaseAdActivity;
import unnamed.LanguageUtil;

public class InputAnswerActivity extends BaseAdActivity {

    public static final int DEFAULT_REQUEST = 0;
    public final HandlerCallback handlerCallback = new HandlerCallback(this, 18);
    public AdaptiveLayoutHelper adaptiveHelper;
    public InputAnswerBinding binding;

    @Override
    public final void setTAG() {
        TAG = InputAnswerActivity.class.getSimpleName();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = InputAnswerBinding.inflate(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.root, true);
        adaptiveHelper = new AdaptiveLayoutHelper((RelativeLayout) binding.root, new ActivityClickListener(this, 4));

        initData();
        // The user is loaded only when the inherited field is still null after initData.
        if (user == null) {
            user = AppContext2.preferences.getUser(LanguageUtil.getCurrentUid(InputAnswerActivity.this), InputAnswerActivity.this, true);
        }
        // Both branches mask the typed text; only the non-plain-text case adds the password input
        // variation.
        if (DateFormatter.isNumericAnswer(user.getAnswer())) {
            ((EditText) binding.answerInput).setInputType(InputType.TYPE_CLASS_NUMBER);
            ((EditText) binding.answerInput).setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ((EditText) binding.answerInput).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            ((EditText) binding.answerInput).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        ((CustomRelativeLayout) binding.sizeLayout).setOnSizeChangedListener(new NumberPickerListener(this, 25));
        ((ImageView) binding.startIcon).setOnClickListener(new AnswerClickListener(this, 0));
        ((EditText) binding.answerInput).requestFocus();
        TextView tvQuestion = findViewById(R.id.tv_question);
        // The question comes from the same user object whose answer decided the input type.
        tvQuestion.setText(user.getQuestion());
        ((ImageView) binding.endIcon).setOnClickListener(new AnswerClickListener(this, 1));
        ((RelativeLayout) binding.contentRoot).setOnClickListener(new AnswerClickListener(this, 2));
        watchAdaptiveDimensions(new DimensionHandler(this, 23));
    }

    @Override
    public final void onBackPressedCompat() {
        // Back closes the screen without setting a result.
        finish();
    }

}
