/*
 * Runs the last onboarding screen, where a new user sets a four-digit PIN and an email in four
 * steps: enter the PIN, confirm it, type an email, then a success page. The field step is the one
 * piece of state every handler branches on. Digit, delete, back and done handlers change step, pin
 * or confirmPin and then call updateStepView, which redraws the views for the current step. On
 * reaching the success step, updateStepView persists the PIN and email through
 * saveEmailAndPassword, which then calls completeSetup to store the cycle values from the
 * launching intent, record the first period, clear the new-user flag and open the home screen. A
 * main-thread Handler shows or hides the soft keyboard and scrolls the email form after short
 * delays, and finishWizard decides which guide activities held in AppState close with this one.
 */
package com.dralavia.periodcalendar.ui.newuser;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import navigation.HomeLauncher;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

import common.AppState;
import common.DataManager;
import common.ResourceHelper;

import prefs.AppPrefs;
import prefs.SecurityFile;
import prefs.UserPrefs;

import databinding.ActivityNewUserPwdBinding;

import dialog.ConfirmDialog;

import helper.ExceptionReporter;
import helper.PeriodReminder;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import security.PasswordHasher;

import skin.SkinManager;

import tools.EventLogger;
import tools.ToastUtils;

/**
 * Driven by the BaseActivity hooks: onCreate calls findView, initData and initView in that order,
 * so the binding exists before any listener or handler message touches a view.
 */
public class NewUserPwdActivity extends BaseActivity {
    /**
     * Created in findView; every later method and the handler read views through it, so nothing
     * may run before findView.
     */
    private ActivityNewUserPwdBinding binding;

    /**
     * Menses length, cycle length and first-period start come from the launching intent in
     * initData and are used only by completeSetup; a startDate of 0 means no initial period is
     * recorded.
     */
    private int menstruationLength;
    private int cycleLength;
    private long startDate;
    /** 0 = 输入新密码 1 = 再次输入确认 2 = 输入邮箱 3 = 设置成功页 */
    private final int STEP_ENTER_PIN = 0;
    private final int STEP_CONFIRM_PIN = 1;
    private final int STEP_INPUT_EMAIL = 2;
    private final int STEP_SET_SUCCESS = 3;

    /**
     * Starts at the PIN entry step; each transition assigns step first and then calls
     * updateStepView, which draws purely from it.
     */
    private int step = STEP_ENTER_PIN;
    /** 第一次输入的密码 */
    private String pin = "";
    /** 第二次输入的确认密码 */
    private String confirmPin = "";

