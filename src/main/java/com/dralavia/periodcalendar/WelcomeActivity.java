/*
 * Runs the first-run setup screen, where the user enters a period length, a cycle length and
 * optionally the start date of the last period. onCreate binds the fields and fills them from
 * Settings. Tapping the date field opens PeriodStartActivity, and onResume reads the chosen time
 * back from GlobalState.resultTime. The done button calls save, which runs validateInput; a
 * warning dialog's Continue button records the accepted value and calls save again. On success the
 * values are stored, a period record is added if a date was chosen, and finishSetup creates the
 * user entry and closes the screen.
 */
package com.dralavia.periodcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.analytics.Tracker;
import com.dralavia.periodcalendar.common.AppState;
import com.dralavia.periodcalendar.common.Settings;
import com.dralavia.periodcalendar.dialog.CallbackDialog;
import com.dralavia.periodcalendar.dialog.CustomAlertDialog.AlertBuilder;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.PeriodStartActivity;
import com.dralavia.periodcalendar.utils.ErrorCodes;
import com.dralavia.periodcalendar.utils.EventLogger;
import com.dralavia.periodcalendar.utils.LocaleUtil;
import util.ToastUtil;

import app.core.GlobalState;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 新用户设置
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Holds this activity and is used as the Context throughout; it is assigned in onCreate.
     */
    Activity activity;
    EditText dateEditText;
    EditText cycleEditText;
    EditText periodEditText;
    /**
     * Period and cycle lengths, overwritten by validateInput each time it parses the fields; save
     * stores these values.
     */
    int periodLength;
    int cycleLength;
    /**
     * Chosen period start in milliseconds, copied from GlobalState.resultTime in onResume; 0 means
     * no date has been picked yet.
     */
    long startDate;
    /**
     * Set to false while the cycle-wrong dialog is up, so a second copy is not stacked; the OK
     * button and cancel set it back to true.
     */
    boolean canShowCycleWarning = true;
    /**
     * Cleared while a warning dialog or the date picker is open, and set again when a dialog
     * closes and in onResume.
     */
    boolean shouldRefresh = true;
    /**
     * Set when save opens the date picker on its own because no start date was chosen.
     */
    boolean pendingPeriodStart = false;
    /**
     * Reused by measureTextWidth; each call resets its text size before measuring.
     */
    Paint paint = new Paint();
    /**
     * Values the user accepted with Continue in the long-period and unusual-cycle dialogs;
     * validateInput skips the prompt while the field still holds that value. Both start at 0, so a
     * cycle entry of 0 skips the unusual-cycle prompt and is left to the later checks.
     */
    int checkedPeriodLength = 0;
    int checkedCycleLength = 0;
    /**
     * Set when the activity is recreated from saved state; the next validateInput call clears it
     * and returns false, so the first tap on done after recreation saves nothing.
     */
    private boolean skipValidation = false;
    private CallbackDialog.Callback cb = new CallbackDialog.Callback() {
        @Override
        public Dialog createDialog(Activity activity) {
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            activity = this;

            // Chooses the mirrored layout when Settings reports a right-to-left layout.
            if (Settings.isRtlLayout(baseActivity)) {
                setContentView(R.layout.ldrtl_activity_welcome);
            } else {
                setContentView(R.layout.activity_welcome);
            }
            setStatusBarColor(Color.parseColor("#ffe3e6"));
            // A non-null saved state means the activity is being recreated, so the next validation
            // pass is skipped.
            if (savedInstanceState != null) {
                skipValidation = true;
            }

            // bindCycleViews must run before setupViews, because setupViews fills and listens on
            // cycleEditText and periodEditText.
            bindCycleViews();
            afterSetup();
            setupViews();
        } catch (Exception e) {
            // Any failure while building the screen falls back to a cycle of 28 and a period of 4,
            // then completes setup through finishSetup so the user leaves the screen.
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 0, e, "");
            e.printStackTrace();
            Settings.initUserSettings(this);
            Settings.setCycleLength(activity, 28);
            Settings.setPeriodLength(activity, 4);
            finishSetup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero resultTime means the date picker returned a time. The null check covers the
        // case where onCreate failed before setupViews assigned dateEditText.
        if (dateEditText!=null && GlobalState.getInstance().resultTime!=0) {
            startDate = GlobalState.getInstance().resultTime;
            try {
                dateEditText.setText(Settings.dataHelper.formatDate(activity, startDate,
                        getResources().getConfiguration().locale));
            } catch (IllegalStateException e) {
                // If formatting with the configuration locale throws IllegalStateException, the
                // date is formatted again with the default locale.
                EventLogger.getInstance().logException(activity, "NewUserDialog", 1,
                        e, "");
                e.printStackTrace();
                dateEditText.setText(Settings.dataHelper.formatDate(activity, startDate,
                        Locale.getDefault()));
            }
        }
        shouldRefresh = true;
    }

    @Override
    public void setPageName() {
        pageName = "新用户参数设置页";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppState.getInstance().inNewUserSetup = false;
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        } else {// 如果不是back，调用父类的方法处理
            return super.onKeyDown(keyCode, event);
        }
    }

    public void bindCycleViews() {
        cycleEditText = findViewById(R.id.dialog_edittext_cycle);
        periodEditText = findViewById(R.id.dialog_edittext_period);
    }

    /**
     * Fills every field and label and wires the listeners; it relies on bindCycleViews having run
     * first.
     */
    public void setupViews() {
        TextView tvStart = findViewById(R.id.btn_start);

        TextView periodDays = findViewById(R.id.dialog_textview_period_days);
        // Uses the locale of the app's saved language setting, not the system locale, to lowercase
        // the shared "days" label.
        Locale locale = LocaleUtil.getLocale(this, Settings.getLanguage(this));
        String daysStr = getString(R.string.days).toLowerCase(locale);
        periodDays.setText(daysStr);

        TextView cycleDays = findViewById(R.id.dialog_textview_cycle_days);
        cycleDays.setText(daysStr);

        ImageView tip1 = findViewById(R.id.cycle_tip);
        ImageView tip2 = findViewById(R.id.menses_tip);
        ImageView tip3 = findViewById(R.id.date_tip);

        // The field shows the stored period length plus one, so a stored 4 appears as 5; save
        // stores whatever number is in the field at that point.
        periodLength = Settings.getPeriodLength(activity);
        periodLength += 1;
        periodEditText.setText(String.valueOf(periodLength));
        // Pushes the "days" label to the right of the number; the text watcher below repeats this
        // whenever the text changes.
        setTipPadding(periodDays, String.valueOf(periodLength), periodEditText.getTextSize());
        // Puts the cursor after the last digit.
        periodEditText.setSelection(periodEditText.getText().toString().length());
        periodEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            /**
             * 输入框获得和失去焦点时，根据情况显示光标
             */
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    periodEditText.setCursorVisible(true);
                    periodEditText.setSelection(periodEditText.getText().toString().length());
                } else {
                    periodEditText.setCursorVisible(false);
                }
            }
        });
        periodEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // 输入长度改变后，修改“天”文字的显示位置
                setTipPadding(periodDays, s.toString(), periodEditText.getTextSize());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // Reading with a default of -1 tells whether a cycle length is stored at all. If none is
        // stored, 28 is used; otherwise the second read returns the stored value.
        cycleLength = Settings.getCycleLength(activity, -1);
        if (cycleLength == -1) {
            cycleLength = 28;
        } else {
            cycleLength = Settings.getCycleLength(activity, 28);
        }
        cycleEditText.setText(String.valueOf(cycleLength));
        setTipPadding(cycleDays, String.valueOf(cycleLength), cycleEditText.getTextSize());
        cycleEditText.setSelection(cycleEditText.getText().toString().length());
        cycleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            /**
             * 输入框获得和失去焦点时，根据情况显示光标
             */
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cycleEditText.setCursorVisible(true);
                    cycleEditText.setSelection(cycleEditText.getText().toString().length());
                } else {
                    cycleEditText.setCursorVisible(false);
                }
            }
        });
        cycleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // 输入长度改变后，修改“天”文字的显示位置
                setTipPadding(cycleDays, s.toString(), cycleEditText.getTextSize());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        tvStart.setText(getResources().getString(R.string.done).toUpperCase());
        tvStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The date field cannot take focus, so no keyboard opens; a tap opens the date picker
        // instead.
        dateEditText = findViewById(R.id.dialog_edittext_date);
        dateEditText.setFocusable(false);
        dateEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPeriodStart();
            }
        });

        // One setting shows or hides all three tip icons together.
        if (Settings.isTipsEnabled(baseActivity)) {
            tip1.setVisibility(View.VISIBLE);
            tip2.setVisibility(View.VISIBLE);
            tip3.setVisibility(View.VISIBLE);
        } else {
            tip1.setVisibility(View.GONE);
            tip2.setVisibility(View.GONE);
            tip3.setVisibility(View.GONE);
        }

        tip1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCycleTip();
            }
        });

        tip2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMensesTip();
            }
        });

        tip3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTip();
            }
        });

        // For the Russian UI language, the two range hints are replaced with fixed text. The try
        // block keeps a failure here from skipping the remaining setup.
        try {
            if (getResources().getConfiguration().locale.getLanguage().equals("ru")) {
                TextView subtipText = findViewById(R.id.cycle_subtip);
                subtipText.setText("обычно около 23-35 дней.");
                TextView subtipText2 = findViewById(R.id.period_subtip);
                subtipText2.setText("обычно около 4-7 дней.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textView = findViewById(R.id.menses_tip_title);// 经期提示
        // The string resource holds HTML markup, so it is rendered with Html.fromHtml.
        textView.setText(Html.fromHtml(getString(R.string.set_average_mense_tip)));
    }

    public void afterSetup() {
    }

    /**
     * Completes setup whether it ends through save or through the onCreate fallback.
     */
    private void finishSetup() {
        // A uid of -1 means no user exists yet. initUser is tried up to twice, and uid 0 is
        // committed after the first success; if both attempts fail, uid stays -1.
        if (Settings.getPreferences(this).getInt("uid", -1) == -1) {
            if (Settings.dataHelper.initUser(this, Settings.db)) {
                Settings.getPreferences(this).edit().putInt("uid", 0).commit();
            } else if (Settings.dataHelper.initUser(this, Settings.db)) {
                Settings.getPreferences(this).edit().putInt("uid", 0).commit();
            }
        }
        // Marks later edits as coming from new-user setup and logs the stored lengths.
        GlobalState.getInstance().editSource = "NewUser";
        Tracker.getInstance().logSettings(this, "Set period length " + Settings.getPeriodLength(this)
                + " set cycle length " + Settings.getCycleLength(this, 28));

        // Drops the shared AppState cache after the settings change.
        AppState.getInstance().cache = null;

        finish();
    }

    /**
     * 经期长于周期时的提示对话框
     */
    private void showCycleWrongDialog() {
        try {
            if (canShowCycleWarning) {
                canShowCycleWarning = false;
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setMessage(getString(R.string.cycle_length_wrong));
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canShowCycleWarning = true;
                        dialog.cancel();
                    }

                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        canShowCycleWarning = true;
                    }
                });
                builder.create();
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a tip event, then shows the cycle-length explanation; failures are logged with code 1.
     */
    final void showCycleTip() {
        try {
            EventLogger.getInstance().logEvent(activity, "i系统",
                    "新用户周期提示", pageName, null);
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(getString(R.string.new_user_cycle_tip));
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 1,
                    e, "");
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the period-length explanation, with failure code 2.
     */
    final void showMensesTip() {
        try {
            EventLogger.getInstance().logEvent(activity, "i系统",
                    "新用户经期提示", pageName, null);
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(getString(R.string.new_user_menses_tip));
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 2,
                    e, "");
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the start-date explanation, with failure code 3.
     */
    final void showDateTip() {
        try {
            EventLogger.getInstance().logEvent(activity, "i系统",
                    "新用户时间提示", pageName, null);
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(getString(R.string.new_user_date_tip));
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 3,
                    e, "");
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker with the current startDate (0 if none) and the get_time flag. It uses plain
     * startActivity, so the picked time comes back through GlobalState.resultTime in onResume.
     * selectingTime stays true until a successful save, so save opens the picker automatically
     * only once. If the user returns without picking, the next save goes ahead with startDate 0.
     */
    public void openPeriodStart() {
        try {
            shouldRefresh = false;
            AppState.getInstance().selectingTime = true;
            Intent intent = new Intent(this, PeriodStartActivity.class);
            intent.putExtra("get_time", true);
            intent.putExtra("select_time", startDate);
            startActivity(intent);
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "NewUserDialog", 5, e,
                    "");
            e.printStackTrace();
        }
    }

    /**
     * Called by validateInput for any cycle of 20 or less or 37 or more, not only for short
     * cycles.
     */
    private void showShortCycleDialog(final int inputValue, final EditText editText) {
        try {
            shouldRefresh = false;

            AlertBuilder builder = new AlertBuilder(activity);
            // LocaleUtil.getQuantityRes picks one of three message resources by the quantity
            // inputValue; the value is inserted underlined. Newlines become <br> because
            // Html.fromHtml ignores plain line breaks.
            String tip1 = activity.getString(
                    LocaleUtil.getQuantityRes(activity, inputValue, R.string.cycle_short_tip_1,
                            R.string.cycle_short_tip, R.string.cycle_short_tip_2),
                    "<u>" + inputValue + "</u>");
            // The error code is base plus cycleShort; it is shown in red and also sent to
            // EventLogger and Tracker after the dialog opens.
            ErrorCodes ec = ErrorCodes.getInstance();
            String errorString = "<br><br>" + activity.getString(R.string.error_code) + " : <font color='red'>"
                    + (ec.base + ec.cycleShort) + "</font>";
            builder.setMessage(Html.fromHtml(tip1.replace("\n", "<br>") + errorString));

            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continue accepts the value: checkedCycleLength now equals
                            // cycleLength, so the next save passes this check and continues to the
                            // later ones.
                            shouldRefresh = true;
                            checkedCycleLength = cycleLength;
                            dialog.cancel();
                            save();
                        }

                    });

            builder.setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Change sends focus back to the field so the user can correct the value.
                    shouldRefresh = true;
                    editText.requestFocus();
                    dialog.cancel();
                }

            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    shouldRefresh = true;
                }
            });
            builder.create();
            builder.show();

            EventLogger.getInstance().logEvent(activity, "ErrorCode", "" + (ec.base + ec.cycleShort),
                    "" + inputValue, null);
            Tracker.getInstance().sendErrorCode(activity, "" + (ec.base + ec.cycleShort));
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 6,
                    e, "");
            e.printStackTrace();
        }
    }

    /**
     * Called by validateInput when the period length is 10 or more and has not been accepted yet;
     * it builds the same kind of dialog with the mensesLong error code.
     */
    private void showLongMensesDialog(final int inputValue, final EditText editText) {
        try {
            shouldRefresh = false;

            AlertBuilder builder = new AlertBuilder(activity);
            String tip1 = activity.getString(
                    LocaleUtil.getQuantityRes(activity, inputValue, R.string.menses_long_tip_1,
                            R.string.menses_long_tip, R.string.menses_long_tip_2),
                    "<u>" + inputValue + "</u>");
            ErrorCodes ec = ErrorCodes.getInstance();
            String errorString = "<br><br>" + getString(R.string.error_code) + " : <font color='red'>"
                    + (ec.base + ec.mensesLong) + "</font>";
            builder.setMessage(Html.fromHtml(tip1.replace("\n", "<br>") + errorString));

            final int errorCode = ec.base + ec.mensesLong;
            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shouldRefresh = true;
                            // Stores the accepted period length so the repeated save does not
                            // prompt again for the same number.
                            checkedPeriodLength = periodLength;
                            dialog.cancel();
                            save();
                        }

                    });

            builder.setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shouldRefresh = true;
                    // Returns focus to the period field for correction.
                    editText.requestFocus();
                    dialog.cancel();
                }

            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    shouldRefresh = true;

                }
            });
            builder.create();
            builder.show();

            EventLogger.getInstance().logEvent(activity, "ErrorCode", "" + (ec.base + ec.mensesLong),
                    "" + inputValue, null);
            Tracker.getInstance().sendErrorCode(activity, "" + (ec.base + ec.mensesLong));
        } catch (Exception e) {
            EventLogger.getInstance().logException(activity, "WelcomeActivity", 7, e,
                    "");
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard first, then stores nothing unless validateInput returns true.
     */
    final void save() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dateEditText.getWindowToken(), 0);// 隐藏软键盘

        if (validateInput()) {
            // Both lengths must be between 1 and 99. Any other value shows a toast and stops.
            if (periodLength <= 0 || periodLength > 99) {
                ToastUtil.show(new WeakReference<>(activity),
                        getString(R.string.number_invalid), "显示toast/新用户设置dialog/周期长度数字输入错误");
            } else if (cycleLength <= 0 || cycleLength > 99) {
                ToastUtil.show(new WeakReference<>(activity),
                        getString(R.string.number_invalid), "显示toast/新用户设置dialog/经期长度数字输入错误");
            } else if (periodLength > cycleLength) {
                showCycleWrongDialog();
            } else if (startDate == 0 && !AppState.getInstance().selectingTime) {
                pendingPeriodStart = true;
                openPeriodStart();
            } else {
                try {
                    // Stores both lengths, then adds a period record only when a start date was
                    // picked.
                    Settings.initUserSettings(this);
                    Settings.setCycleLength(activity, cycleLength);
                    Settings.setPeriodLength(activity, periodLength);
                    if (startDate != 0) {
                        PeriodCompat data = new PeriodCompat();
                        data.setMenses_start(startDate);
                        GlobalState.getInstance().editSource = "NewUser";

                        if (Settings.dataHelper.addPeriod(activity, Settings.db, data)) {
                            Tracker.getInstance().sendPeriodStart(activity, startDate, 0L);
                        }

                        // dd is the number of days between the start date and now, and it is
                        // logged for statistics.
                        int dd = Settings.dataHelper.daysBetween(startDate, System.currentTimeMillis());
                        EventLogger.getInstance().logAction(activity, pageName, "输入_经期开始",
                                "新用户引导对话框_2", null);
                        EventLogger.getInstance().logAction(activity, pageName, "新用户引导对话框_2",
                                "输入经期开始是今天前 " + dd + " 天", null);

                        // The new-user date state is written only while it is -1: 0 when a date
                        // was given, 1 when none was.
                        if (Settings.getNewUserDateState(activity) == -1) {
                            Settings.setNewUserDateState(activity, 0);
                        }
                    } else {
                        if (Settings.getNewUserDateState(activity) == -1) {
                            Settings.setNewUserDateState(activity, 1);
                        }
                    }
                    // Resets the picker handoff state so a later picker session starts fresh.
                    GlobalState.getInstance().resultTime = 0;
                    AppState.getInstance().selectingTime = false;
                    // Sets the result before finishSetup calls finish; the logging calls below
                    // still run because finish does not stop this method.
                    setResult(Activity.RESULT_OK);
                    finishSetup();

                    EventLogger.getInstance().logAction(activity, pageName, "新用户参数设置-start_new", "", null);
                    EventLogger.getInstance().logEvent(activity, pageName,
                            "输入周期长度统计", "" + cycleLength, null);
                    EventLogger.getInstance().logEvent(activity, pageName,
                            "输入经期长度统计", "" + periodLength, null);

                } catch (Exception e) {
                    EventLogger.getInstance().logException(activity, "WelcomeActivity", 4, e,
                            "");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses and checks the fields in a fixed order: skip flag, period length, cycle length, then
     * period against cycle. The first prompt or error returns false. A Continue button later calls
     * save again. For example, a cycle of 40 opens the dialog on the first tap; Continue stores 40
     * in checkedCycleLength, and the repeated save passes.
     */
    final boolean validateInput() {
        if (skipValidation) {
            skipValidation = false;
            return false;
        }
        try {
            // An empty or non-numeric entry throws NumberFormatException, which shows the
            // invalid-number toast.
            periodLength = Integer.parseInt(periodEditText.getText().toString());
            if (periodLength >= 10 && checkedPeriodLength
                    != periodLength) {
                showLongMensesDialog(periodLength, periodEditText);
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(new WeakReference<>(activity),
                    getString(R.string.number_invalid), "显示toast/新用户设置dialog/周期长度数字输入错误");
            e.printStackTrace();
            return false;
        }

        try {
            cycleLength = Integer.parseInt(cycleEditText.getText().toString());
            // Cycles from 21 to 36 pass without a prompt; 20 or 37 open the dialog unless already
            // accepted.
            if ((cycleLength <= 20 || cycleLength >= 37)
                    && checkedCycleLength != cycleLength) {

                showShortCycleDialog(cycleLength, cycleEditText);
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(new WeakReference<>(activity),
                    getString(R.string.number_invalid), "显示toast/新用户设置dialog/经期长度数字输入错误");
            e.printStackTrace();
            return false;
        }

        if (periodLength > cycleLength) {
            showCycleWrongDialog();
            return false;
        }
        return true;
    }

    /**
     * Returns the pixel width that text would take at the given text size.
     */
    private float measureTextWidth(String text, float size) {

        paint.setTextSize(size);
        return paint.measureText(text);
    }

    /**
     * Sets the left padding to the text width plus 8dp, converted with densityDpi divided by 160.
     * At 480 dpi, 8dp is 24px, so a 40px-wide number gives 64px of padding. In right-to-left
     * layouts the padding is left unchanged.
     */
    private void setTipPadding(TextView tipText, String text, float size) {
        if (!Settings.isRtlLayout(baseActivity)) {
            tipText.setPadding((int) (measureTextWidth(text, size)
                    + 8.0F * (getResources().getDisplayMetrics().densityDpi / 160.0F)), 0, 0, 0);
        }
    }
}
