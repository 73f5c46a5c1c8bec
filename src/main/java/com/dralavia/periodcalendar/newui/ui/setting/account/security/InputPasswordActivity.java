/*
 * Password entry screen. It loads the selected user if none was given, masks the password field,
 * and labels the reset and forgot links with underlined text. Taps on the action view, the
 * background and both links go to PasswordLockClickListener, and the keyboard action goes to
 * PasswordEditorActionListener.
 * While the screen lives, AppConfig holds a weak reference to it, which onDestroy clears. Back
 * either clears the lock flag or tells the app to close, depending on fromLaunch.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

import java.lang.ref.WeakReference;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.DimensionHandler;
import unnamed.LanguageUtil;
import unnamed.HandlerCallback;
import unnamed.InputPasswordBinding;
import unnamed.AppConfig;
import unnamed.PasswordLockClickListener;
import unnamed.PasswordEditorActionListener;
import unnamed.SizeChangeListener;
import unnamed.AppContext2;
import unnamed.DateFormatter;
import unnamed.BaseAdActivity;

public class InputPasswordActivity extends BaseAdActivity {

    public static final int DEFAULT_REQUEST = 0;
    public InputPasswordBinding binding;
    public final HandlerCallback handlerCallback = new HandlerCallback(this, 19);
    public AdaptiveLayoutHelper adaptiveHelper;
    public int retryCount;

    @Override
    public final void setTAG() {
        TAG = InputPasswordActivity.class.getSimpleName();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = InputPasswordBinding.inflate(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.root, true);
        adaptiveHelper = new AdaptiveLayoutHelper((RelativeLayout) binding.root, new ActivityClickListener(this, 5));
        ((CustomRelativeLayout) binding.sizeLayout).setOnSizeChangedListener(new SizeChangeListener(this, 25));
        ((EditText) binding.passwordInput).requestFocus();
        binding.actionView.setOnClickListener(new PasswordLockClickListener(this, 0));
        if (this.user == null) {
            // Unlike the answer screen, the user comes from the selected uid, and a null result is
            // handled below.
            this.user = AppContext2.preferences.getUser(LanguageUtil.getSelectedUid(this), this, false);
        }

        // A null user and a non-plain-text password both take the password-variation branch; the
        // field is masked either way.
        if (user != null && DateFormatter.isNumericAnswer(user.getPassword())) {
            ((EditText) binding.passwordInput).setInputType(InputType.TYPE_CLASS_TEXT);
            ((EditText) binding.passwordInput).setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ((EditText) binding.passwordInput).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            ((EditText) binding.passwordInput).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // initData runs after the input is set up and before the locale check.
        initData();
        // Spanish and Turkish labels get no trailing question mark. Every label is wrapped in <u>
        // so Html.fromHtml renders it underlined.
        if (locale.getLanguage().equalsIgnoreCase("es")
                || locale.getLanguage().equalsIgnoreCase("tr")) {
            ((TextView) binding.resetPasswordText).setText(Html.fromHtml(
                    "<u>" + getString(R.string.reset_password) + "</u>"));
            ((TextView) binding.forgetPasswordText).setText(Html.fromHtml(
                    "<u>" + getString(R.string.forget_password) + "</u>"));
        } else {
            ((TextView) binding.resetPasswordText).setText(Html.fromHtml(
                    "<u>" + getString(R.string.reset_password) + "?</u>"));
            ((TextView) binding.forgetPasswordText).setText(Html.fromHtml(
                    "<u>" + getString(R.string.forget_password) + "?</u>"));
        }
        ((RelativeLayout) binding.contentRoot).setOnClickListener(new PasswordLockClickListener(this, 1));
        ((TextView) binding.resetPasswordText).setOnClickListener(new PasswordLockClickListener(this, 2));
        ((TextView) binding.forgetPasswordText).setOnClickListener(new PasswordLockClickListener(this, 3));
        ((EditText) binding.passwordInput).setOnEditorActionListener(new PasswordEditorActionListener(this, 0));
        // Posts message 3 to the inherited handler half a second after creation.
        handler.sendEmptyMessageDelayed(3, 500);
        watchAdaptiveDimensions(new DimensionHandler(this, 24));
        // A weak reference lets shared code reach this screen without keeping it alive after it
        // closes.
        AppConfig.getInstance().passwordActivityRef = new WeakReference<>(this);
    }

    @Override
    public final void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request code 1 calls handleResult(false); other results
        // are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            handleResult(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the shared reference once the screen is destroyed.
        AppConfig.getInstance().passwordActivityRef = null;
    }

    @Override
    public final void onBackPressedCompat() {
        // Hides the keyboard first if some view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // When fromLaunch is false, backing out clears lockShowing. When it is true, closeApp and
        // closeAll are set before finishing.
        if (!fromLaunch) {
            AppConfig.getInstance().lockShowing = false;
        } else {
            AppConfig.getInstance().closeApp = true;
            AppConfig.getInstance().closeAll = true;
        }
        finish();
    }

}
