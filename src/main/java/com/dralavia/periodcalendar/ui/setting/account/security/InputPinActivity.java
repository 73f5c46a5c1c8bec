/*
 * Unlocks the app with a four-digit PIN entered on an on-screen keypad. Digit keys append to
 * pinInput and raise pinLength in step, and updatePinIndicators lights one dot per digit. The
 * fourth digit triggers verifyPin, which compares the whole string to the stored password. A wrong
 * PIN toasts, clears the entry and shakes the pet image; from the inherited errorCount's third
 * failure on, it also opens the email recovery dialog after 500 ms. findView sizes the pet image
 * from the screen width and, depending on settings, fills it from a drawable resource or a saved
 * PNG. Back sets AppState flags based on fromLaunch.
 */
package com.dralavia.periodcalendar.ui.setting.account.security;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.security.BaseSecurityActivity;

import j5.i_2;

import java.io.File;
import java.lang.ref.WeakReference;

import analytics.EventTracker;
import config.FeatureConfig;
import data.AppState;
import data.Database;
import data.PetResources;
import helper.ToastHelper;
import prefs.UserPrefs;
import screen.ScreenUtils;
import viewbinding.ActivityInputPinBinding;

public class InputPinActivity extends BaseSecurityActivity {

    private ActivityInputPinBinding binding;
    
