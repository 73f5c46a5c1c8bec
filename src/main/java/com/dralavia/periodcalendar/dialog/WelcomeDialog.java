/*
 * Collects a new user's cycle length, period length and period start date in a dialog. It checks
 * them, then either hands them to a CompleteListener or stores defaults and finishes the host
 * activity. validateInput() parses both fields into cycleDays and periodDays and may open a
 * warning alert instead of passing. Each alert's buttons either reset a field to a default or
 * record the value so the same value is accepted next time. The date field opens a picker whose
 * listener fills the field and, when submit() opened it, calls submit() again.
 */
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.dialog.AppAlertDialog.AlertBuilder;
import com.dralavia.periodcalendar.reporting.ErrorCodeLogger;
import com.dralavia.periodcalendar.reporting.ErrorReporter;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.ErrorCodes;
import com.dralavia.periodcalendar.utils.PluralUtils;
import com.dralavia.periodcalendar.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class WelcomeDialog extends DialogFragment {

    private final String title = "新用户参数设置对话框";
    private EditText cycleInput;
    private EditText periodInput;
    private EditText dateInput;
    private int cycleDays;
    private int periodDays;
    private long startDate;
    /**
     * Value the user chose to keep after the too-long warning. validateInput() skips that warning
     * while the field still holds exactly this number.
     */
    private int lastInvalidPeriod = 0;
    /**
     * Same as lastInvalidPeriod for the cycle range warning. Because it starts at 0, a cycle of 0
     * skips the range alert and is rejected later by submit() with a toast.
     */
    private int lastInvalidCycle = 0;
    /**
     * Despite the name, true means the period-longer-than-cycle alert may open. It is false only
     * while that alert is up, so repeated checks don't stack copies.
     */
    private boolean periodWarningShown = true;
    /**
     * False while a cycle or period range alert is open. It keeps a click on the date field from
     * opening the picker on top of it.
     */
    private boolean canPrompt = true;
    private Activity activity;
    /**
     * Cleared the first time the picker opens. After that, submit() no longer forces the picker,
     * even if no date was picked and startDate is still 0.
     */
    private boolean startDateUnset = true;
    /**
     * Set only when submit() opens the picker itself, so picking a date then finishes the
     * submission without a second tap.
     */
    private boolean dateChosen = false;
    private TextView tipText;
    private DismissListener dismissListener;
    private CompleteListener completeListener;
    private ErrorListener errorListener;
    private PeriodDateDialog.DateSelectListener dateListener = new PeriodDateDialog.DateSelectListener() {

        @Override
        public void onDateSelected(long date) {
            startDate = date;
            try {
                // The fragment's resources can throw IllegalStateException when it is not attached
                // to an activity. The fallback formats with the device default locale and reports
                // the error.
                dateInput.setText(AppSettings.dateHelper.formatDate(activity, startDate,
                        getResources().getConfiguration().locale));
            } catch (IllegalStateException e) {
                dateInput.setText(AppSettings.dateHelper.formatDate(activity, startDate,
                        Locale.getDefault()));
                ErrorReporter.getInstance().report(activity, e);
            }
            // A picker opened from the date field only fills it. One opened by submit() continues
            // the submission with the new date.
            if (dateChosen) {
                submit();
            }
        }
    };

    /**
     * 设置对话框消失监听器
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Picks the mirrored layout for right-to-left languages, binds the fields, then gives the
     * dialog a no_color background and no title bar. Touches outside do not close it. Any
     * exception is passed to the ErrorListener and reported, and the view may then be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            activity = getActivity();
            if (AppSettings.isRtl(((BaseActivity) activity).languageIndex)) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.ldrtl_dialog_new_user, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.dialog_new_user, null);
            }
            bindViews(view);
            getDialog().getWindow().setBackgroundDrawableResource(
                    R.color.no_color);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError();
            }
            ErrorReporter.getInstance().report(activity, e);
        }
        return view;
    }

    /**
     * Only a cancel, such as the back key, reaches the DismissListener. A call to dismiss() from
     * submit() does not.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Fills the inputs with starting values and wires every listener. The cycle and period fields
     * revalidate when they gain focus, so leaving one field for the other checks both. The done
     * button and the date field both go through validateInput().
     */
    private void bindViews(View view) {
        tipText = (TextView) view.findViewById(R.id.period_input_tip);
        tipText.setText(Html.fromHtml(getString(R.string.set_average_mense_tip)));
        TextView startBtn = (TextView) view.findViewById(R.id.btn_start);
        cycleInput = (EditText) view.findViewById(R.id.dialog_edittext_cycle);
        periodInput = (EditText) view.findViewById(R.id.dialog_edittext_period);
        ImageView cycleTip = (ImageView) view.findViewById(R.id.cycle_tip);
        ImageView periodTip = (ImageView) view.findViewById(R.id.menses_tip);
        ImageView dateTip = (ImageView) view.findViewById(R.id.date_tip);
        // Reading with -1 as the default tells whether a cycle length is stored at all. Without
        // one, the field starts at 28.
        int s = AppSettings.getCycleLength(activity, -1);
        if (s != -1) {
            cycleDays = AppSettings.getCycleLength(activity, 28);
        } else {
            cycleDays = 28;
        }
        cycleInput.setText(String.valueOf(cycleDays));
        // Moves the cursor to the end of the prefilled number.
        cycleInput.setSelection(cycleInput.getText().toString().length());
        cycleInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    validateInput();
                }
            }
        });
        // Shows the stored period length plus one, so a stored 4 appears as 5.
        periodDays = AppSettings.getPeriodLength(activity) + 1;
        periodInput.setText(String.valueOf(periodDays));
        periodInput.setSelection(periodInput.getText().toString().length());
        periodInput
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            validateInput();
                        }
                    }
                });
        startBtn.setText(getResources().getString(R.string.done)
                .toUpperCase());
        startBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dateInput = (EditText) view.findViewById(R.id.dialog_edittext_date);
        // 屏蔽软件键盘
        dateInput.setFocusable(false);
        dateInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Check the input can be submitted
                if (validateInput()) {
                    // The picker opens only if the inputs pass and no range alert is showing.
                    if (canPrompt) {
                        showDatePicker();
                    }
                }
            }
        });
        // The three info icons appear or disappear together, depending on the language index.
        if (AppSettings.shouldShowTips(((BaseActivity) activity).languageIndex)) {
            cycleTip.setVisibility(View.VISIBLE);
            periodTip.setVisibility(View.VISIBLE);
            dateTip.setVisibility(View.VISIBLE);
        } else {
            cycleTip.setVisibility(View.GONE);
            periodTip.setVisibility(View.GONE);
            dateTip.setVisibility(View.GONE);
        }
        cycleTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCycleTip();
            }
        });
        periodTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMensesTip();
            }
        });
        dateTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTip();
            }
        });
        // Only for a Russian locale, the two sub-tip labels get fixed Russian text in place of the
        // layout's. A failure here is printed and otherwise ignored.
        try {
            if (getActivity().getResources().getConfiguration().locale
                    .getLanguage().equals("ru")) {
                TextView subTip = (TextView) view
                        .findViewById(R.id.cycle_subtip);
                subTip.setText("обычно около 23-35 дней.");
                subTip = (TextView) view.findViewById(R.id.period_subtip);
                subTip.setText("обычно около 4-7 дней.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raised when the period is longer than the cycle. OK and cancel both reset the period to 4
     * and allow the alert to appear again.
     */
    private void showPeriodWarning() {
        try {
            if (periodWarningShown) {
                periodWarningShown = false;
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setMessage(getString(R.string.cycle_length_wrong));
                builder.setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                periodDays = 4;
                                periodInput.setText(String
                                        .valueOf(periodDays));
                                periodWarningShown = true;
                            }
                        });
                builder.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        periodDays = 4;
                        periodInput.setText(String.valueOf(periodDays));
                        periodWarningShown = true;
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
     * Logs an analytics event, then shows the cycle help text in an alert with a single OK button.
     * showMensesTip() and showDateTip() work the same way with their own text.
     */
    private void showCycleTip() {
        try {
            AnalyticsTracker.getInstance().trackEvent(activity,
                    "i系统", "新用户周期提示", title, null);
            AlertBuilder builder = new AlertBuilder(activity);
            String tip = getString(R.string.new_user_cycle_tip);
            builder.setMessage(tip);
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    private void showMensesTip() {
        try {
            AnalyticsTracker.getInstance().trackEvent(activity, "i系统", "新用户经期提示",
                    title, null);
            AlertBuilder builder = new AlertBuilder(activity);
            String tip = getString(R.string.new_user_menses_tip);
            builder.setMessage(tip);
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    private void showDateTip() {
        try {
            AnalyticsTracker.getInstance().trackEvent(activity, "i系统", "新用户时间提示",
                    title, null);
            AlertBuilder builder = new AlertBuilder(activity);
            String tip = getString(R.string.new_user_date_tip);
            builder.setMessage(tip);
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Opening the picker by any route clears startDateUnset. The chosen date comes back through
     * dateListener.
     */
    public void showDatePicker() {
        try {
            startDateUnset = false;
            Calendar cd = Calendar.getInstance();
            if (startDate != 0) {
                cd.setTimeInMillis(startDate);
            } else {
                cd.setTimeInMillis(System.currentTimeMillis());
            }
            PeriodDateDialog dialog = new PeriodDateDialog(activity, 0);
            dialog.setTexts(getString(R.string.period_start_date),
                    getString(R.string.main_period_start),
                    getString(R.string.cancel));
            dialog.setDateSelectListener(dateListener);
            dialog.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Checks the period first, then the cycle, then that the period is not longer than the cycle,
     * and stops at the first problem. As a side effect it overwrites periodDays, and cycleDays
     * once the period parses. For example, period 12 shows the too-long alert and returns false.
     * After Continue stores 12 in lastInvalidPeriod, the next call passes the period check.
     */
    private boolean validateInput() {
        try {
            periodDays = Integer.parseInt(periodInput.getText()
                    .toString());
            if (periodDays >= 10) {
                if (lastInvalidPeriod != periodDays) {
                    showMensesTooLongError(periodDays, periodInput);
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.show(new WeakReference<Context>(activity),
                    getString(R.string.number_invalid),
                    "显示toast/新用户设置dialog/周期长度数字输入错误");
            e.printStackTrace();
            return false;
        }
        try {
            cycleDays = Integer.parseInt(cycleInput.getText().toString());
            // Accepts 21 to 36 without an alert. For example, 20 and 37 both open the same alert.
            if (cycleDays <= 20 || cycleDays >= 37) {
                if (lastInvalidCycle != cycleDays) {
                    showCycleTooShortError(cycleDays, cycleInput);
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.show(new WeakReference<Context>(activity),
                    getString(R.string.number_invalid),
                    "显示toast/新用户设置dialog/经期长度数字输入错误");
            e.printStackTrace();
            return false;
        }
        // Returning false here keeps the date picker and submit() from going on.
        if (periodDays > cycleDays) {
            showPeriodWarning();
            return false;
        }
        return true;
    }

    /**
     * Used for any cycle outside 21 to 36, not only short ones. The message comes from a
     * plural-aware string holding the underlined count. Its newlines become <br> so Html.fromHtml
     * keeps them. The error code is added in red and is also sent to analytics and
     * ErrorCodeLogger.
     */
    private void showCycleTooShortError(int cycle,
                                        final EditText cycleInputField) {
        try {
            canPrompt = false;
            AlertBuilder builder = new AlertBuilder(activity);
            String message = activity.getString(PluralUtils.getResId(activity, cycle,
                    R.string.cycle_short_tip_1, R.string.cycle_short_tip,
                    R.string.cycle_short_tip_2), "<u>" + cycle + "</u>");
            ErrorCodes errorCodes = ErrorCodes.getInstance();
            String errorCode = "<br><br>" + activity.getString(R.string.error_code)
                    + " : <font color='red'>"
                    + (errorCodes.base + errorCodes.cycleTooShort)
                    + "</font>";
            builder.setMessage(Html.fromHtml(message.replace("\n", "<br>") + errorCode));
            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            canPrompt = true;
                            // Keeping the current cycleDays lets the same number pass the range
                            // check on the next validation.
                            lastInvalidCycle = cycleDays;
                            AnalyticsTracker.getInstance().trackAction(activity, title,
                                    "新用户参数设置-周期过短", "continue", null);
                        }
                    });
            builder.setPositiveButton(R.string.change,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            canPrompt = true;
                            AnalyticsTracker.getInstance().trackAction(activity, title,
                                    "新用户参数设置-周期过短", "change", null);
                            // Change puts the cycle back to 28 and moves the cursor to the end of
                            // the number.
                            cycleDays = 28;
                            cycleInputField
                                    .setText(String.valueOf(cycleDays));
                            cycleInputField.setSelection(cycleInputField
                                    .getText().toString().length());
                        }
                    });
            builder.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    canPrompt = true;
                    // A cancel counts as Continue, so the value is kept and accepted next time.
                    lastInvalidCycle = cycleDays;
                }
            });
            builder.create();
            builder.show();
            AnalyticsTracker
                    .getInstance()
                    .trackEvent(activity,
                            "ErrorCode",
                            (errorCodes.base + errorCodes.cycleTooShort)
                                    + "",
                            cycle + "", null);
            ErrorCodeLogger.getInstance().log(activity, (errorCodes.base + errorCodes.cycleTooShort) + "");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Same flow as showCycleTooShortError() for a period of 10 days or more. Change resets the
     * period to 4.
     */
    private void showMensesTooLongError(int period,
                                        final EditText periodInputField) {
        try {
            canPrompt = false;
            AlertBuilder builder = new AlertBuilder(activity);
            String message = activity.getString(PluralUtils.getResId(activity, period,
                    R.string.menses_long_tip_1, R.string.menses_long_tip,
                    R.string.menses_long_tip_2), "<u>" + period + "</u>");
            ErrorCodes errorCodes = ErrorCodes.getInstance();
            String errorCode = "<br><br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + (errorCodes.base + errorCodes.mensesTooLong)
                    + "</font>";
            builder.setMessage(Html.fromHtml(message.replace("\n", "<br>") + errorCode));
            // Captured as a final local so the button listeners can log the same code.
            final int code = errorCodes.base + errorCodes.mensesTooLong;
            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            canPrompt = true;
                            lastInvalidPeriod = periodDays;
                            AnalyticsTracker.getInstance().trackEvent(activity, "ErrorCode点击",
                                    "" + code, "continue", null);
                        }
                    });
            builder.setPositiveButton(R.string.change,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            canPrompt = true;
                            periodDays = 4;
                            periodInputField.setText(String
                                    .valueOf(periodDays));
                            periodInputField.setSelection(periodInputField
                                    .getText().toString().length());
                            AnalyticsTracker.getInstance().trackEvent(activity, "ErrorCode点击",
                                    "" + code, "change", null);
                        }
                    });
            builder.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    canPrompt = true;
                    lastInvalidPeriod = periodDays;
                }
            });
            builder.create();
            builder.show();

            AnalyticsTracker
                    .getInstance()
                    .trackEvent(activity,
                            "ErrorCode",
                            (errorCodes.base + errorCodes.mensesTooLong)
                                    + "",
                            period + "", null);
            ErrorCodeLogger.getInstance().log(activity, (errorCodes.base + errorCodes.mensesTooLong) + "");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Hides the keyboard and revalidates, then checks that both values lie in 1 to 99. Without a
     * date, it opens the picker once and resumes from dateListener. A user who opens the picker
     * and cancels can still submit with startDate 0.
     */
    private void submit() {
        InputMethodManager im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(dateInput.getWindowToken(), 0);
        if (validateInput()) {
            if (periodDays <= 0 || periodDays > 99) {
                ToastUtils.show(new WeakReference<Context>(activity),
                        getString(R.string.number_invalid),
                        "显示toast/新用户设置dialog/周期长度数字输入错误");
            } else {
                if (cycleDays <= 0 || cycleDays > 99) {
                    ToastUtils.show(new WeakReference<Context>(activity),
                            getString(R.string.number_invalid),
                            "显示toast/新用户设置dialog/经期长度数字输入错误");
                } else {
                    if (startDate == 0 && startDateUnset) {
                        dateChosen = true;
                        showDatePicker();
                    } else {
                        if (periodDays > cycleDays) {
                            showPeriodWarning();
                        } else {
                            // When a CompleteListener is set, the dialog stays open and storing
                            // the values is left to the listener.
                            if (completeListener != null) {
                                completeListener.onComplete(periodDays, cycleDays, startDate);
                            } else {
                                try {
                                    dismiss();
                                    if (activity != null) {
                                        // Stores the fixed defaults 28 and 4, not the entered
                                        // values.
                                        AppSettings.setCycleLength(activity, 28);
                                        AppSettings.setPeriodLength(activity, 4);

                                        // A uid of -1 means none is set. It becomes 0 only when
                                        // local data is found.
                                        if (AppSettings.getPreferences((Context) activity).getInt("uid", -1) == -1) {
                                            if (AppSettings.dateHelper.hasData(activity, AppSettings.LocalDataSource)) {
                                                AppSettings.getPreferences((Context) activity).edit()
                                                                .putInt("uid", 0).apply();
                                            } else if (AppSettings.dateHelper.hasData(activity, AppSettings.LocalDataSource)) {
                                                AppSettings.getPreferences((Context) activity).edit()
                                                                .putInt("uid", 0).apply();
                                            }
                                        }
                                        // Clearing the cached data before finishing makes the next
                                        // reader rebuild it.
                                        GlobalState.getInstance().cachedData = null;
                                        activity.finish();
                                    }
                                } catch (Exception e) {
                                    ErrorReporter.getInstance().report(activity, e);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface CompleteListener {
        /**
         * startDate is epoch milliseconds from the picker, or 0 if none was picked.
         */
        void onComplete(int period, int cycle, long startDate);
    }

    /**
     * Called when building the dialog's view throws.
     */
    public interface ErrorListener {
        void onError();
    }
}
