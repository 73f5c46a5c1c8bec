/*
 * Shows a date wheel inside a themed alert dialog and hands the chosen date to an
 * OnDateSelectedListener on OK. If the date is below minMillis or above a non-zero maxMillis, it
 * opens an error dialog with a numeric error code instead. The constructor replaces out-of-range
 * parts with today's and records the starting date. The setters configure labels, types and
 * limits, and show() builds the dialog lazily through buildDialog the first time. The activity's
 * mOnButtonClicked flag gates show(): it is set when a dialog opens and cleared on dismiss, so
 * show() does nothing while the flag is set. The error dialogs read the shared static
 * DateUtils.periodList and DateUtils.calculator, and their re-enter button opens a fresh picker
 * from the starting date with every stored setting copied over.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.util.Calendar;
import java.util.Locale;

import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.RequestCodes;
import app.core.DateUtils;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;

public class DatePickerDialog extends ThemedAlertDialog {
    private Locale locale;
    private TextView tvTitle;
    private TextView tvDays;
    private TextView tvWeek;
    private DatePicker datePicker;
    private OnDateSelectedListener listener;
    private String positiveText;
    private String negativeText;
    private OnClickListener cancel;
    private String title;
    /**
     * Starting date from construction or setInitialDate. Re-enter reopens the picker here rather
     * than at the rejected date.
     */
    private int originalYear;
    private int originalMonth;
    private int originalDay;
    /**
     * Current selection, mirrored from the wheel by onDateChanged. month is 0-based.
     */
    private int year;
    private int month;
    private int day;
    /**
     * When false, the wheel stops at tomorrow. When true, it stops at maxDate, or has no maximum
     * if maxDate is 0.
     */
    private boolean limitMaxDate;
    private long maxDate;
    /**
     * Selects the late-error message and code in showLateError (6, 7 or 8).
     */
    private int dialogType;
    /**
     * Minimum set on the wheel itself, applied only when positive. It is separate from minMillis,
     * which is checked only when OK is pressed.
     */
    private long minDate;
    /**
     * Range checked on OK: below minMillis gives the early error, above maxMillis gives the late
     * error. A maxMillis of 0 means there is no upper check.
     */
    private long minMillis;
    private long maxMillis;
    /**
     * Base added to a RequestCodes constant to form the error code shown, reported and logged.
     */
    private int errorOffset;
    /**
     * Selects the early-error message and code in showEarlyError (1, 3 or 4).
     */
    private int endType;
    /**
     * Built once by buildDialog and reused by later show() calls.
     */
    private AlertDialog dialog;
    private Context context;

    /**
     * The locale comes from the resource configuration and is used for all date formatting in this
     * class.
     */
    protected DatePickerDialog(Context context) {
        super(context);
        this.context = context;
        locale = context.getResources().getConfiguration().locale;
    }

    public static interface OnDateSelectedListener {
        public void onDateSelected(DatePicker view, int year, int month, int day);
    }

    /**
     * Only called when DateUtils.periodList is non-empty, because every branch reads records.get(0).
     * endType picks the message and the code added to errorOffset. Any other endType leaves the
     * message empty, so only the error code line is shown. A BadTokenException, thrown when the
     * window can no longer host a dialog, is recorded instead of crashing.
     */
    private void showEarlyError(final long pickerMillis, int code) {
        try {
            AlertDialog.Builder builder = new ThemedBuilder(context);
            builder.setTitle(R.string.tip);
            RequestCodes rc = RequestCodes.getInstance();
            String message = "";
            String messageStart = "";
            String messageEnd = "";
            switch (endType) {
                case 1:
                    message = context.getString(R.string.period_input_end_date_early);
                    // Type 1 compares against the start date of the first record.
                    messageStart = DateUtils.calculator.formatDate(context, DateUtils.periodList.get(0).getMenses_start(), locale);
                    messageEnd = DateUtils.calculator.formatDate(context, pickerMillis, locale);
                    code += rc.periodEndEarlyCode;
                    break;
                case 3:
                    message = context.getString(R.string.pregnancy_end_input_date_early);
                    // Type 3 uses the first record's start date moved forward by its offset days.
                    messageStart = DateUtils.calculator.formatDate(context, DateUtils.calculator.addDays(DateUtils.periodList.get(0).getMenses_start(), DateUtils.periodList.get(0).getOffsetDays()), locale);
                    messageEnd = DateUtils.calculator.formatDate(context, pickerMillis, locale);
                    code += rc.pregnancyEndEarlyCode;
                    break;
                case 4:
                    message = context.getString(R.string.pregnant_end_input_date_early);
                    messageStart = DateUtils.calculator.formatDate(context, DateUtils.periodList.get(0).getMenses_start(), locale);
                    messageEnd = DateUtils.calculator.formatDate(context, pickerMillis, locale);
                    code += rc.pregnantEndEarlyCode;
                    break;
            }

            // Fills up to two %s slots with the reference date and the picked date, both in red.
            // Newlines become <br> because Html.fromHtml does not keep plain line breaks.
            message = String.format(message, "<font color=\"red\">" + messageStart + "</font>",
                    "<font color=\"red\">" + messageEnd + "</font>");
            message = message.replace("\n", "<br>");
            // With errorOffset 100 and a constant of 5, for example, the dialog shows 105.
            message = message + "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.re_enter, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Builds a new picker instead of reopening this one, so it starts from the
                    // original date. Every setting is copied before show() because buildDialog
                    // reads them only once.
                    DatePickerDialog dateDialog = new DatePickerDialog(context, listener, originalYear, originalMonth, originalDay, minMillis, maxMillis, errorOffset);
                    dateDialog.setFirstDayOfWeek(firstDayOfWeek);
                    dateDialog.setLabels(title, positiveText, negativeText);
                    dateDialog.setEndType(endType);
                    dateDialog.setDialogType(dialogType);
                    dateDialog.setLimitMaxDate(limitMaxDate);
                    dateDialog.setMinDate(minDate);
                    dateDialog.setMaxDate(maxDate);
                    if (cancel != null) {
                        dateDialog.setNegativeListener(cancel);
                    }
                    dateDialog.show();
                }
            });
            builder.setNegativeButton(R.string.cancel, new OnClickListener() {

                // Empty handler: the button only dismisses the error dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The final code is both sent as an event and written to the period log.
            EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
            PeriodTrackLogger.getInstance().logErrorCode(context, code + "");
        } catch (WindowManager.BadTokenException exception) {
            CrashReporter.getInstance().recordException2(context, exception);
        }
    }

    /**
     * Shows the too-late error for a date above maxMillis, with dialogType choosing the message
     * and code. Only type 6 reads periodList.get(0), which is why buildDialog checks for records
     * for that type. Types other than 6, 7 and 8 leave the message empty, so only the code line
     * appears. A BadTokenException is recorded instead of crashing.
     */
    private void showLateError(final long pickerMillis, int code) {
        try {
            AlertDialog.Builder builder = new ThemedBuilder(context);
            builder.setTitle(R.string.tip);
            String messageEnd = DateUtils.calculator.formatDate(context, pickerMillis, locale);
            String message = "";
            RequestCodes rc = RequestCodes.getInstance();
            switch (dialogType) {
                case 6:
                    message = context.getString(R.string.pregnancy_start_input_date_late);
                    message = message.replace("\n", "<br>");
                    String messageStart = DateUtils.calculator.formatDate(context, DateUtils.calculator.addDays(DateUtils.periodList.get(0).getMenses_start(), DateUtils.periodList.get(0).getPeriod_length()), locale);
                    // Also moves the shared calculator's selected date to the end of the first
                    // record's period.
                    DateUtils.calculator.setSelectedDate(DateUtils.calculator.addDays(DateUtils.periodList.get(0).getMenses_start(), DateUtils.periodList.get(0).getPeriod_length()));
                    message = String.format(message, "<font color=\"red\">" + messageStart + "</font>",
                            "<font color=\"red\">" + messageEnd + "</font>");
                    code += rc.pregnancyStartLateCode;
                    break;
                case 7:
                    message = context.getString(R.string.ahead_dialog_tip);
                    // Type 7 resets the shared selected date to now.
                    DateUtils.calculator.setSelectedDate(System.currentTimeMillis());
                    // Formatting with no arguments turns any %% in the resource into %.
                    message = String.format(message);
                    code += rc.aheadOfTodayCode;
                    break;
                case 8:
                    message = context.getString(R.string.pregnancy_end_input_date_too_long);
                    code += rc.pregnancyEndTooLongCode;
                    break;
            }
            message = message + "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.re_enter, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same re-enter behaviour as in showEarlyError: a new picker from the original
                    // date with every setting copied.
                    DatePickerDialog dateDialog = new DatePickerDialog(context, listener, originalYear, originalMonth, originalDay, minMillis, maxMillis, errorOffset);
                    dateDialog.setFirstDayOfWeek(firstDayOfWeek);
                    dateDialog.setLabels(title, positiveText, negativeText);
                    dateDialog.setEndType(endType);
                    dateDialog.setDialogType(dialogType);
                    dateDialog.setLimitMaxDate(limitMaxDate);
                    dateDialog.setMinDate(minDate);
                    dateDialog.setMaxDate(maxDate);
                    if (cancel != null) {
                        dateDialog.setNegativeListener(cancel);
                    }
                    dateDialog.show();
                }
            });
            builder.setNegativeButton(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
            PeriodTrackLogger.getInstance().logErrorCode(context, code + "");
        } catch (WindowManager.BadTokenException exception) {
            CrashReporter.getInstance().recordException2(context, exception);
        }
    }

    /**
     * Shows the selection relative to today. daysBetween(selected, now) is positive for past
     * dates: a date three days back gives days = 3 and the "days ago" text with 3 and its day
     * label. tvDays and tvWeek are shown one at a time.
     */
    private void updateDaysText() {
        long selected = DateUtils.calculator.toMillis(year, month, day);
        int days = DateUtils.calculator.daysBetween(selected, System.currentTimeMillis());
        // The label is chosen for the absolute count so that singular or plural matches, then
        // lowercased.
        String monthLabel = LanguageUtils.getDayLabel(Math.abs(days), context).toLowerCase();
        String daysAgo = context.getResources().getString(R.string.days_ago, Math.abs(days), monthLabel);
        String daysLater = context.getResources().getString(R.string.days_later, Math.abs(days), monthLabel);
        if (days == 0) {
            tvDays.setVisibility(View.VISIBLE);
            tvDays.setText(context.getString(R.string.today) + ", " + DateUtils.calculator.formatFullDate(context, selected, locale));
            tvWeek.setVisibility(View.GONE);
        } else if (days == 1) {
            tvDays.setVisibility(View.VISIBLE);
            tvDays.setText(context.getString(R.string.yesterday) + ", " + DateUtils.calculator.formatFullDate(context, selected, locale));
            tvWeek.setVisibility(View.GONE);
        } else if (days < 0) {
            // Relative wording for future dates is only shown in English and Chinese
            if (locale.getLanguage().toLowerCase().equals("en") || locale.getLanguage().toLowerCase().equals("zh")) {
                tvDays.setText(daysLater + ", " + DateUtils.calculator.formatFullDate(context, selected, locale));
                tvDays.setVisibility(View.VISIBLE);
                tvWeek.setVisibility(View.GONE);
            } else {
                // In other languages, tvDays is hidden and only the full date appears, in tvWeek.
                tvDays.setVisibility(View.GONE);
                tvWeek.setVisibility(View.VISIBLE);
                tvWeek.setText(DateUtils.calculator.formatFullDate(context, selected, locale));
            }
        } else {
            // Two or more days in the past.
            tvDays.setVisibility(View.VISIBLE);
            tvDays.setText(daysAgo + ", " + DateUtils.calculator.formatFullDate(context, selected, locale));
            tvWeek.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the picker, applies the title, bounds and first weekday, and creates the
     * AlertDialog with its buttons and dismiss hook. show() calls it only while dialog is null.
     * title must be non-null because it is compared with a string resource without a null check.
     */
    @SuppressLint("NewApi")
    public void buildDialog() {
        View pickerView = LayoutInflater.from(context).inflate(R.layout.date_picker, null);
        tvTitle = (TextView) pickerView.findViewById(R.id.title);
        datePicker = (DatePicker) pickerView.findViewById(R.id.date_pick);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Keeps the parent from restoring the wheel's saved state, so the wheel opens on year,
            // month and day.
            datePicker.setSaveFromParentEnabled(false);
        }
        try {
            // Applied only when positive. A failure is printed and leaves the wheel without a
            // minimum.
            if (minDate > 0) {
                datePicker.setMinDate(minDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDays = (TextView) pickerView.findViewById(R.id.days);
        tvWeek = (TextView) pickerView.findViewById(R.id.week);
        // A null or empty title hides both the title and its divider line.
        if (title != null && !title.equals("")) {
            tvTitle.setVisibility(View.VISIBLE);
            pickerView.findViewById(R.id.devide_line).setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            pickerView.findViewById(R.id.devide_line).setVisibility(View.GONE);
        }

        // Applied only when set and on API 21 or later, where DatePicker supports it.
        if (firstDayOfWeek > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            datePicker.setFirstDayOfWeek(firstDayOfWeek);
        }
        // Seeds the wheel with the current fields. Each later change is copied back into them and
        // refreshes the relative-day text.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DatePickerDialog.this.year = year;
                DatePickerDialog.this.month = monthOfYear;
                DatePickerDialog.this.day = dayOfMonth;
                updateDaysText();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (!limitMaxDate) {
                // Without limitMaxDate, the latest pickable day is tomorrow, counted from the
                // current time.
                long plusOneDay = DateUtils.calculator.addDays(System.currentTimeMillis(), 1);
                datePicker.setMaxDate(plusOneDay);
            } else {
                if (maxDate != 0) {
                    datePicker.setMaxDate(maxDate);
                }
            }
        }
        if (title.equals(context.getString(R.string.period_start_date))) {
            tvDays.setVisibility(View.VISIBLE);
        }
        // Initial text for the starting date.
        updateDaysText();
        dialog = new ThemedBuilder(context).create();
        dialog.setView(pickerView);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taking focus from the picker's fields commits any value still being typed in
                // them before the date is read.
                datePicker.clearFocus();
                // Uses the fields that onDateChanged keeps in step with the wheel.
                final long chosenMillis = DateUtils.calculator.toMillis(year, month, day);
                // Dates outside the allowed range show an error dialog instead of being accepted
                if (chosenMillis < minMillis) {
                    // The early error reads periodList.get(0). With no records, an early date is
                    // dropped without feedback.
                    if (DateUtils.periodList.size() > 0) {
                        showEarlyError(chosenMillis, errorOffset);
                    }
                } else if (maxMillis == 0 || chosenMillis <= maxMillis) {
                    // The listener gets the values read back from the wheel itself, with month
                    // 0-based.
                    listener.onDateSelected(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                } else if (dialogType != 6 || DateUtils.periodList.size() > 0) {
                    // Type 6 needs records.get(0), so with no records a too-late date is dropped
                    // without feedback.
                    showLateError(chosenMillis, errorOffset);
                }
            }
        });
        // The default cancel only dismisses, recording any exception. A listener from
        // setNegativeListener replaces it.
        if (cancel == null) {
            cancel = new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                }
            };
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, cancel);
        // Clearing the activity flag lets the next show() go ahead. context must be a
        // BaseActivity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((BaseActivity) context).mOnButtonClicked = false;
            }
        });
    }

    /**
     * title must be non-null before the first show(), since buildDialog calls title.equals.
     */
    public void setLabels(String title, String positiveText, String negativeText) {
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /** First day of the week shown by the picker's calendar (1 = Sunday ... 7 = Saturday); 0 keeps the locale's. */
    private int firstDayOfWeek = 0;

    /**
     * Stored for buildDialog. If the wheel already exists, it is also applied right away.
     */
    public void setFirstDayOfWeek(int day) {
        this.firstDayOfWeek = day;
        if (datePicker != null && day > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            datePicker.setFirstDayOfWeek(day);
        }
    }

    /**
     * This setter and the ones below only store values. Call them before the first show(), since
     * buildDialog reads them once.
     */
    public void setLimitMaxDate(boolean limitMaxDate) {
        this.limitMaxDate = limitMaxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setDialogType(int type) {
        this.dialogType = type;
    }

    /** The day the wheel opens on (month 0-based), also the day re-enter goes back to. */
    protected void setInitialDate(int year, int month, int day) {
        this.year = originalYear = year;
        this.month = originalMonth = month;
        this.day = originalDay = day;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setEndType(int type) {
        this.endType = type;
    }

    /**
     * Replaces the default cancel handler. It only takes effect if set before the dialog is built.
     */
    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        cancel = negativeListener;
    }

    /**
     * Does nothing while the activity's mOnButtonClicked is set. Otherwise it sets the flag, then
     * shows the dialog, building it on the first call. Any exception is printed and recorded.
     */
    @Override
    public void show() {
        try {
            if (!((BaseActivity) context).mOnButtonClicked) {
                ((BaseActivity) context).mOnButtonClicked = true;
                if (dialog != null) {
                    dialog.show();
                } else {
                    buildDialog();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Each out-of-range part is replaced on its own by today's value. Year 1850, month 4 and day
     * 40 become the current year, month 4 and today's day of the month. Only the ranges are
     * checked, so day 31 is accepted for any month.
     */
    public DatePickerDialog(Context context, OnDateSelectedListener callback, int year, int monthOfYear, int dayOfMonth, long minMillis, long maxMillis, int errorOffset) {
        this(context);
        try {
            // Sets the process-wide default locale to the resource locale. Failures are printed
            // and ignored.
            Locale.setDefault(context.getResources().getConfiguration().locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener = callback;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (year < 1900 || year > 2100) {
            year = calendar.get(Calendar.YEAR);
        }
        if (monthOfYear < 0 || monthOfYear > 11) {
            monthOfYear = calendar.get(Calendar.MONTH);
        }
        if (dayOfMonth < 1 || dayOfMonth > 31) {
            dayOfMonth = calendar.get(Calendar.DATE);
        }
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        originalYear = year;
        originalMonth = monthOfYear;
        originalDay = dayOfMonth;
        this.minMillis = minMillis;
        this.maxMillis = maxMillis;
        this.errorOffset = errorOffset;
    }
}
