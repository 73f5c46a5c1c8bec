/*
 * Shows a four-dot PIN entry screen. It inflates the security layout, underlines the
 * forgot-password label, shows or hides an animated pet image, and attaches index-tagged click
 * listeners to twelve key views and to the forgot label. enteredPin and pinLength hold the input
 * state: updateIndicators draws it as filled or faded dots, and verifyPassword checks it against
 * the active user's stored password. On a mismatch, verifyPassword resets the input and shakes the
 * pet. On a match, it calls onPinVerified. While the screen is alive, the AppConfig singleton
 * holds a weak reference to it, and onDestroy clears that reference.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralavia.periodcalendar.R;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.ActivityClickListener;
import unnamed.ScrollLayoutUtil;
import unnamed.ResourceUtil;
import unnamed.Analytics;
import unnamed.AdaptiveLayoutHelper;
import unnamed.SecurityBinding;
import unnamed.LanguageUtil;
import unnamed.ErrorLogger;
import unnamed.AppConfig;
import unnamed.CollectionUtils;
import unnamed.AppContext2;
import unnamed.DebugToast;
import unnamed.AdaptiveCallback;
import unnamed.IndexedClickListener;
import unnamed.DelayedRunnable;
import unnamed.StringJoinUtil;
import unnamed.BaseAdActivity;

public class InputPinNewActivity extends BaseAdActivity {
    public static final int REQUEST_CODE = 0;
    public AdaptiveLayoutHelper uiHelper;
    public SecurityBinding binding;
    /**
     * Compared whole, with equals, against the stored password. verifyPassword resets it to ""
     * together with pinLength after each mismatch.
     */
    public String enteredPin = "";
    /**
     * Drives updateIndicators: 1 to 4 fill that many dots, and any other value (0, negative or
     * above 4) shows all four faded.
     */
    public int pinLength = 0;


    @Override
    public final void setTAG() {
        TAG = "InputPinActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewBinding 初始化 + uiHelper
        binding = SecurityBinding.inflateInputPin(getLayoutInflater());
        // The same root view is handed to AdaptiveLayoutHelper on the next line.
        setContentViewCustom(binding.rootOrCustomQuestionLayout, true);
        uiHelper = new AdaptiveLayoutHelper(binding.rootOrCustomQuestionLayout, new ActivityClickListener(this, 7));

        // 设置忘记密码文本
        if (locale.getLanguage().equalsIgnoreCase("es") || locale.getLanguage().equalsIgnoreCase("tr")) {
            // For Spanish or Turkish, the underlined label has no trailing question mark. Every
            // other language gets "?" appended inside the underline.
            binding.forgotPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.setting_password_forget) + "</u>"));
        } else {
            binding.forgotPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.setting_password_forget) + "?</u>"));
        }
        // The forgot label shares the keypad's listener class and is told apart only by index 4.
        binding.forgotPasswordText.setOnClickListener(new IndexedClickListener(this, 4));

        // 调整宠物等尺寸，根据设备情况显示或隐藏宠物UI
        adjustLayoutSizes();
        // Either check being true is enough to show the pet and its base.
        if (ResourceUtil.isPetVisible(this) || ResourceUtil.isPetEnabled(this)) {
            binding.petImageOrPickerArea.setVisibility(View.VISIBLE);
            binding.petBaseOrShowConfirmButton.setVisibility(View.VISIBLE);
            int petPosition = LanguageUtil.getPetIndex(this);
            // Indexes below 14 use bundled drawables from Analytics.getPetDrawable. Index 3 is the
            // exception: it hides the image but leaves the base visible.
            if (petPosition < 14) {
                if (petPosition == 3) {
                    binding.petImageOrPickerArea.setVisibility(View.INVISIBLE);
                } else {
                    int resId = Analytics.getPetDrawable(petPosition);
                    binding.petImageOrPickerArea.setImageResource(resId);
                }
            } else {
                // Indexes 14 and up load a PNG named after the index from the pet directory, e.g.
                // index 15 gives petDir + "/15.png". If the file is absent, img_pet_0 is used
                // instead.
                File pngFile = new File(StringJoinUtil.concat(new StringBuilder().append(Analytics.getPetDir(this)), File.separator, petPosition, ".png"));
                if (pngFile.exists()) {
                    Glide.with(this).load(pngFile).into(binding.petImageOrPickerArea);
                } else {
                    binding.petImageOrPickerArea.setImageResource(R.drawable.img_pet_0);
                }
            }
            // Slides the pet up from one full height of itself below its resting place (Y from 1.0
            // to 0.0 of its own size) over 1000 ms.
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(1000);
            binding.petImageOrPickerArea.startAnimation(translateAnimation);
        } else {
            // INVISIBLE rather than GONE, so both views keep their space in the layout.
            binding.petImageOrPickerArea.setVisibility(View.INVISIBLE);
            binding.petBaseOrShowConfirmButton.setVisibility(View.INVISIBLE);
        }

        // 滚动布局设置
        ScrollLayoutUtil.setupScrollLayout((ScrollView) binding.scrollViewOrAnswerEdit, (LinearLayout) ((ScrollView) binding.scrollViewOrAnswerEdit).getChildAt(0), binding.petImageOrPickerArea, binding.petBaseOrShowConfirmButton, new AdaptiveCallback(this, 0));

        // 初始化数据
        initData();

        // 设置数字键盘按钮监听
        ((TextView) binding.keyButton5).setOnClickListener(new IndexedClickListener(this, 5));
        ((TextView) binding.keyButton6OrSpacer).setOnClickListener(new IndexedClickListener(this, 6));
        ((TextView) binding.keyButton7OrEmailEdit).setOnClickListener(new IndexedClickListener(this, 7));
        ((TextView) binding.keyButton8OrPasswordEdit).setOnClickListener(new IndexedClickListener(this, 8));
        ((TextView) binding.keyButton9OrCustomQuestionEdit).setOnClickListener(new IndexedClickListener(this, 9));
        ((TextView) binding.keyButton10OrQuestionPicker).setOnClickListener(new IndexedClickListener(this, 10));
        ((TextView) binding.keyButton11OrShowPasswordButton).setOnClickListener(new IndexedClickListener(this, 11));
        ((TextView) binding.keyButton12OrShowAnswerButton).setOnClickListener(new IndexedClickListener(this, 12));
        ((TextView) binding.keyButton0OrClearEmailButton).setOnClickListener(new IndexedClickListener(this, 0));
        ((TextView) binding.keyButton1OrBackButton).setOnClickListener(new IndexedClickListener(this, 1));
        binding.keyButton2OrQuestionText.setOnClickListener(new IndexedClickListener(this, 2));
        binding.keyButton3OrRoot.setOnClickListener(new IndexedClickListener(this, 3));
        // pinLength is still 0 here, so all four dots start faded.
        updateIndicators();
        watchAdaptiveDimensions(new AdaptiveCallback(this, 1));
        // A WeakReference, so this holder does not keep the activity from being collected.
        // onDestroy nulls it again.
        AppConfig.getInstance().inputPinActivity = new WeakReference<>(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppConfig.getInstance().inputPinActivity = null;
    }

    @Override
    public final void onBackPressedCompat() {
        // lockOnLaunch is an inherited flag. When it is false, only pinShowing is cleared. When it
        // is true, the back press is recorded as a cancel through two AppConfig flags. Both paths
        // then finish.
        if(!lockOnLaunch){
            AppConfig.getInstance().pinShowing = false;
        }else {
            AppConfig.getInstance().pinBackPressed = true;
            AppConfig.getInstance().pinCancelled = true;
        }

        finish();
    }

    /**
     * Sizes scale with screen width and are truncated by the int cast. For example, a 1080 px
     * screen gives a pet of 194 x 205 px (0.18 and 0.19 of width) and a base height of 140 px
     * (0.13).
     */
    public final void adjustLayoutSizes() {
        int screenWidth = CollectionUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams petParams = (RelativeLayout.LayoutParams) binding.petImageOrPickerArea.getLayoutParams();
        petParams.width = (int) (screenWidth * 0.18f);
        petParams.height = (int) (screenWidth * 0.19f);
        binding.petImageOrPickerArea.setLayoutParams(petParams);
        RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams) binding.petBaseOrShowConfirmButton.getLayoutParams();
        baseParams.height = (int) (screenWidth * 0.13f);
        binding.petBaseOrShowConfirmButton.setLayoutParams(baseParams);
    }

    public final void updateIndicators() {
        switch (pinLength) {
            case 1:
                // show first digit indicator
                ((ImageView) binding.indicator1OrQuestionRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator2OrExtraRow).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator3OrSaveButton).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator4OrConfirmEdit).setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 2:
                // show first two digit indicator
                ((ImageView) binding.indicator1OrQuestionRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator2OrExtraRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator3OrSaveButton).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator4OrConfirmEdit).setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 3:
                // show first three digit indicator
                ((ImageView) binding.indicator1OrQuestionRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator2OrExtraRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator3OrSaveButton).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator4OrConfirmEdit).setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 4:
                // show all digits indicator
                ((ImageView) binding.indicator1OrQuestionRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator2OrExtraRow).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator3OrSaveButton).setImageResource(R.drawable.shape_round_entry_note);
                ((ImageView) binding.indicator4OrConfirmEdit).setImageResource(R.drawable.shape_round_entry_note);
                break;
            // Also reached for pinLength 0 and for any out-of-range value, resetting every dot to
            // faded.
            default:
                // no digit entered
                ((ImageView) binding.indicator1OrQuestionRow).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator2OrExtraRow).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator3OrSaveButton).setImageResource(R.drawable.shape_round_entry_note_30);
                ((ImageView) binding.indicator4OrConfirmEdit).setImageResource(R.drawable.shape_round_entry_note_30);

        }
    }

    /**
     * Static and takes the activity explicitly. failedAttempts is incremented on every call,
     * correct or not, before the comparison.
     */
    public static void verifyPassword(InputPinNewActivity activity) {
        activity.failedAttempts++;
        // Loads the active user from preferences only once and caches it on the activity for later
        // calls.
        if (activity.user == null) {
            activity.user = AppContext2.preferences.getUser(LanguageUtil.getActiveUserId(activity), activity, false);
        }
        // A missing user or a null stored password counts as a wrong PIN, the same as a
        // non-matching one.
        if (activity.user == null || activity.user.getPassword() == null || !activity.user.getPassword().equals(activity.enteredPin)) {
            // Wrong PIN: clear input and shake
            DebugToast.show(new WeakReference<>(activity), activity.getString(R.string.wrong_pin));
            // Starting with the third failed call (count 3) and on every one after, a delayed
            // runnable is posted 500 ms later on the current thread's looper.
            if (activity.failedAttempts >= 3) {
                new Handler().postDelayed(new DelayedRunnable(activity, 3), 500);
            }

            // Clears the input and redraws, so all dots show faded again before the next try.
            activity.enteredPin = "";
            activity.pinLength = 0;
            activity.updateIndicators();

            // Shake animation
            View petImage = activity.binding.petImageOrPickerArea;
            // Shakes 50 px left and back. REVERSE with repeat count 10 plays 11 passes of 10 ms
            // each, about 110 ms in total.
            Animation shakeAnimation = new TranslateAnimation(0, -50, 0, 0);
            shakeAnimation.setInterpolator(new OvershootInterpolator());
            shakeAnimation.setDuration(10);
            shakeAnimation.setRepeatCount(10);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            petImage.startAnimation(shakeAnimation);

            ErrorLogger.getInstance().logEvent(activity, "PIN码错误");
        } else {
            // PIN correct
            activity.onPinVerified(true);
        }

    }
}