    // PIN输入相关
    private String pinInput = "";
    /**
     * Always equal to pinInput.length(): each digit key adds one to both, backspace removes one
     * from both, and clear and verifyPin reset both to empty and 0.
     */
    private int pinLength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInputPinBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.getRoot(), true);
        // findView runs before initData, so verifyPin fetches user itself when it is still null.
        findView();
        initData();
        initView();
    }

    @Override
    public void setTAG() {
        TAG = "InputPinActivity";
    }

    @Override
    public void findView() {
        // 设置忘记密码链接
        binding.forgetPasswordText.setText(Html.fromHtml("<u>"
                + getString(R.string.forget_password_email_title) + "?</u>"));
        // Unlike the password screen's question link, this link opens the forget-password dialog.
        binding.forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPasswordDialog(InputPinActivity.this);
            }
        });

        // 按屏幕宽度设置宠物图片大小
        int width = ScreenUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.petImage.getLayoutParams();
        // Sizes scale with the screen width: on a 1080 px wide screen the image becomes 194 x 205
        // px (the casts truncate 194.4 and 205.2) and the pet layout 140 px tall.
        layoutParams.width = (int) (width * 0.18f);
        layoutParams.height = (int) (width * 0.19f);
        binding.petImage.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams_ = (RelativeLayout.LayoutParams) binding.petLayout.getLayoutParams();
        layoutParams_.height = (int) (width * 0.13f);
        binding.petLayout.setLayoutParams(layoutParams_);

        // When pets are hidden, both views become INVISIBLE, which keeps their space in the layout
        // rather than collapsing it as GONE would.
        if (FeatureConfig.isPetShown(this)) {
            binding.petImage.setVisibility(View.VISIBLE);
            binding.petLayout.setVisibility(View.VISIBLE);
            int petId = UserPrefs.getPetIndex(this);
            // Indexes below 14 map to drawable resources through PetResources, except index 3,
            // which leaves the image invisible while the layout stays visible; 14 and above are
            // looked up as "<index>.png" in the pet directory.
            if (petId < 14) {
                if (petId == 3) {
                    binding.petImage.setVisibility(View.INVISIBLE);
                } else {
                    int drawableId = PetResources.getDrawable(this, petId);
                    binding.petImage.setImageResource(drawableId);
                }
            } else {
                File file = new File(PetResources.getDirectory(this) + File.separator + petId + ".png");
                // A missing file falls back to img_pet_0 instead of leaving the view empty.
                if (file.exists()) {
                    // When the file exists, it is passed to i_2 together with petImage.
                    i_2.v(this).u(file).k(binding.petImage);
                } else {
                    binding.petImage.setImageResource(R.drawable.img_pet_0);
                }
            }

            // The Y delta runs from 1 to 0 relative to the view's own height, so the pet slides up
            // from one full height below its place into position over 1000 ms; X stays at 0.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    1, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(1000);
            binding.petImage.startAnimation(animation);
        } else {
            binding.petImage.setVisibility(View.INVISIBLE);
            binding.petLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        // 数字1
        binding.key1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the ten digit keys repeats this same append, count, redraw and check
                // sequence with its own digit.
                pinInput = pinInput + "1";
                pinLength++;
                updatePinIndicators();
                
                // Checked with ==, so verification fires the moment the fourth digit lands; a
                // failed check resets the count to 0 inside verifyPin.
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字2
        binding.key2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "2";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字3
        binding.key3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "3";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字4
        binding.key4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "4";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字5
        binding.key5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "5";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字6
        binding.key6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "6";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字7
        binding.key7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "7";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字8
        binding.key8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "8";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字9
        binding.key9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "9";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 数字0
        binding.key0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput = pinInput + "0";
                pinLength++;
                updatePinIndicators();
                
                if (pinLength == 4) {
                    verifyPin();
                }
            }
        });

        // 清空按钮
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空PIN
                pinInput = "";
                // Both fields are reset together to keep pinLength in step with pinInput.
                pinLength = 0;
                updatePinIndicators();
            }
        });

        // 退格按钮
        binding.backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps substring from running on an empty string, where length() - 1
                // would be -1 and throw.
                if (pinLength != 0) {
                    pinInput = pinInput.substring(0, pinInput.length() - 1);
                    pinLength--;
                    updatePinIndicators();
                }
            }
        });

        // 初始化PIN指示器
        updatePinIndicators();
    }
    
    // 更新PIN指示器
    private void updatePinIndicators() {
        // 更新 PIN 圆圈的背景颜色
        switch (pinLength) {
            // Default covers 0 and any count outside 1 to 4, leaving all four dots unlit; cases 1
            // to 4 light that many dots from the left, using the plain drawable for lit and the
            // _30 drawable for unlit.
            default:
                // 所有圆圈都显示为灰色
                binding.pinDot1.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot2.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot3.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot4.setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 1:
                // 第一个圆圈变亮
                binding.pinDot1.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot2.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot3.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot4.setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 2:
                // 前两个圆圈变亮
                binding.pinDot1.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot2.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot3.setImageResource(R.drawable.shape_round_entry_note_30);
                binding.pinDot4.setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 3:
                // 前三个圆圈变亮
                binding.pinDot1.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot2.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot3.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot4.setImageResource(R.drawable.shape_round_entry_note_30);
                break;
            case 4:
                // 所有圆圈都变亮
                binding.pinDot1.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot2.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot3.setImageResource(R.drawable.shape_round_entry_note);
                binding.pinDot4.setImageResource(R.drawable.shape_round_entry_note);
                break;
        }
    }
    
    // 验证PIN码
    private void verifyPin() {
        // 验证密码
        errorCount++;
        // errorCount is inherited and rises once per completed four-digit entry; the user is
        // loaded by the uid in UserPrefs only if not yet cached.
        if (user == null) {
            user = Database.userDao.getUser(this, UserPrefs.getUid(this));
        }
        // The null checks on the user and its password send a missing record to the wrong-PIN
        // branch instead of throwing; the comparison uses the full four-character string, such as
        // "1234".
        if (user != null && user.getPassword() != null && user.getPassword().equals(pinInput)) {
            unlock(true);
        } else {
            ToastHelper.show(new WeakReference<>(InputPinActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
            
            // 判断是否显示忘记密码入口
            if (errorCount >= 3) {
                // The dialog is posted 500 ms later on a new Handler, so it opens after the toast
                // and shake have started; every failure from the third onward posts another one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showForgetPasswordEmail(InputPinActivity.this);
                    }
                }, 500);
            }
            
            // Resetting here lets the next tap start a fresh four-digit entry, and the dots return
            // to all unlit.
            pinInput = "";
            pinLength = 0;
            updatePinIndicators();
            // The shake targets petImage whether or not the pet is shown.
            shakeView(binding.petImage);
            EventTracker.getInstance().track(InputPinActivity.this, "PIN码错误");
        }
    }
    
    // 震动效果
    private void shakeView(View view) {
        Animation shake = null;
        if(view != null){
            // Moves 50 px left and back; with REVERSE and a repeat count of 10 it plays 11 passes
            // of 10 ms, about 110 ms of back-and-forth.
            shake = new TranslateAnimation(0, -50, 0, 0);
        }
        if(shake != null) {
            // OvershootInterpolator carries each pass slightly past its end point before settling.
            shake.setInterpolator(new OvershootInterpolator());
            shake.setDuration(10);
            shake.setRepeatCount(10);
            shake.setRepeatMode(Animation.REVERSE);
            view.startAnimation(shake);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the password screen: outside launch only lockShowing is cleared, and
            // from launch exitRequested and lockCancelled are set; either way the activity
            // finishes and the key is consumed.
            if (!fromLaunch) {
                AppState.getInstance().lockShowing = false;
            } else {
                AppState.getInstance().exitRequested = true;
                AppState.getInstance().lockCancelled = true;
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
