/*
 * Collects a new user's average period length, cycle length and last period start date in a dialog
 * fragment and passes them on when the done button is tapped. Input goes through validateInputs(),
 * which parses both fields and, for unusual values, opens a confirmation dialog and returns false;
 * checkedPeriodLength and checkedCycleLength remember a value the user chose to keep, so it is not
 * questioned again. The date comes from DateSelectActivity started for a result, and X stores it
 * and reruns submit() when autoFinish is set. Results go to a DateSelectListener if one is set,
 * else to a NewUserActivity host, else to a fallback that writes defaults and finishes the
 * activity.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DateUtils;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;
import app.remoteconfig.SettingsUtils;
import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.RequestCodes;
import app.backup2.ToastHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.NewUserActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.period.DateSelectActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class NewUserDialogFragment extends androidx.fragment.app.b_2 {
    private CloseListener closeListener;
    private Activity activity;
    private EditText dateInput;
    private TextView tipText;
    private EditText cycleInput;
    private EditText periodInput;
    private CancelListener cancelListener;
    private FallbackListener fallbackListener;
    /**
     * Period length the user chose to keep in the long-period dialog; validateInputs() skips that
     * dialog while the field still holds this value. 0 means none kept yet.
     */
    private int checkedPeriodLength = 0;
    /**
     * Cycle length the user chose to keep in the unusual-cycle dialog, used the same way as
     * checkedPeriodLength.
     */
    private int checkedCycleLength = 0;
    private DateSelectListener dateListener;
    private int periodLength;
    private int cycleLength;
    private long selectedDate;
    /**
     * Guards showCycleWrongDialog(): set false when that dialog opens and back to true only from
     * its button or its cancel, so further calls do nothing while it is open.
     */
    private boolean cycleErrorPending = true;
    /**
     * False while a length warning dialog is open; the date field opens the picker only when this
     * is true.
     */
    private boolean canPrompt = true;
    /**
     * Cleared once the picker has been opened or has returned; while true and no date is chosen,
     * submit() opens the picker instead of handing off the values.
     */
    private boolean firstLaunch = true;
    /**
     * Set when submit() opened the picker itself, so the returning date triggers submit() again;
     * saved under mAutoFinish so it survives the fragment being recreated.
     */
    private boolean autoFinish = false;
    private Callback noopCallback;
    /**
     * Page label passed to the event reports from the unusual-cycle dialog.
     */
    private final String pageTag = "新用户参数设置对话框";

    public NewUserDialogFragment() {
        noopCallback = new Callback() {
        };
    }

    /**
     * Asks the user to confirm a cycle length outside 21–36: Continue keeps it, Change resets it
     * to 28. The message text is one of three resources chosen by LanguageUtils.pluralChoosePtIt
     * for cycleLength, followed by a red error code of baseCode + cycleShortCode, which is also
     * sent to EventReporter and PeriodTrackLogger. Any exception while building it goes to
     * CrashReporter instead of crashing the form.
     */
    private void showCycleShortError(int cycleLength, EditText cycleInput) {
        try {
            // Blocks the date picker until one of the three handlers below sets this back to true.
            canPrompt = false;
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new ThemedDialog.ThemedBuilder(activity);
            // The number is wrapped in <u> so it shows underlined once the text goes through
            // Html.fromHtml.
            String local = activity.getString(LanguageUtils.pluralChoosePtIt(activity, cycleLength, R.string.cycle_short_tip_1, R.string.cycle_short_tip, R.string.cycle_short_tip_2), "<u>" + cycleLength + "</u>");
            RequestCodes requestException = RequestCodes.getInstance();
            String errorCode = "<br><br>" + activity.getString(R.string.error_code) + " : <font color='red'>" + (requestException.baseCode + requestException.cycleShortCode) + "</font>";
            // HTML rendering treats plain newlines as spaces, so each \n becomes <br> before the
            // error code is appended.
            dialogBuilder.h(Html.fromHtml(local.replace("\n", "<br>") + errorCode));
            dialogBuilder.i(R.string.continue_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    canPrompt = true;
                    // Remembers the kept value so the next validateInputs() lets it through; e.g.
                    // keeping 40 stops the warning until the field holds a different number.
                    checkedCycleLength = NewUserDialogFragment.this.cycleLength;
                    EventReporter.getInstance().reportEvent(NewUserDialogFragment.this.activity, pageTag, "新用户参数设置-周期过短", "continue");
                }
            });
            dialogBuilder.n(R.string.change, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    canPrompt = true;
                    EventReporter.getInstance().reportEvent(NewUserDialogFragment.this.activity, pageTag, "新用户参数设置-周期过短", "change");
                    // 28 lies inside the accepted 21–36 range, so the reset value passes without
                    // needing checkedCycleLength.
                    NewUserDialogFragment.this.cycleLength = 28;
                    cycleInput.setText(String.valueOf(NewUserDialogFragment.this.cycleLength));
                    cycleInput.setSelection(cycleInput.getText().toString().length());
                }
            });
            dialogBuilder.k(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling counts as keeping the value, like Continue, but sends no event.
                    canPrompt = true;
                    checkedCycleLength = NewUserDialogFragment.this.cycleLength;
                }
            });
            dialogBuilder.a();
            dialogBuilder.u();
            // Sent each time the dialog is built, separate from the button events above.
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", "" + (requestException.baseCode + requestException.cycleShortCode), "");
            PeriodTrackLogger.getInstance().logErrorCode(activity, "" + (requestException.baseCode + requestException.cycleShortCode));
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    // Returns false when an input is invalid or a confirmation dialog had to be shown.
    private boolean validateInputs() {
        int cycleLength;
        try {
            // Period is parsed first; an empty or non-numeric field throws and shows the
            // invalid-number toast. A value of 10 or more not already kept opens the long-period
            // dialog, e.g. 12 with checkedPeriodLength 0 returns false, while 12 after Continue
            // (checkedPeriodLength 12) passes.
            periodLength = Integer.parseInt(periodInput.getText().toString());
            if ((periodLength >= 10) && checkedPeriodLength != periodLength) {
                showMensesLongError(periodLength, periodInput);
                return false;
            }
        } catch (NumberFormatException e) {
            ToastHelper.showToastOnce(new WeakReference<>(activity), G(R.string.number_invalid), "显示toast/新用户设置dialog/周期长度数字输入错误");
            e.printStackTrace();
            return false;
        }
        try {
            cycleLength = Integer.parseInt(cycleInput.getText().toString());
            // Stored before the range check so the warning dialog's handlers read the value just
            // typed; 20 or below and 37 or above count as unusual.
            this.cycleLength = cycleLength;
            if ((cycleLength <= 20 || cycleLength >= 37) && checkedCycleLength != cycleLength) {
                showCycleShortError(cycleLength, cycleInput);
                return false;
            }
        } catch (NumberFormatException e) {
            ToastHelper.showToastOnce(new WeakReference<>(activity), G(R.string.number_invalid), "显示toast/新用户设置dialog/经期长度数字输入错误");
            e.printStackTrace();
            return false;
        }
        // Reached only when both numbers parsed and passed; e.g. a period of 30 already kept via
        // Continue with a cycle of 28 opens the period-longer-than-cycle dialog.
        if (periodLength > cycleLength) {
            showCycleWrongDialog();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a ThemedDialog from the new_user_cycle_tip text and the ok label with no click
     * handler; failures are recorded by CrashReporter.
     */
    private void showCycleTip() {
        try {
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new ThemedDialog.ThemedBuilder(activity);
            dialogBuilder.h(G(R.string.new_user_cycle_tip));
            dialogBuilder.o(G(R.string.ok), null);
            dialogBuilder.a();
            dialogBuilder.u();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }

    }

    /**
     * Same pattern as showCycleTip, with the new_user_date_tip text.
     */
    private void showDateTip() {
        try {
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new ThemedDialog.ThemedBuilder(activity);
            dialogBuilder.h(G(R.string.new_user_date_tip));
            dialogBuilder.o(G(R.string.ok), null);
            dialogBuilder.a();
            dialogBuilder.u();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }

    }

    /**
     * Runs when done is tapped, and again from X after the picker returns if autoFinish is set.
     * The keyboard is hidden first; the inputs must then pass validateInputs() and both lengths
     * must lie in 1–99, otherwise the invalid-number toast shows.
     */
    private void submit() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dateInput.getWindowToken(), 0);
        if (validateInputs()) {
            if (periodLength > 0 && periodLength <= 99) {
                if (cycleLength > 0 && cycleLength <= 99) {
                    // selectedDate 0 means no date was picked; firstLaunch is true only before the
                    // picker has been opened, so a user who comes back without a date is not sent
                    // to it again and goes on with 0.
                    if (selectedDate == 0L && firstLaunch) {
                        autoFinish = true;
                        openDateSelect();
                        return;
                    }

                    if (periodLength > cycleLength) {
                        showCycleWrongDialog();
                        return;
                    }

                    // Hand-off order: an explicit DateSelectListener wins, then a NewUserActivity
                    // host; the fallback below runs only when neither exists.
                    if (dateListener != null) {
                        dateListener.onDateSelected(periodLength, cycleLength, selectedDate);
                    } else if (h() != null && h() instanceof NewUserActivity) {
                        ((NewUserActivity) (h())).onSettingsConfirmed(periodLength, cycleLength, selectedDate);
                    } else {
                        try {
                            r1();
                            if (activity != null) {
                                DateUtils.setCycleLength(activity, 28);
                                DateUtils.setPeriodLength(activity, 4);
                                // -1 is the default passed in, so a result of -1 means the setting
                                // is still unset; it is then written as 0 when the storage
                                // permission is held.
                                int result = SettingsUtils.getIntSetting(activity, -1);
                                if (result == -1) {
                                    if (DateUtils.dateHelper.hasPermission(activity, DateUtils.storagePermission)) {
                                        SettingsUtils.setIntSetting(activity, 0);
                                    } else if (DateUtils.dateHelper.hasPermission(activity, DateUtils.storagePermission)) {
                                        SettingsUtils.setIntSetting(activity, 0);
                                    }
                                }

                                // Reached only when activity is not null, after the defaults have
                                // been written.
                                activity.finish();
                            }
                        } catch (Exception e) {
                            CrashReporter.getInstance().recordException2(activity, e);
                        }
                    }

                } else {
                    ToastHelper.showToastOnce(new WeakReference<>(activity), G(R.string.number_invalid), "显示toast/新用户设置dialog/经期长度数字输入错误");
                }
            } else {
                ToastHelper.showToastOnce(new WeakReference<>(activity), G(R.string.number_invalid), "显示toast/新用户设置dialog/周期长度数字输入错误");
            }
        }

    }

    /**
     * Binds the form's views, fills both length fields with starting values and wires every
     * listener. Both length fields rerun validateInputs() whenever they gain focus, so moving
     * between fields can raise the warning dialogs before done is tapped.
     */
    private void initViews(View rootView) {
        this.tipText = (TextView) rootView.findViewById(R.id.period_input_tip);
        this.tipText.setText(Html.fromHtml(G(R.string.set_average_mense_tip)));
        TextView startText = (TextView) rootView.findViewById(R.id.btn_start);
        ImageView closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        cycleInput = rootView.findViewById(R.id.dialog_edittext_cycle);
        periodInput = rootView.findViewById(R.id.dialog_edittext_period);
        ImageView cycleTip = rootView.findViewById(R.id.cycle_tip);
        ImageView menseTip = rootView.findViewById(R.id.menses_tip);
        ImageView dateTip = rootView.findViewById(R.id.date_tip);
        // Read with -1 as the fallback to detect an unset value; when unset the field starts at
        // 28, otherwise the value is read again with 28 as the fallback.
        int defaultCycleLength = DateUtils.getIntPref(this.activity, -1);
        if (defaultCycleLength == -1) {
            defaultCycleLength = 28;
        } else {
            defaultCycleLength = DateUtils.getIntPref(this.activity, 28);
        }

        this.cycleLength = defaultCycleLength;
        cycleInput.setText(String.valueOf(this.cycleLength));
        this.cycleInput.setSelection(this.cycleInput.getText().toString().length());
        this.cycleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    validateInputs();
                }

            }
        });
        // The field starts one above DateUtils.getDefaultPeriodLength, e.g. a stored 4 shows as 5.
        int defaultPeriodlength = DateUtils.getDefaultPeriodLength(this.activity) + 1;
        this.periodLength = defaultPeriodlength;
        periodInput.setText(String.valueOf(this.periodLength));
        this.periodInput.setSelection(this.periodInput.getText().toString().length());

        periodInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    validateInputs();
                }

            }
        });
        startText.setText(A().getString(R.string.done).toUpperCase());
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeListener is optional and is called before r1().
                if (closeListener != null) {
                    closeListener.onClose();
                }

                r1();
            }
        });
        dateInput = (EditText) rootView.findViewById(R.id.dialog_edittext_date);
        // Not focusable, so tapping never brings up the keyboard; the click opens the picker only
        // after the lengths validate and no warning dialog is open.
        dateInput.setFocusable(false);
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs() && canPrompt) {
                    openDateSelect();
                }

            }
        });
        // Needs the host to be a BaseActivity for the locale cast; the tip icons show only when
        // DateUtils.shouldShowTips accepts that locale, 0 being View.VISIBLE.
        if (DateUtils.shouldShowTips(((BaseActivity) activity).locale)) {
            cycleTip.setVisibility(0);
            menseTip.setVisibility(0);
            dateTip.setVisibility(0);
        } else {
            cycleTip.setVisibility(View.GONE);
            menseTip.setVisibility(View.GONE);
            dateTip.setVisibility(View.GONE);
        }

        cycleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCycleTip();
            }
        });
        menseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMensesTip();
            }
        });
        dateTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTip();
            }
        });
    }

    /**
     * Counterpart of showCycleShortError for a period of 10 days or more: Continue keeps the value
     * through checkedPeriodLength, Change resets it to 4, and the error code is baseCode +
     * mensesLongCode. Unlike the cycle version, the buttons send no events.
     */
    private void showMensesLongError(int periodLength, EditText periodInput) {
        try {
            canPrompt = false;
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new ThemedDialog.ThemedBuilder(activity);
            String local = activity.getString(LanguageUtils.pluralChoosePtIt(activity, periodLength, R.string.menses_long_tip_1, R.string.menses_long_tip, R.string.menses_long_tip_2), "<u>" + periodLength + "</u>");
            RequestCodes requestException = RequestCodes.getInstance();
            String errorCode = "<br><br>" + this.G(R.string.error_code) + " : <font color='red'>" + (requestException.baseCode + requestException.mensesLongCode) + "</font>";
            dialogBuilder.h(Html.fromHtml(local.replace("\n", "<br>") + errorCode));
            dialogBuilder.i(R.string.continue_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    canPrompt = true;
                    checkedPeriodLength = NewUserDialogFragment.this.periodLength;
                }
            });
            dialogBuilder.n(R.string.change, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    canPrompt = true;
                    // 4 is below the 10-day threshold, so the reset value passes without another
                    // confirmation.
                    NewUserDialogFragment.this.periodLength = 4;
                    periodInput.setText(String.valueOf(NewUserDialogFragment.this.periodLength));
                    periodInput.setSelection(periodInput.getText().toString().length());
                }
            });
            dialogBuilder.k(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling keeps the value, as Continue does.
                    canPrompt = true;
                    checkedPeriodLength = NewUserDialogFragment.this.periodLength;
                }
            });
            dialogBuilder.a();
            dialogBuilder.u();
            EventReporter.getInstance().reportEvent(activity, "ErrorCode", "" + (requestException.baseCode + requestException.mensesLongCode), "");
            PeriodTrackLogger.getInstance().logErrorCode(activity, "" + (requestException.baseCode + requestException.mensesLongCode));
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }

    }

    private void showMensesTip() {
        try {
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new ThemedDialog.ThemedBuilder(activity);
            dialogBuilder.h(G(R.string.new_user_menses_tip));
            dialogBuilder.o(G(R.string.ok), null);
            dialogBuilder.a();
            dialogBuilder.u();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }

    }

    /**
     * Tells the user the period is longer than the cycle; the button and cancel both reset the
     * period field to 4 and set cycleErrorPending back to true. Exceptions here are only printed,
     * not passed to CrashReporter.
     */
    private void showCycleWrongDialog() {
        try {
            if (cycleErrorPending) {
                cycleErrorPending = false;
                androidx.appcompat.app.b_2.a_2 builder = new ThemedDialog.ThemedBuilder(activity);
                builder.h(G(R.string.cycle_length_wrong));
                builder.i(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the period is reset; the cycle stays, so the pair then passes
                        // whenever the cycle is 4 or more.
                        periodLength = 4;
                        periodInput.setText(String.valueOf(periodLength));
                        cycleErrorPending = true;
                    }
                });
                builder.k(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        periodLength = 4;
                        periodInput.setText(String.valueOf(periodLength));
                        cycleErrorPending = true;
                    }
                });
                builder.a();
                builder.u();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Receives the date picked in DateSelectActivity.
    @Override
    public void X(int requestCode, int resultCode, Intent data) {
        super.X(requestCode, resultCode, data);
        // Any return, even one without a date, clears firstLaunch, so submit() will not open the
        // picker again.
        firstLaunch = false;
        if (data != null) {
            // Without data the previous selectedDate is kept; data lacking the select_date extra
            // sets it to 0.
            selectedDate = data.getLongExtra("select_date", 0L);
        }

        if (selectedDate != 0L) {
            try {
                // Uses the locale from A().getConfiguration(); if that throws
                // IllegalStateException, the default locale is used and the error is recorded.
                dateInput.setText(DateUtils.dateHelper.formatDate(activity, selectedDate, A().getConfiguration().locale));
            } catch (IllegalStateException e) {
                dateInput.setText(DateUtils.dateHelper.formatDate(activity, selectedDate, Locale.getDefault()));
                CrashReporter.getInstance().recordException2(activity, e);
            }
        } else {
            dateInput.setText("");
        }

        if (autoFinish) {
            // Cleared before submit() so a later return cannot submit twice; submit() cannot set
            // it again, because firstLaunch is now false.
            autoFinish = false;
            submit();
        }

    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setFallbackListener(FallbackListener listener) {
        fallbackListener = listener;
    }

    @Override
    public void c0(Bundle savedInstanceState) {
        // Restores autoFinish from the key written in y0, so a picker result that arrives after
        // recreation still resubmits.
        super.c0(savedInstanceState);
        if (savedInstanceState != null) {
            autoFinish = savedInstanceState.getBoolean("mAutoFinish", false);
        }

    }

    public void setDateListener(DateSelectListener listener) {
        dateListener = listener;
    }

    /**
     * Sends the current date, converted by toDateMillis, under select_date with request code 0; X
     * reads the same extra and does not check the request code. Clearing firstLaunch here lets a
     * later submit() go ahead without a date.
     */
    public void openDateSelect() {
        firstLaunch = false;
        Intent newIntent = new Intent(h(), DateSelectActivity.class);
        newIntent.putExtra("select_date", DateUtils.dateHelper.toDateMillis(this.selectedDate));
        startActivityForResult(newIntent, 0);

    }

    @Override
    public View g0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            activity = h();
            if (DateUtils.isRtlLocale(((BaseActivity) activity).locale)) {
                rootView =  LayoutInflater.from(h()).inflate(R.layout.ldrtl_dialog_new_user, null);
            } else {
                rootView =  LayoutInflater.from(h()).inflate(R.layout.dialog_new_user, null);
            }
            initViews(rootView);
            Dialog dialog = u1();
            dialog.getWindow().setBackgroundDrawableResource(R.color.no_color);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (fallbackListener != null) {
                fallbackListener.onFallback();
            } else if (h() != null && h() instanceof NewUserActivity) {
                ((NewUserActivity) (h())).onDialogFailed();
            }
            CrashReporter.getInstance().recordException2(activity, e);
        }
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        } else if (h() != null && h() instanceof NewUserActivity) {
            ((NewUserActivity) (h())).back();
        }
    }

    @Override
    public void y0(Bundle outState) {
        super.y0(outState);
        // Only autoFinish is saved here, under the key c0 reads back.
        outState.putBoolean("mAutoFinish", autoFinish);
    }

    /**
     * Replaces the NewUserActivity back() call when the dialog is cancelled.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Called when the close icon is tapped, before r1().
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Receives the validated lengths and the date as stored from DateSelectActivity, 0 when none
     * was picked.
     */
    public interface DateSelectListener {
        void onDateSelected(int periodLength, int cycleLength, long date);
    }

    /**
     * Called when building the view in g0 throws, instead of the NewUserActivity host being told.
     */
    public interface FallbackListener {
        void onFallback();
    }
}
