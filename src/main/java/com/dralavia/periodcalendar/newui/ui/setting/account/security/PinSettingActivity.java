/*
 * Sets a four-digit PIN in three steps tracked by stage: 0 enters the PIN, 1 confirms it, 2 asks
 * for an email. updateLayoutForStage redraws the screen for the current stage. Stage 2 hides the
 * keypad, dots and fingerprint button and shows the email form prefilled from the user. The other
 * stages show the keypad, with dots filled to match the length of pin or confirmPin. Fourteen key
 * views and the next button go to PinClickListener with distinct indexes. finishWithResult sets
 * RESULT_OK and hides the keyboard, then posts a delayed runnable after 50 ms.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import unnamed.LayoutClickListener;
import unnamed.PinClickListener;
import unnamed.ScrollLayoutUtil;
import unnamed.PinDelayedRunnable;
import unnamed.AdaptiveLayoutHelper;
import unnamed.LanguageUtil;
import unnamed.BaseActivity2;
import unnamed.PinSettingBinding;
import unnamed.AppContext2;
import unnamed.CycleCalculator;
import unnamed.Preferences;
import unnamed.PinAdaptiveCallback;

public class PinSettingActivity extends BaseActivity2 {
    public static final int REQUEST_CODE = 0;
    // 当前输入阶段：0=输入PIN, 1=确认PIN, 2=输入邮箱
    public int stage = 0;

    public PinSettingBinding binding;
    public AdaptiveLayoutHelper uiHelper;
    /**
     * Loaded or created in initData. updateLayoutForStage dereferences it only in stage 2.
     */
    public UserCompat user;
    /**
     * Entered in stage 0. Its length picks the dots drawn in that stage.
     */
    public String pin = "";
    /**
     * Entered in stage 1. Its length picks the dots drawn in that stage.
     */
    public String confirmPin = "";
    /**
     * Read from the "show_fingerprint" extra, default false. It controls the fingerprint button in
     * stages 0 and 1.
     */
    public boolean showFingerprint = false;

    @Override
    public final void setTAG() {
        TAG = "PinSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PinSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.rootView, true);
        uiHelper = new AdaptiveLayoutHelper(binding.rootView, new LayoutClickListener(this, 3));
        ScrollView scrollView = binding.scrollView;
        // Unlike the PIN entry screen, no pet views or callback are passed here.
        ScrollLayoutUtil.setupScrollLayout(scrollView, (LinearLayout) scrollView.getChildAt(0), null, null, null);
        // Must precede updateLayoutForStage, which reads showFingerprint and, in stage 2, the
        // user's email.
        initData();

        // 数字键盘按键
        binding.keyButton6.setOnClickListener(new PinClickListener(this, 6));
        binding.keyButton7.setOnClickListener(new PinClickListener(this, 7));
        binding.keyButton8.setOnClickListener(new PinClickListener(this, 8));
        binding.keyButton9.setOnClickListener(new PinClickListener(this, 9));
        // Each key's index matches the number in its field name. Index 5 is left for the next
        // button.
        binding.keyButton10.setOnClickListener(new PinClickListener(this, 10));
        binding.keyButton11.setOnClickListener(new PinClickListener(this, 11));
        binding.keyButton12.setOnClickListener(new PinClickListener(this, 12));
        binding.keyButton13.setOnClickListener(new PinClickListener(this, 13));
        binding.keyButton14.setOnClickListener(new PinClickListener(this, 14));
        binding.keyButton0.setOnClickListener(new PinClickListener(this, 0));
        binding.keyButton1.setOnClickListener(new PinClickListener(this, 1));
        binding.keyButton2.setOnClickListener(new PinClickListener(this, 2));
        binding.keyButton3.setOnClickListener(new PinClickListener(this, 3));
        binding.keyButton4.setOnClickListener(new PinClickListener(this, 4));
        // 后续按钮
        binding.nextButton.setOnClickListener(new PinClickListener(this, 5));

        // stage is 0 here, so the first draw shows the keypad and the "enter PIN" title.
        updateLayoutForStage();
        watchAdaptiveDimensions(new PinAdaptiveCallback(this, 0));
        new Handler(Looper.getMainLooper()).postDelayed(new PinAdaptiveCallback(this, 1), 100);
    }

    @Override
    public final void onBack() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.emailEdit.getWindowToken(), 0);
        // Rather than finishing directly, the follow-up runs 50 ms after the keyboard hide
        // request.
        new Handler(Looper.getMainLooper()).postDelayed(new PinDelayedRunnable(this, 1), 50);
    }

    @Override
    public final void initData() {
        showFingerprint = getIntent().getBooleanExtra("show_fingerprint", false);
        Preferences preferences = AppContext2.preferences;
        int user_id = LanguageUtil.getUserId(this);
        user = preferences.getUser(user_id, this, true);
        if (user == null) {
            // Same fallback as the password screen: one retry if creating the default user returns
            // false, then the id is read again.
            if (!CycleCalculator.createDefaultUser(this, preferences, true)) {
                CycleCalculator.createDefaultUser(this, preferences, true);
            }
            user_id = LanguageUtil.getUserId(this);
            user = preferences.getUser(user_id, this, true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 ends this screen through finishWithResult.
        if (requestCode == 1) {
            finishWithResult();
        }
    }

    /**
     * 设置成功结果，隐藏键盘后延迟执行后续操作
     */
    public final void finishWithResult() {
        // The result is set before the delayed step, so it is already in place when that runnable
        // runs.
        setResult(RESULT_OK);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.emailEdit.getWindowToken(), 0);
        new Handler(Looper.getMainLooper()).postDelayed(new PinDelayedRunnable(this, 2), 50);
    }

    public final void updateLayoutForStage() {
        if (stage == 2) {
            // 输入邮箱 stage
            binding.titleText.setText(getString(R.string.pin_enter_email));
            LinearLayout.LayoutParams emailParams = (LinearLayout.LayoutParams) binding.emailForm.getLayoutParams();
            // Screens 480 px wide or narrower get the smaller title (sp_20) and top margin (dp_8).
            // Wider screens get sp_23 and dp_15.
            if (getResources().getDisplayMetrics().widthPixels <= 480) {
                binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
                emailParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_8), 0, 0);
            } else {
                binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_23));
                emailParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0, 0);
            }
            binding.emailForm.setLayoutParams(emailParams);
            binding.fingerprintButton.setVisibility(View.GONE);
            ((LinearLayout) binding.pinLayout).setVisibility(View.GONE);
            binding.keypadLayout.setVisibility(View.GONE);
            binding.emailForm.setVisibility(View.VISIBLE);
            if (user.getEmail() != null && !user.getEmail().equals("")) {
                binding.emailEdit.setText(user.getEmail());
                // Puts the cursor after the prefilled email, e.g. at position 13 for a
                // 13-character address.
                binding.emailEdit.setSelection(user.getEmail().length());
            } else {
                binding.emailEdit.setText("");
            }
            binding.emailEdit.requestFocus();
            // Runs 5 ms after the focus request on the email field.
            new Handler(Looper.getMainLooper()).postDelayed(new PinDelayedRunnable(this, 0), 5);
            binding.nextButton.setVisibility(View.VISIBLE);
        } else {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.emailEdit.getWindowToken(), 0);
            // 密码输入 stage（PIN 和验证PIN）
            binding.fingerprintButton.setVisibility(showFingerprint ? View.VISIBLE : View.GONE);
            ((LinearLayout) binding.pinLayout).setVisibility(View.VISIBLE);
            binding.keypadLayout.setVisibility(View.VISIBLE);
            binding.emailForm.setVisibility(View.GONE);
            binding.nextButton.setVisibility(View.GONE);
            // Resets the title to sp_23 because stage 2 may have shrunk it to sp_20 on a narrow
            // screen.
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_23));
            binding.titleText.setText(stage == 0 ? getString(R.string.enter_pin) : getString(R.string.settings_passcode_verify));
            // For example, stage 1 with confirmPin "12" gives length 2, so two dots are filled and
            // two faded.
            int length = (stage == 0 ? pin : confirmPin).length();
            switch (length) {
                case 1:
                    binding.dot1.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot2.setImageResource(R.drawable.shape_round_entry_note_30);
                    binding.dot3.setImageResource(R.drawable.shape_round_entry_note_30);
                    ((ImageView) binding.dot4).setImageResource(R.drawable.shape_round_entry_note_30);
                    break;
                case 2:
                    binding.dot1.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot2.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot3.setImageResource(R.drawable.shape_round_entry_note_30);
                    ((ImageView) binding.dot4).setImageResource(R.drawable.shape_round_entry_note_30);
                    break;
                case 3:
                    binding.dot1.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot2.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot3.setImageResource(R.drawable.shape_round_entry_note);
                    ((ImageView) binding.dot4).setImageResource(R.drawable.shape_round_entry_note_30);
                    break;
                case 4:
                    binding.dot1.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot2.setImageResource(R.drawable.shape_round_entry_note);
                    binding.dot3.setImageResource(R.drawable.shape_round_entry_note);
                    ((ImageView) binding.dot4).setImageResource(R.drawable.shape_round_entry_note);
                    break;
                // Length 0, or anything above 4, leaves all four dots faded.
                default:
                    binding.dot1.setImageResource(R.drawable.shape_round_entry_note_30);
                    binding.dot2.setImageResource(R.drawable.shape_round_entry_note_30);
                    binding.dot3.setImageResource(R.drawable.shape_round_entry_note_30);
                    ((ImageView) binding.dot4).setImageResource(R.drawable.shape_round_entry_note_30);
                    break;
            }
        }
    }

}
