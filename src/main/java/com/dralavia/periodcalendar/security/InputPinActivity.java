/*
 * Shows a four-digit PIN pad that keeps the app locked until the current user's stored password is
 * typed. onCreate inflates the themed layout and then calls findView, initData and initView in
 * that order, so every view exists before a listener is attached; if inflation throws, none of the
 * three runs. Each digit button appends to enteredPin, increments enteredCount and redraws the
 * dots through updatePinIndicators, and the fourth digit triggers verifyPin. A wrong PIN clears
 * the entry, shakes the pet image and, from the third failure on, opens the forgotten-password
 * flow; a match calls unlockApp.
 */
package com.dralavia.periodcalendar.security;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.dralavia.periodcalendar.R;

import java.io.File;
import java.lang.ref.WeakReference;

import ne.AppSessionState;
import com.dralavia.periodcalendar.data.AppDataManager;
import app.core.PetUtils;

import prefs.SettingsPrefs;

import com.dralavia.periodcalendar.dialog.CrashLogger;

import com.dralavia.periodcalendar.utils.ToastHelper;

import app.backup2.EventReporter;

import app.backup2.ScreenUtils;

import app.theme.ThemeResources;
import unnamed.Analytics;

import unnamed.CrashReporter;

public class InputPinActivity extends BaseSecurityActivity {

    /**
     * Digits typed so far, kept in step with enteredCount: the digit buttons, cancel, delete and a
     * failed verifyPin all change both together, so the string length always equals the count.
     */
    private String enteredPin = "";
    private int enteredCount = 0;

    private ImageView pinDot1;
    private ImageView pinDot2;
    private ImageView pinDot3;
    private ImageView pinDot4;
    private TextView numButton1;
    private TextView numButton2;
    private TextView numButton3;
    private TextView numButton4;
    private TextView numButton5;
    private TextView numButton6;
    private TextView numButton7;
    private TextView numButton8;
    private TextView numButton9;
    private TextView numButton0;
    private TextView cancelButton;
    private View deleteView;
    private ImageView petImage;