    /**
     * Message codes for the handler below; MSG_HIDE_KEYBOARD also cancels any MSG_SHOW_KEYBOARD
     * still queued.
     */
    private final int MSG_SHOW_KEYBOARD = 0;
    private final int MSG_SCROLL_DOWN = 1;
    private final int MSG_HIDE_KEYBOARD = 2;
    /**
     * Bound to the main looper, so delayed messages run on the UI thread and may touch views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_KEYBOARD:
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open; every sender posts this code 50 ms late so the email field has focus
                    // first.
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case MSG_SCROLL_DOWN:
                    // Keeps the bottom of the email form visible after the root layout has
                    // resized.
                    binding.scrollView.fullScroll(View.FOCUS_DOWN);
                    break;
                case MSG_HIDE_KEYBOARD:
                    // Dropping a pending show first stops a show queued 50 ms earlier from
                    // reopening the keyboard right after this hide.
                    handler.removeMessages(MSG_SHOW_KEYBOARD);
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(binding.etEmail.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setTAG() {
        TAG = "NewUserPwdActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Assigned before super.onCreate so the base class's onCreate already sees it set for
            // this screen.
            dontCheckPwd = true;
            super.onCreate(savedInstanceState);
            findView();
            initData();
            initView();
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(this, e);
        }
    }

    @Override
    public void findView() {
        binding = ActivityNewUserPwdBinding.inflate(getLayoutInflater());
        // Content is set through the base class helper instead of plain setContentView.
        setContentViewCustom(binding.getRoot());
        int bgId;
        // Picks a background by the current skin package name, looking the drawable up by name at
        // runtime; any unknown package falls back to R.drawable.bg.
        switch (SkinManager.getSkinPackage(this)) {
            case "com.dralavia.periodcalendar.skin.new.main1":
                bgId = ResourceHelper.getDrawableId(this, "bg_main_white_pink");
                break;
            case "com.dralavia.periodcalendar.skin.new.main2":
                bgId = ResourceHelper.getDrawableId(this, "bg_main_white_purple");
                break;
            case "com.dralavia.periodcalendar.skin.new.main3":
                bgId = ResourceHelper.getDrawableId(this, "bg_main_white_yellow");
                break;
            default:
                bgId = R.drawable.bg;
                break;
        }
        binding.layoutBg.setBackgroundResource(bgId);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lets the layout draw behind the status bar while keeping a stable inset.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // On Android M and later the status bar is semi-transparent black; older versions get
        // opaque black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.parseColor("#80000000"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Defaults of 4 and 28 apply when the extras are absent; the keys must match the ones
        // written in start.
        menstruationLength = intent.getIntExtra("menses_length", 4);
        cycleLength = intent.getIntExtra("cycle_length", 28);
        // Defaults to 0, which makes completeSetup skip saving an initial period.
        startDate = intent.getLongExtra("date", 0);
    }

    @Override
    public void initView() {
        // Each size change of the root layout schedules a scroll to the bottom 100 ms later, once
        // the new layout has been measured.
        binding.rootLayout.setOnSizeChangedListener(new CustomRelativeLayout.SizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL_DOWN, 100);
            }
        });
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the inherited mOnButtonClicked flag is set; enableBtn
                // from the base class runs before the action.
                if (mOnButtonClicked) {
                    return;
                }
                enableBtn();
                // This switch only logs an event named for the current step, with the group tag
                // chosen by SkinManager.isFirstGroup; goBack does the navigation.
                switch (step) {
                    case STEP_ENTER_PIN:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_enter pin_back", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_enter pin_back", "");
                        }
                        break;
                    case STEP_CONFIRM_PIN:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_confirm pin_back", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_confirm pin_back", "");
                        }
                        break;
                    case STEP_INPUT_EMAIL:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_input email_back", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_input email_back", "");
                        }
                        break;
                    case STEP_SET_SUCCESS:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_set successful_back", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_set successful_back", "");
                        }
                        break;
                }
                goBack();
            }
        });

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                enableBtn();
                // Hides the keyboard before the dialog so it does not sit over it.
                handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
                ConfirmDialog dialog = new ConfirmDialog();
                // Of the three callbacks, the first ends onboarding and the other two post
                // MSG_SHOW_KEYBOARD after 50 ms to bring back the keyboard hidden above.
                dialog.show(NewUserPwdActivity.this, "", getString(2131755368), getString(2131755370)
                        , getString(2131755225), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Runs completeSetup without saveEmailAndPassword, so on this path
                                // no PIN or email is stored, then finishes the guide activity and
                                // this screen.
                                completeSetup();
                                if (AppState.getInstance().guideActivity != null) {
                                    AppState.getInstance().guideActivity.finish();
                                }
                                NewUserPwdActivity.this.finish();
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 50);
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 50);
                                return null;
                            }
                        });
                // Logging happens after the dialog is shown and uses the step that was current
                // when close was tapped.
                switch (step) {
                    case STEP_ENTER_PIN:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_enter pin_close", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_enter pin_close", "");
                        }
                        break;
                    case STEP_CONFIRM_PIN:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_confirm pin_close", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_confirm pin_close", "");
                        }
                        break;
                    case STEP_INPUT_EMAIL:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_input email_close", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_input email_close", "");
                        }
                        break;
                    case STEP_SET_SUCCESS:
                        if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_set successful_close", "");
                        } else {
                            EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_set successful_close", "");
                        }
                        break;
                }
            }
        });

        binding.ivClearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; the step and stored PINs stay as they are.
                binding.etEmail.setText("");
            }
        });
        binding.btnNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All ten digit buttons feed inputDigit, which decides which PIN string grows.
                inputDigit(1);
            }
        });
        binding.btnNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(2);
            }
        });
        binding.btnNum3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(3);
            }
        });
        binding.btnNum4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(4);
            }
        });
        binding.btnNum5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(5);
            }
        });
        binding.btnNum6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(6);
            }
        });
        binding.btnNum7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(7);
            }
        });
        binding.btnNum8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(8);
            }
        });
        binding.btnNum9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(9);
            }
        });
        binding.btnNum0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDigit(0);
            }
        });
        binding.btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen directly without saving anything or finishing the guide
                // activities.
                finish();
            }
        });
        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last digit of whichever PIN belongs to the current step; empty
                // strings and the email or success steps make this a no-op.
                if (step == STEP_ENTER_PIN) {
                    if (pin.length() > 0) {
                        pin = pin.substring(0, pin.length() - 1);
                        // Redraws with error=false, so the show event for the step is logged again
                        // after each deletion.
                        updateStepView(false);
                    }
                } else if (step == STEP_CONFIRM_PIN) {
                    if (confirmPin.length() > 0) {
                        confirmPin = confirmPin.substring(0, confirmPin.length() - 1);
                        updateStepView(false);
                    }
                }
            }
        });

        binding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_input email_done", "");
                } else {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_input email_done", "");
                }
                enableBtn();
                // Input is trimmed and a full-width at sign is turned into "@" before checking,
                // the same normalisation saveEmailAndPassword applies.
                String mail = binding.etEmail.getText().toString().trim();
                mail = mail.replace("＠", "@");
                Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                Matcher matcher = pattern.matcher(mail);
                // On a failed match a toast is shown and the user stays on the email step.
                if (!matcher.matches()) {
                    ToastUtils.show(new WeakReference(NewUserPwdActivity.this),
                            getString(2131756398), "显示toast/设置密码页/email格式错误");
                    return;
                }
                // Moving to the success step makes updateStepView save the PIN and email.
                step = STEP_SET_SUCCESS;
                updateStepView(false);
            }
        });


        binding.btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_set successful_test", "");
                } else {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_set successful_test", "");
                }
                enableBtn();
                // Passes true, so finishWizard also finishes the guide start and next activities.
                finishWizard(true);
            }
        });

        binding.btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "click_set successful_later", "");
                } else {
                    EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "click_set successful_later", "");
                }
                enableBtn();
                // Passes false, so finishWizard sets returnToMain and asks the application to
                // finish its activities.
                finishWizard(false);
            }
        });
        // Draws the PIN entry step once with logging enabled.
        updateStepView(false);
    }

    /**
     * Appends a digit to pin on the first step and to confirmPin on every other step, then picks
     * the next step from the new lengths.
     */
    private void inputDigit(int digit) {
        if (step == STEP_ENTER_PIN) {
            pin = pin + String.valueOf(digit);
        } else {
            confirmPin = confirmPin + String.valueOf(digit);
        }
        // 输入满4位
        boolean needUpdate = true;
        // Example: pin "123" plus 4 gives "1234", so the step moves to confirmation and pin cannot
        // grow past four digits on this step.
        if (pin.length() == 4 && step == STEP_ENTER_PIN) {
            step = STEP_CONFIRM_PIN;
            updateStepView(false);
            needUpdate = false;
        } else if (confirmPin.length() == 4 && step == STEP_CONFIRM_PIN) {
            // A matching confirmation moves to the email step; a mismatch empties confirmPin and
            // stays on confirmation so the user retypes it.
            if (pin.equals(confirmPin)) {
                step = STEP_INPUT_EMAIL;
                needUpdate = false;
            } else {
                confirmPin = "";
            }
            // This redraw sets tvError to INVISIBLE, which is why the error is made visible only
            // after it.
            updateStepView(false);
        } else {
            // With fewer than four digits only the dots change, so the redraw passes true to skip
            // the show event.
            updateStepView(true);
            needUpdate = false;
        }
        // 两次输入不一致时显示提示
        if (needUpdate) {
            binding.tvError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes the back key; on the success page it finishes directly, bypassing
        // finishWizard and leaving the guide activities alone.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.layoutSuccess.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back navigation by step: the first step leaves the screen, the confirm and email steps
     * restart PIN entry, and any other step is redrawn.
     */
    private void goBack() {
        switch (step) {
            case STEP_ENTER_PIN:
                // On this step layoutSuccess is GONE, so finishWizard only calls finish(); the
                // redraw that follows uses error=true to skip logging.
                finishWizard(false);
                updateStepView(true);
                break;
            case STEP_CONFIRM_PIN:
            // Both steps clear both PIN strings, so the user has to enter and confirm a new PIN
            // from scratch.
            case STEP_INPUT_EMAIL:
                step = STEP_ENTER_PIN;
                pin = "";
                confirmPin = "";
                updateStepView(false);
                break;
            default:
                updateStepView(true);
                break;
        }
    }

    /**
     * Ends onboarding: stores settings and the first period, clears the new-user flag, opens the
     * home screen and finishes the guide activity.
     */
    private void completeSetup() {
        // The data mode is written only while it is unset (-1), and then only when periods already
        // exist; otherwise it is left unset.
        if (UserPrefs.getDataMode(NewUserPwdActivity.this, -1) == -1) {
            if (DataManager.periodDao.hasPeriods(NewUserPwdActivity.this, DataManager.userDao)) {
                UserPrefs.setDataMode(NewUserPwdActivity.this, 0);
            } else if (DataManager.periodDao.hasPeriods(NewUserPwdActivity.this, DataManager.userDao)) {
                UserPrefs.setDataMode(NewUserPwdActivity.this, 0);
            }
        }
        // 保存设置
        DataManager.setCycleLength(this, cycleLength);
        // Both values come from the intent extras or their defaults.
        DataManager.setMensesLength(this, menstruationLength);
        // 保存初始月经数据
        if (startDate != 0) {
            PeriodCompat periodCompat = new PeriodCompat();
            periodCompat.setMenses_start(startDate);
            // The shared period source is set before addPeriod, so the insert happens while it
            // reads "NewUser".
            AppState.getInstance().periodSource = "NewUser";
            boolean ret = DataManager.periodDao.addPeriod(this, DataManager.userDao, periodCompat);
            // The reminder is updated only when the insert reports success, with startDate as its
            // base.
            if (ret) {
                PeriodReminder.getInstance().update(this, startDate, 0);
            }
        }
        // The new-user flag is cleared before the home screen is launched.
        AppPrefs.setNewUser(this, false);
        HomeLauncher.launch(this);
        if (AppState.getInstance().guideActivity != null) {
            AppState.getInstance().guideActivity.finish();
        }
    }

    /**
     * Writes the PIN and email to the user record and the PIN hash to preferences, then always
     * finishes onboarding through completeSetup.
     */
    private void saveEmailAndPassword() {
        if (UserPrefs.getDataMode(NewUserPwdActivity.this, -1) == -1) {
            if (DataManager.periodDao.hasPeriods(NewUserPwdActivity.this, DataManager.userDao)) {
                UserPrefs.setDataMode(NewUserPwdActivity.this, 0);
            } else if (DataManager.periodDao.hasPeriods(NewUserPwdActivity.this, DataManager.userDao)) {
                UserPrefs.setDataMode(NewUserPwdActivity.this, 0);
            }
        }
        // 保存密码和邮箱
        UserCompat userCompat = DataManager.userDao.getUser(NewUserPwdActivity.this, UserPrefs.getUserId(NewUserPwdActivity.this));
        // Normalised the same way as in the Done handler, so the stored address is the one that
        // passed the pattern.
        String mail = binding.etEmail.getText().toString().trim();
        mail = mail.replace("＠", "@");
        ContentValues values = new ContentValues();
        // By now confirmPin equals pin, because the email step is reached only after the two
        // matched.
        values.put("password", confirmPin);
        values.put("email", mail);
        // setSecurityType(1) is applied to the same object before temp1 is read, so the temp1
        // written back is taken after that change.
        userCompat.setSecurityType(1);
        values.put("temp1", userCompat.getTemp1());
        // The hash and password type go to preferences before the database update and stay there
        // whatever that update returns.
        UserPrefs.setPasswordHash(NewUserPwdActivity.this,
                new PasswordHasher().hash(confirmPin));
        UserPrefs.setPasswordType(NewUserPwdActivity.this, 1);
        // Updates the row for the user id from preferences; the final argument is false.
        boolean result = DataManager.userDao.updateUser(NewUserPwdActivity.this, values, UserPrefs.getUserId(NewUserPwdActivity.this), false);
        // Only a successful update saves the security file, shows the success toast and sets
        // AppState.passwordSet.
        if (result) {
            SecurityFile.save(NewUserPwdActivity.this, "security_json", UserPrefs.getUserId(NewUserPwdActivity.this));
            // 显示密码设置成功
            ToastUtils.show(new WeakReference(this), getString(2131755070),
                    "显示toast/设置pin页/添加密码成功");
            // 已设置密码
            AppState.getInstance().passwordSet = true;
        } else {
            ToastUtils.show(new WeakReference(this), getString(2131755069),
                    "显示toast/设置pin页/添加密码失败");
        }
        // Runs on both branches, so a failed update still leaves onboarding and opens the home
        // screen.
        completeSetup();
    }

    /**
     * Closes this screen and, only when the success page is showing, the guide activities tracked
     * in AppState as chosen by isFinishParent.
     */
    private void finishWizard(boolean isFinishParent) {
        // On every other step only finish() below runs.
        if (binding.layoutSuccess.getVisibility() == View.VISIBLE) {
            if (AppState.getInstance().guideActivity != null) {
                AppState.getInstance().guideActivity.finish();
            }
            if (isFinishParent) {
                if (AppState.getInstance().guideStartActivity != null) {
                    AppState.getInstance().guideStartActivity.finish();
                }
                if (AppState.getInstance().guideNextActivity != null) {
                    AppState.getInstance().guideNextActivity.finish();
                }
            } else {
                // The flag is set before finishActivities is called, so it is already true while
                // activities are being finished.
                AppState.getInstance().returnToMain = true;
                BaseApp.getInstance().finishActivities();
            }
        }
        // Runs in every case, even when no guide activity was closed.
        finish();
    }

    /**
     * Shows the views for the current step; error=true only suppresses the show event log and does
     * not itself display an error.
     */
    private void updateStepView(boolean error) {
        switch (step) {
            case STEP_ENTER_PIN:
                if (!error) {
                    if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "show_enter pin", "");
                    } else {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "show_enter pin", "");
                    }
                }
                // Both PIN steps use the on-screen digit pad, so the soft keyboard is hidden.
                handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
                binding.ivBack.setVisibility(View.VISIBLE);
                binding.ivClose.setVisibility(View.GONE);
                binding.tvEmailTip.setVisibility(View.GONE);
                binding.layoutKeyboard.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the error line's space so the layout does not jump when a
                // mismatch shows it.
                binding.tvError.setVisibility(View.INVISIBLE);
                binding.layoutDots.setVisibility(View.VISIBLE);
                binding.scrollView.setVisibility(View.GONE);
                binding.btnDone.setVisibility(View.GONE);
                binding.layoutSuccess.setVisibility(View.GONE);
                binding.tvTitle.setText(getString(2131756037));
                int len = pin.length();
                // Fills as many dots as there are digits: a length of 2 makes dots 1 and 2 solid
                // and 3 and 4 faint, and the default case covers an empty PIN.
                switch (len) {
                    case 1:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 2:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 3:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 4:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white);
                        break;
                    default:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                }
                break;
            case STEP_CONFIRM_PIN:
                if (!error) {
                    if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "show_confirm pin", "");
                    } else {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "show_confirm pin", "");
                    }
                }
                handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
                binding.ivBack.setVisibility(View.VISIBLE);
                binding.ivClose.setVisibility(View.GONE);
                binding.tvEmailTip.setVisibility(View.GONE);
                binding.layoutKeyboard.setVisibility(View.VISIBLE);
                binding.tvError.setVisibility(View.INVISIBLE);
                binding.layoutDots.setVisibility(View.VISIBLE);
                binding.scrollView.setVisibility(View.GONE);
                binding.btnDone.setVisibility(View.GONE);
                binding.layoutSuccess.setVisibility(View.GONE);
                binding.tvTitle.setText(getString(2131755587));
                int len_1 = confirmPin.length();
                // Same dot rule as above, driven by confirmPin.
                switch (len_1) {
                    case 1:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 2:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 3:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                    case 4:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white);
                        break;
                    default:
                        binding.ivDot1.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot2.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot3.setImageResource(R.drawable.shape_round_white30);
                        binding.ivDot4.setImageResource(R.drawable.shape_round_white30);
                        break;
                }
                break;
            case STEP_INPUT_EMAIL:
                if (!error) {
                    if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "show_input email", "");
                    } else {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "show_input email", "");
                    }
                }
                binding.ivBack.setVisibility(View.VISIBLE);
                binding.ivClose.setVisibility(View.VISIBLE);
                // Title, tip and email field are emptied each time this step is drawn, so
                // returning to it starts with a blank address.
                binding.tvTitle.setText("");
                binding.tvEmailTip.setVisibility(View.VISIBLE);
                binding.tvEmailTip.setText("");
                binding.layoutKeyboard.setVisibility(View.GONE);
                binding.tvError.setVisibility(View.GONE);
                binding.layoutDots.setVisibility(View.GONE);
                binding.scrollView.setVisibility(View.VISIBLE);
                binding.etEmail.setText("");
                // The field takes focus now and the keyboard toggle follows 50 ms later through
                // the handler.
                binding.etEmail.requestFocus();
                binding.btnDone.setVisibility(View.VISIBLE);
                binding.layoutSuccess.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 50);
                break;
            case STEP_SET_SUCCESS:
                if (!error) {
                    if (SkinManager.isFirstGroup(NewUserPwdActivity.this)) {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.1", "show_set successful", "");
                    } else {
                        EventLogger.getInstance().log(NewUserPwdActivity.this, "newuser1.2", "show_set successful", "");
                    }
                }
                // The success page hides every input view, including the title, and shows only the
                // success layout.
                handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
                binding.ivBack.setVisibility(View.GONE);
                binding.ivClose.setVisibility(View.GONE);
                binding.tvTitle.setVisibility(View.GONE);
                binding.tvEmailTip.setVisibility(View.GONE);
                binding.layoutKeyboard.setVisibility(View.GONE);
                binding.tvError.setVisibility(View.GONE);
                binding.layoutDots.setVisibility(View.GONE);
                binding.scrollView.setVisibility(View.GONE);
                binding.btnDone.setVisibility(View.GONE);
                binding.layoutSuccess.setVisibility(View.VISIBLE);
                // The animation starts before the data is saved in the same call.
                binding.successAnim.playAnimation();
                // 保存邮箱和密码到数据库
                saveEmailAndPassword();
                break;
        }
    }

    /**
     * Launches this screen with the extras initData reads; the keys here and there must stay
     * identical.
     */
    public static void start(Activity activity, int menstruationLength, int cycleLength, long startDate) {
        Intent it = new Intent(activity, NewUserPwdActivity.class);
        it.putExtra("menses_length", menstruationLength);
        it.putExtra("cycle_length", cycleLength);
        it.putExtra("date", startDate);
        activity.startActivity(it);
    }
}