    /**
     * Compares the entered digits with the current user's stored password as an exact string
     * match. failedAttempts is incremented before the comparison, so a correct entry is counted as
     * well, and this method never resets it.
     */
    private void verifyPin() {
        failedAttempts++;
        // Loads the user lazily from the current user id in settings when none is held yet; a null
        // user or a null password makes the match false instead of throwing.
        if (currentUser == null) {
            currentUser = AppDataManager.userDao.getUser(this, SettingsPrefs.getCurrentUserId(this));
        }
        boolean matches = currentUser != null && currentUser.getPassword() != null &&
                currentUser.getPassword().equals(enteredPin);
        if (!matches) {
            ToastHelper.showToast(new WeakReference<>(InputPinActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
            // Each wrong PIN from the third onward schedules the forgotten-password screen again,
            // 500 ms later on the current thread's looper, so the toast and shake below have
            // already started when it opens.
            if (failedAttempts >= 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openForgetPassword(InputPinActivity.this);
                    }
                }, 500);
            }
            // Resetting both values before redrawing turns all four dots off, because a count of 0
            // falls into the default branch.
            enteredPin = "";
            enteredCount = 0;
            updatePinIndicators();
            shakeView(petImage);
            EventReporter.getInstance().reportError(this, "PIN码错误");
        } else {
            unlockApp(true);
        }

    }

    /**
     * Shakes a view sideways: it moves 50 px left and back, 10 ms per leg, repeated 10 times in
     * REVERSE mode, so 11 legs or about 110 ms in total. The overshoot interpolator carries each
     * leg past its end point, which makes the motion look springy. A null view is ignored.
     */
    private void shakeView(View viewShake) {
        if (viewShake == null) {
            return;
        }
        final int duration = 10; // 越大抖的频率越小 抖的时间越长
        final int amplitude = 50;
        TranslateAnimation animation = new TranslateAnimation(0, -amplitude, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(duration);
        animation.setRepeatCount(10);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        viewShake.startAnimation(animation);
    }

    /**
     * Lights the first enteredCount dots and turns the rest off, using drawables resolved through
     * the theme. A count of 0, or any value outside 1 to 4, takes the default branch and shows all
     * four dots off.
     */
    private void updatePinIndicators() {
        switch (enteredCount) {
            default:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 1:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 2:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 3:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 4:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                break;
        }
    }

    /**
     * Back closes the lock screen without unlocking. If the screen was not opened from the
     * background, the session's lockRequired flag is cleared; if it was, skipLock and
     * skipLockPending are both set instead. Returning true consumes the key, so the base handling
     * does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fromBackground) {
                AppSessionState.getInstance().lockRequired = false;
            } else {
                AppSessionState.getInstance().skipLock = true;
                AppSessionState.getInstance().skipLockPending = true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTAG() {
        TAG = "输入Pin页面";
    }


    /**
     * Looks up each view by its id passed through ThemeResources.getIdId (v_space uses the plain
     * id), then sizes the pet image and spacer and chooses the pet picture.
     */
    @Override
    public void findView() {


        pinDot1 = findViewById(ThemeResources.getIdId(this, R.id.pin_1));
        pinDot2 = findViewById(ThemeResources.getIdId(this, R.id.pin_2));
        pinDot3 = findViewById(ThemeResources.getIdId(this, R.id.pin_3));
        pinDot4 = findViewById(ThemeResources.getIdId(this, R.id.pin_4));
        numButton1 = findViewById(ThemeResources.getIdId(this, R.id.num_1));
        numButton2 = findViewById(ThemeResources.getIdId(this, R.id.num_2));
        numButton3 = findViewById(ThemeResources.getIdId(this, R.id.num_3));
        numButton4 = findViewById(ThemeResources.getIdId(this, R.id.num_4));
        numButton5 = findViewById(ThemeResources.getIdId(this, R.id.num_5));
        numButton6 = findViewById(ThemeResources.getIdId(this, R.id.num_6));
        numButton7 = findViewById(ThemeResources.getIdId(this, R.id.num_7));
        numButton8 = findViewById(ThemeResources.getIdId(this, R.id.num_8));
        numButton9 = findViewById(ThemeResources.getIdId(this, R.id.num_9));
        numButton0 = findViewById(ThemeResources.getIdId(this, R.id.num_0));
        cancelButton = findViewById(ThemeResources.getIdId(this, R.id.num_cancle));
        deleteView = findViewById(ThemeResources.getIdId(this, R.id.num_del));

        // The forgot link is null-checked because the themed layout may omit it; tapping it starts
        // the email recovery flow.
        TextView forget = findViewById(ThemeResources.getIdId(this, R.id.tv_forget));
        if (forget != null) {
            forget.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_email_title) + "?</u>"));
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRecoveryEmail(InputPinActivity.this);
                }
            });
        }

        petImage = findViewById(ThemeResources.getIdId(this, R.id.iv_pet));
        // The pet image and the spacer scale with screen width. On a 1080 px wide screen the image
        // becomes 194 x 205 px and the spacer 140 px high, since the int casts truncate 194.4,
        // 205.2 and 140.4.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Both casts require the view's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) petImage.getLayoutParams();
        params.width = (int) (0.18f * screenWidth);
        params.height = (int) (0.19f * screenWidth);
        petImage.setLayoutParams(params);

        View space = findViewById(R.id.v_space);
        RelativeLayout.LayoutParams spaceParams = (RelativeLayout.LayoutParams) space.getLayoutParams();
        spaceParams.height = (int) (0.13f * screenWidth);
        space.setLayoutParams(spaceParams);

        // With the pet feature on, the image and spacer are shown and the stored pet id chooses
        // the picture. With it off, both become INVISIBLE, which still keeps their space in the
        // layout.
        if (Analytics.isPetFeatureEnabled(this)) {
            petImage.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
            int petId = SettingsPrefs.getPetId(this);
            // Ids below 14 take a bundled drawable from PetUtils.getPetDrawable, except id 3,
            // which hides the image. Larger ids load "<id>.png" from the pets directory through
            // Glide (id 20 reads 20.png) and fall back to img_pet_0 when the file does not exist.
            if (petId < 14) {
                if (petId == 3) {
                    petImage.setVisibility(View.INVISIBLE);
                } else {
                    int resId = PetUtils.getPetDrawable(this, petId);
                    petImage.setImageResource(resId);
                }
            } else {
                File file = new File(PetUtils.getPetsDir(this) + File.separator + petId + ".png");
                if (file.exists()) {
                    Glide.with(this)
                            .load(file)
                            .into(petImage);
                } else {
                    petImage.setImageResource(R.drawable.img_pet_0);
                }
            }
            // Slides the pet up into place over 1000 ms, starting one of its own heights below its
            // final position.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(1000);
            petImage.startAnimation(mShowAction);
        } else {
            petImage.setVisibility(View.INVISIBLE);
            space.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires the keypad. Every digit listener runs the same steps: append its digit, increment the
     * count, redraw the dots, and call verifyPin when the count reaches exactly 4.
     */
    @Override
    public void initView() {

        numButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "1";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "2";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "3";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "4";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "5";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "6";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "7";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "8";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "9";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });
        numButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin += "0";
                enteredCount++;
                updatePinIndicators();
                if (enteredCount == 4) {
                    verifyPin();
                }
            }
        });

        // Cancel discards all entered digits at once.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPin = "";
                enteredCount = 0;
                updatePinIndicators();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zero check prevents substring(0, -1) on an empty string, which would throw.
                if (enteredCount != 0) {
                    enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                    enteredCount--;
                    updatePinIndicators();
                }
            }
        });

    }


    /**
     * init stays true only if the base setup and the layout inflation both finish. Any Exception
     * is logged locally and reported, and the screen is then left without bound views or
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean init = true;
        try {
            super.onCreate(savedInstanceState);
            dontLoadBannerAd = true;
            // From API 23 the status bar uses the bg_root colour with dark icons. Older versions
            // have no light status bar flag, so they get a solid black bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  // 亮色状态栏（深色图标）
                setStatusBarColor(getResources().getColor(R.color.bg_root));
            } else {
                setStatusBarColor(0xFF000000);
            }

            setContentViewCustom(ThemeResources.inflateLayout(this, R.layout.activity_input_pin));

        } catch (Exception e) {
            init = false;
            new CrashLogger(InputPinActivity.this).log("PIN码界面layout加载");
            CrashReporter.getInstance().report(this, e);
        }
        if (init) {
            findView();
            initData();
            initView();
        }
    }
}
