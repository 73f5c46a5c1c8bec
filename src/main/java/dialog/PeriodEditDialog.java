/*
 * Lets the user move the start day of one logged period and change how many days it lasts, or
 * delete it or close without saving. The period list comes from the adapter; index `position` is
 * the entry being edited. Neighbours are found by index: position-1 is a later entry and
 * position+1 an earlier one. A pregnancy neighbour is skipped by going two steps instead. onCreate
 * binds the views, then setupPicker reads the period and builds the date range and labels, then
 * bindListeners wires the buttons. The picker listener, the +/- buttons and the save path all
 * share the selectedStart and count fields. saveEdit rewrites the record and notifies the
 * ActionCallback.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.adapter.PeriodLogAdapter;
import app.backup2.AndroidUtils;
import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.RequestCodes;
import app.core.AppSettings;
import app.core.DateUtils;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.simonvt.numberpicker.NumberPicker;

/**
 * A themed Dialog that is built per list position and reads that entry on creation. Its context
 * must be a BaseActivity, because dismiss casts to it.
 */
public class PeriodEditDialog extends Dialog {

    private Context context;
    private PeriodLogAdapter adapter;
    private int position;
    /**
     * minStart and maxStart are the first and last selectable start days in milliseconds. Picker
     * index i maps to minStart plus i days.
     */
    private long minStart = 0;//范围
    private long maxStart = 0;//范围
    /**
     * Lets the "re-enter" button in addDay open a new dialog at most once per instance.
     */
    private boolean canReopen = true;
    /**
     * When false, the delete button is relabelled Cancel and only closes the dialog.
     */
    private boolean deletable = true;
    /**
     * The period's start truncated to the day start. It is compared by exact value with each
     * generated picker day to find the initial index.
     */
    private long originalStart = 0;//当前日程的原值
    /**
     * The start day currently chosen in the picker. saveEdit writes it as the new start.
     */
    private long selectedStart;//当前值value
    private int selectedIndex = 0;//当前日期值的index
    /**
     * Set to the earlier period's end plus 10 days. The save button works out the same bound again
     * instead of reading this field.
     */
    private long nextLimit = 0;
    /**
     * The time of the last warning shown by addDay. Warnings less than 1000 ms apart are
     * suppressed.
     */
    private long lastClickTime = 0;
    private PeriodCompat period;
    private NumberPicker numberPicker;
    private TextView countText;
    private TextView unitText;
    private Button addButton;
    private Button subtractButton;
    private Button saveButton;
    private Button deleteButton;
    private ImageButton closeButton;
    /**
     * The period length in days, counting both the first and the last day. It is stored as count -
     * 1.
     */
    private int count;
    private String[] dayLabels;
    /**
     * The start value when the dialog opened. Save compares it with selectedStart to skip the
     * overlap checks when only the length changed.
     */
    private long initialStart = 0;
    private ActionCallback listener;

    /**
     * Only stores the arguments; the list is read later in onCreate. The position must therefore
     * still index the adapter's list when the dialog is shown.
     */
    public PeriodEditDialog(Context context, PeriodLogAdapter adapter, int position, boolean deletable) {
        super(context, R.style.dialog);
        this.context = context;
        this.position = position;
        this.adapter = adapter;
        this.deletable = deletable;
    }

    private void setupPicker() {
        try {
            // Reads the entry first, so any bad index lands in the catch below. selectedStart and
            // initialStart start out equal.
            period = adapter.getPeriods().get(position);
            selectedStart = period.getMenses_start();
            initialStart = selectedStart;
            selectedStart = period.getMenses_start();
            // The stored length counts the days after the start, so 1 is added. Example: a stored
            // length of 4 gives a count of 5.
            count = Math.abs(period.getMensesLengthSafe(true)) + 1;
            // Only a non-last entry has an earlier period that limits how early the start can
            // move.
            if (position != adapter.getPeriods().size() - 1) {
                PeriodCompat compat = adapter.getPeriods().get(position + 1);// 比当前时间更早的上一次经期
                int calcLength = Math.abs(compat.getMensesLengthSafe(true)) + 1;
                // A pregnancy entry is skipped in favour of the one before it, and its length is
                // used without the +1.
                if (compat.isPregnancy()) {
                    compat = adapter.getPeriods().get(position + 2);
                    calcLength = Math.abs(compat.getMensesLengthSafe(true));
                }
                // Example: the earlier period starts Jan 1 with length 4, so calcLength is 5 and
                // minStart is Jan 8. If the current start is Jan 7, the fallback below lowers
                // minStart to Jan 6 so the current day stays in range.
                minStart = DateUtils.periodCalculator.addDays(compat.getMenses_start(), calcLength + 2);
                if (minStart > adapter.getPeriods().get(position).getMenses_start()) {
                    minStart = DateUtils.periodCalculator.addDays(compat.getMenses_start(), calcLength);
                }
                nextLimit = DateUtils.periodCalculator.addDays(compat.getMenses_start(), calcLength + 10);
            }
            // The newest entry may move up to tomorrow. Other entries must start at least 4 days
            // before the next later period, skipping a pregnancy entry. A pregnancy entry at
            // position 1 is also capped at tomorrow.
            if (position == 0) {
                maxStart = DateUtils.periodCalculator.addDays(DateUtils.periodCalculator.getToday(), 1);
            } else {
                if (period.isPregnancy()) {
                    if (position == 1) {
                        maxStart = DateUtils.periodCalculator.addDays(DateUtils.periodCalculator.getToday(), 1);
                    } else {
                        maxStart = DateUtils.periodCalculator.addDays(adapter.getPeriods().get(position - 2).getMenses_start(), -4);
                    }
                } else {
                    maxStart = DateUtils.periodCalculator.addDays(adapter.getPeriods().get(position - 1).getMenses_start(), -4);
                }
            }
            // Day-truncated, so it can match one of the generated picker days exactly.
            originalStart = DateUtils.periodCalculator.getDayStart(period.getMenses_start());
            int diff = 180;
            // minStart is still 0 (last entry) or the range is inverted. The range then becomes
            // the 180 days ending at maxStart, so diff keeps its default of 180.
            if (minStart == 0 || minStart > maxStart) {//起始就不对
                minStart = DateUtils.periodCalculator.addDays(maxStart, -1 * 179);//数值范围
                // If the current start lies before that window, the window is extended back to 179
                // days before it. diff then covers originalStart through maxStart.
                if (originalStart <= minStart) {
                    minStart = DateUtils.periodCalculator.addDays(originalStart, -1 * 179);//数值范围
                    diff = DateUtils.periodCalculator.daysBetween(minStart, maxStart) + 1;
                }
            } else {
                // The count of days is inclusive at both ends. Example: Jan 1 to Jan 10 gives 10
                // entries.
                diff = DateUtils.periodCalculator.daysBetween(minStart, maxStart) + 1;//数值范围
            }
            dayLabels = new String[diff];
            // If no generated day equals originalStart, the picker opens on the last day,
            // maxStart.
            selectedIndex = dayLabels.length - 1;
            for (int i = 0; i < diff; i++) {
                long madeup = DateUtils.periodCalculator.addDays(minStart, (int) i);
                if (originalStart == madeup) {
                    selectedIndex = (int) i;
                }
                // The entry for today is labelled as today, and the entry just before it is
                // relabelled as yesterday. That entry was already given a formatted date on the
                // previous pass.
                if (DateUtils.periodCalculator.getToday() == madeup) {
                    dayLabels[(int) i] = context.getString(R.string.today);
                    if (i > 0) {
                        dayLabels[(int) i - 1] = context.getString(R.string.yesterday);
                    }
                } else {
                    dayLabels[(int) i] = DateUtils.periodCalculator.formatDate(context, DateUtils.periodCalculator.addDays(minStart, (int) i), context.getResources().getConfiguration().locale);
                }
            }
            // The picker's values are plain indexes 0 to length-1. The displayed strings are only
            // labels, and no wrap keeps the ends fixed.
            numberPicker.setDisplayedValues(dayLabels);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(dayLabels.length - 1);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue((int) selectedIndex);
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Turns the index back into a day.
                    selectedStart = DateUtils.periodCalculator.addDays(minStart, newVal);
                    // For entries that have a later neighbour, moving the start may shrink the
                    // length so it cannot reach that neighbour's start. The newest entry and a
                    // pregnancy entry at position 1 are not capped here.
                    if (position != 0) {
                        if (period.isPregnancy()) {
                            if (position > 1) {
                                long start = adapter.getPeriods().get(position - 2).getMenses_start();
                                updateCountFromStart(start);
                            }
                        } else {
                            try {
                                long menses_start = adapter.getPeriods().get(position - 1).getMenses_start();
                                updateCountFromStart(menses_start);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            countText.setText(String.valueOf(count));
            // Caps manual entry at three characters. This matches the 99-day ceiling enforced on
            // the + button.
            countText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            unitText.setText(LanguageUtils.getDayLabel(count, context));
            // Sets the initial button state. 99 or more disables +, and 1 or less disables -.
            if (AndroidUtils.toIntOrDefault(countText.getText().toString(), 0) >= 99) {
                addButton.setEnabled(false);
                addButton.setBackgroundResource(R.drawable.setting_add_on);
            }
            if (AndroidUtils.toIntOrDefault(countText.getText().toString(), 0) <= 1) {
                subtractButton.setEnabled(false);
                subtractButton.setBackgroundResource(R.drawable.setting_reduce_on);
            }
        } catch (Exception e) {
            // This runs in onCreate, inside show() and before the dialog counts as showing, when a
            // dismiss does nothing; posted, it closes the dialog once it is shown.
            getWindow().getDecorView().post(this::dismiss);
            // The report carries the adapter's full period list and the stack trace, as built by
            // buildErrorReport.
            CrashReportManager.getInstance().sendReport(context, buildErrorReport(e), false);
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Needs period and the view fields set by setupPicker and bindViews. If setupPicker failed,
     * the listeners are still attached while the dismiss is pending.
     */
    private void bindListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The + button's ceiling is the number of days from the chosen start to the next
                // later period's start. A pregnancy entry at position 1 instead uses a period
                // length computed from a new, empty PeriodCompat. The newest entry uses its own
                // period_length.
                if (position != 0) {
                    if (period.isPregnancy()) {
                        if (position > 1) {
                            long start = adapter.getPeriods().get(position - 2).getMenses_start();
                            int len = DateUtils.periodCalculator.daysBetween(selectedStart, start);
                            addDay(len);
                        } else {
                            int len = DateUtils.periodCalculator.getPeriodLength(context, new PeriodCompat());
                            addDay(len);
                        }
                    } else {
                        long start = adapter.getPeriods().get(position - 1).getMenses_start();
                        int len = DateUtils.periodCalculator.daysBetween(selectedStart, start);
                        addDay(len);
                    }
                } else {
                    int len = adapter.getPeriods().get(position).getPeriod_length();
                    addDay(len);
                }
            }
        });

        // Lowers count by one, but not below 1. Leaving 99 re-enables the + button.
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count > 1) {
                    count--;
                    countText.setText(String.valueOf(count));
                    unitText.setText(LanguageUtils.getDayLabel(count, context));
                    if (AndroidUtils.toIntOrDefault(countText.getText().toString(), 0) >= 99 || count >= 99) {
                        addButton.setEnabled(false);
                        addButton.setBackgroundResource(R.drawable.setting_add_on);
                    } else {
                        addButton.setEnabled(true);
                        addButton.setBackgroundResource(R.drawable.setting_button_add);
                    }
                } else {
                    // Reached only when a press finds count already at 1. The decrement that
                    // brings count down to 1 leaves the button enabled.
                    subtractButton.setEnabled(false);
                    subtractButton.setBackgroundResource(R.drawable.setting_reduce_on);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends any text entry still in progress in the picker before selectedStart is
                // read.
                numberPicker.clearFocus();
                // A snapshot of the chosen start, used in the overlap checks and the tip dialogs
                // below.
                long m = selectedStart;
                // Only the length changed, so no neighbour overlap check is needed. The new length
                // is saved directly.
                if (initialStart == selectedStart) {
                    saveEdit();
                    dismiss();
                    return;
                }
                boolean canNext = false;
                // Too close to the earlier period means starting no later than 10 days after its
                // end. Example: the earlier period starts Jan 1 with calcLength 5, so any start up
                // to Jan 16 counts as too close. Pregnancy entries are skipped as in setupPicker.
                if (adapter.getPeriods().size() != 0 && position != adapter.getPeriods().size() - 1) {
                    PeriodCompat compat = adapter.getPeriods().get(position + 1);
                    int calcLength = Math.abs(compat.getMensesLengthSafe(true)) + 1;
                    if (compat.isPregnancy()) {
                        compat = adapter.getPeriods().get(position + 2);
                        calcLength = Math.abs(compat.getMensesLengthSafe(true));
                    }
                    if (selectedStart <= DateUtils.periodCalculator.addDays(compat.getMenses_start(), calcLength + 10)) {
                        canNext = true;
                    } else {
                        canNext = false;
                    }
                } else {
                    canNext = false;
                }
                // Both tip dialogs save only through their continue callback. This dialog is
                // dismissed at the end regardless, and the callback still uses this instance's
                // fields.
                if (canNext) {
                    PeriodCompat compat = adapter.getPeriods().get(position + 1);
                    if (compat.isPregnancy()) {
                        compat = adapter.getPeriods().get(position + 2);
                    }
                    long start = compat.getMenses_start();
                    // The day gap from the earlier period's start to the chosen start, shown in
                    // the tip.
                    int len = DateUtils.periodCalculator.daysBetween(start, m);
                    TwoPeriodDialog twoPeriodDialog = new TwoPeriodDialog();
                    twoPeriodDialog.showTwoPeriodTip(context, RequestCodes.getInstance().requestCodeE, start, Math.abs(compat.getMensesLengthSafe(true)), len, new TwoPeriodDialog.ContinueListener() {
                        @Override
                        public void onContinue() {
                            saveEdit();
                        }
                    });
                } else {
                    // Without a later neighbour there is nothing to collide with, so the save
                    // happens directly. A pregnancy entry at position 1 is treated the same way,
                    // and compat stays null.
                    if (adapter.getPeriods().size() == 0 || position == 0) {
                        saveEdit();
                    } else {
                        PeriodCompat compat = null;
                        if (adapter.getPeriods().get(position).isPregnancy()) {
                            if (position == 1) {
                                saveEdit();
                            } else {
                                compat = adapter.getPeriods().get(position - 2);
                            }
                        } else {
                            compat = adapter.getPeriods().get(position - 1);
                        }
                        if (compat != null) {
                            // The later-neighbour check uses the default menses length from
                            // settings as this period's assumed length. It does not use count.
                            long end = DateUtils.periodCalculator.addDays(m, DateUtils.periodCalculator.getMensesLength(context));
                            int len = DateUtils.periodCalculator.daysBetween(m, compat.getMenses_start());
                            // Example: with m on Mar 1 and a length of 5, end is Mar 6. A later
                            // start before Mar 16 triggers the tip.
                            if (compat.getMenses_start() < DateUtils.periodCalculator.addDays(end, 10)) {
                                TwoPeriodDialog twoPeriodDialog = new TwoPeriodDialog();
                                twoPeriodDialog.showTwoPeriodTip(context, RequestCodes.getInstance().requestCodeE, m, DateUtils.periodCalculator.getMensesLength(context), len, new TwoPeriodDialog.ContinueListener() {
                                    @Override
                                    public void onContinue() {
                                        saveEdit();
                                    }
                                });
                            } else {
                                saveEdit();
                            }
                        }
                    }
                }
                // Closes this dialog on every path after the first return. Any tip dialog is
                // already showing and outlives it.
                dismiss();
            }
        });
        if (deletable) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (period.isPregnancy()) {
                        // Deleting the pregnancy at position 1 while pregnancy mode is on goes
                        // through the turn-off confirmation. That confirmation has its own
                        // callback and never calls deletePeriod here.
                        if (position == 1 && SettingsUtils.isPregnancyModeOn(context)) {
                            PregnancyTurnOffDialog turnOffDialog = new PregnancyTurnOffDialog();
                            turnOffDialog.setListener(new PregnancyTurnOffDialog.TurnOffListener() {
                                @Override
                                public void onTurnOff() {
                                    if (listener != null) {
                                        listener.onDone();
                                    }
                                    dismiss();
                                }
                            });
                            turnOffDialog.showTurnOffConfirm(context, 1);
                        } else {
                            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
                            builder.setTitle(context.getString(R.string.tip));
                            builder.setMessage(context.getString(R.string.delete_pregnant_perid_tip));
                            builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The start is captured before deletion so the log entry
                                    // records the deleted period's start.
                                    long time = period.getMenses_start();
                                    // The listener is notified whether or not deletion succeeded.
                                    // Only a successful deletion is logged.
                                    boolean result = DateUtils.periodCalculator.deletePeriod(context, DateUtils.noteDao, period, null);
                                    if (listener != null) {
                                        listener.onDone();
                                    }
                                    if (result) {
                                        PeriodTrackLogger.getInstance().deletePeriodStart(context, time);
                                    }
                                    dismiss();
                                }
                            });
                            builder.setNegativeButton(context.getString(R.string.cancel), null);
                            builder.create().show();
                        }
                    } else {
                        ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
                        builder.setTitle(context.getString(R.string.tip));
                        builder.setMessage(context.getString(R.string.delete_period_tip));
                        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                long time = period.getMenses_start();
                                boolean result = DateUtils.periodCalculator.deletePeriod(context, DateUtils.noteDao, period, null);
                                if (listener != null) {
                                    listener.onDone();
                                }
                                if (result) {
                                    PeriodTrackLogger.getInstance().deletePeriodStart(context, time);
                                }
                                dismiss();
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.cancel), null);
                        builder.create().show();
                    }
                }
            });
        } else {
            // A dialog that is not deletable turns the delete slot into a plain cancel.
            deleteButton.setText(context.getString(R.string.cancel));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rewrites the period as a delete followed by an insert. The listener is notified even when
     * the insert fails.
     */
    private void saveEdit() {
        // period stays null when setupPicker failed before reading it.
        if (period == null) {
            return;
        }
        long originStart = period.getMenses_start();
        // The old bounds are computed before any change so the update log can record both old and
        // new values.
        long originEnd = DateUtils.periodCalculator.addDays(originStart, Math.abs(period.getMensesLengthSafe(true)));
        // Converts the inclusive count back to the stored form. Example: count 5 is stored as
        // length 4.
        period.setMenses_length(count - 1);
        // The length is already changed at this point, but the start is still the old one. The
        // start is switched only after the deletion.
        DateUtils.periodCalculator.deletePeriod(context, DateUtils.noteDao, period);
        period.setMenses_start(selectedStart);
        // Any pregnancy date on the record is cleared by an edit.
        period.setPregnancyDate(0);
        app.core.GlobalState.getInstance().editSource = "Log-EditDialog";
        // The edit-source tag set on the line above is global state, set just before the insert.
        boolean succ = DateUtils.periodCalculator.insertPeriod(context, DateUtils.noteDao, period);
        if (succ) {
            // Example: a start of Mar 1 with count 5 gives an end of Mar 5.
            long newEnd = DateUtils.periodCalculator.addDays(selectedStart, count - 1);
            DateUtils.periodCalculator.updatePeriodEnd(context, DateUtils.noteDao, newEnd);
            //数据更新
            PeriodTrackLogger.getInstance().updatePeriod(context, originStart, originEnd, selectedStart, newEnd);
        }
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * Caps count at the days from the chosen start to the given later start, with negatives
     * treated as 0. Example: Mar 1 to Mar 5 is 4, so a count of 6 becomes 4 and a count of 3 stays
     * 3. The result can be 0.
     */
    private void updateCountFromStart(long menses_start) {
        int len = DateUtils.periodCalculator.daysBetween(selectedStart, menses_start);
        len = (len > 0 ? len : 0);
        if (count >= len) {
            count = len;
        }
        countText.setText(String.valueOf(count));
        unitText.setText(LanguageUtils.getDayLabel(count, context));
    }

    /**
     * Adds one day to count if it stays under limitCount and the new last day is not more than 7
     * days after now. Otherwise it shows a throttled warning instead.
     */
    private void addDay(final int limitCount) {
        if (count < limitCount) {
            //根据不同位置，不同范围

            long temp_time = DateUtils.periodCalculator.addDays(selectedStart, count);
            // temp_time is the day that would become the new last day, which is selectedStart plus
            // the current count. If it lands more than 7 days after the current time, an error
            // dialog is shown and the method returns before the button state is refreshed.
            if (DateUtils.periodCalculator.daysBetween(System.currentTimeMillis(), temp_time) > 7) {
                // Warnings share lastClickTime, so repeated taps within 1000 ms show nothing.
                if ((System.currentTimeMillis() - lastClickTime < 1000)) {
                    return;
                }

                lastClickTime = System.currentTimeMillis();
                ErrorCodeDialog d = new ErrorCodeDialog();
                RequestCodes requestCodes = RequestCodes.getInstance();
                d.showErrorDialog(context, System.currentTimeMillis(), temp_time, requestCodes.requestCodeE + requestCodes.requestCodeX);
                return;
            } else {
                // Within both limits, so the day is simply added.
                count++;
                countText.setText(String.valueOf(count));
                unitText.setText(LanguageUtils.getDayLabel(count, context));
            }
        } else {
            // Reached when count has reached limitCount.
            if ((System.currentTimeMillis() - lastClickTime < 1000)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(context.getString(R.string.tip));
            RequestCodes codes = RequestCodes.getInstance();
            // For the newest entry the user may confirm a longer bleed. The other entries get an
            // error and the option to reopen.
            if (position == 0) {
                String message = context.getString(R.string.bleed_day_tip, count + 1);
                // The string is rendered with Html.fromHtml, which collapses plain newlines, so
                // they become <br>.
                message = message.replace("\n", "<br>");
                String errorCode = "<br><br>" + context.getString(R.string.error_code) + " : " + "<font color='red'>" + (codes.requestCodeE + codes.requestCodeT) + "</font>";
                builder.setMessage(Html.fromHtml(message + errorCode));
                builder.setPositiveButton(context.getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the newest entry reaches this path.
                        count = count + 1;
                        countText.setText(String.valueOf(count));
                        unitText.setText(LanguageUtils.getDayLabel(count, context));
                        PeriodCompat compat = adapter.getPeriods().get(position);
                        // Changes only the in-memory entry. Its period_length is the + button's
                        // limit for position 0, so the limit rises above the new count. Example: a
                        // limit of 7 at count 7 becomes count 8 and limit 13, so later presses
                        // pass without this tip until count reaches 13.
                        compat.setPeriod_length(count + 5);
                    }
                });
                EventReporter.getInstance().reportEvent(context, "ErrorCode", codes.requestCodeE + codes.requestCodeT + "", "");
                PeriodTrackLogger.getInstance().logErrorCode(context, codes.requestCodeE + codes.requestCodeT + "");
                builder.setNegativeButton(context.getString(R.string.cancel), null);
            } else {
                String message = context.getString(R.string.period_input_end_date_too_long);
                message = message.replace("\n", "<br>");
                String errorCode = "<br><br>" + context.getString(R.string.error_code) + " : " + "<font color='red'>" + (codes.requestCodeE + codes.requestCodeT) + "</font>";
                builder.setMessage(Html.fromHtml(message + errorCode));
                // This dialog closes before the alert appears. Re-entering builds a fresh dialog
                // at the same position with the same listener and flags.
                dismiss();
                EventReporter.getInstance().reportEvent(context, "ErrorCode", codes.requestCodeE + codes.requestCodeT + "", "");
                PeriodTrackLogger.getInstance().logErrorCode(context, codes.requestCodeE + codes.requestCodeT + "");
                builder.setNegativeButton(context.getString(R.string.re_enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Allows the re-enter button to open only one new dialog from this
                        // instance.
                        if (canReopen) {
                            canReopen = false;
                            PeriodEditDialog dialog = new PeriodEditDialog(context, adapter, position, deletable);
                            dialog.setListener(listener);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });
            }
            builder.create().show();
        }
        // Refreshes the buttons after a change. 99 or more disables +. Otherwise both buttons are
        // enabled, since count may now be above 1.
        if (AndroidUtils.toIntOrDefault(countText.getText().toString(), 0) >= 99 || count >= 99) {
            addButton.setEnabled(false);
            addButton.setBackgroundResource(R.drawable.setting_add_on);
        } else {
            addButton.setEnabled(true);
            addButton.setBackgroundResource(R.drawable.setting_button_add);
            subtractButton.setEnabled(true);
            subtractButton.setBackgroundResource(R.drawable.setting_button_reduce);
        }
    }

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    @SuppressLint("NewApi")
    private void bindViews() {
        numberPicker = (NumberPicker) findViewById(R.id.date_pick);
        countText = (TextView) findViewById(R.id.data);
        unitText = (TextView) findViewById(R.id.data_unit);
        addButton = (Button) findViewById(R.id.data_up);
        subtractButton = (Button) findViewById(R.id.data_down);
        saveButton = (Button) findViewById(R.id.update);
        deleteButton = (Button) findViewById(R.id.remove);
        closeButton = (ImageButton) findViewById(R.id.close);
    }

    /**
     * Lists the adapter size, the position, the start, every period as JSON and the stack trace.
     * If building fails part way, for example when period is null, the original exception e is
     * recorded and the text gathered so far is returned.
     */
    private String buildErrorReport(Throwable e) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("Adapter size:").append(adapter.getPeriods().size()).append("\n");
            sb.append("Position:").append(position).append("\n");
            sb.append("Menses_start:").append(period.getMenses_start()).append("\n");
            for (int i = 0; i < adapter.getPeriods().size(); i++) {
                sb.append("Period ").append(i).append(":").append(adapter.getPeriods().get(i).toJsonString()).append("\n");
            }
            sb.append("\n\n");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            sb.append(sw.getBuffer());
        } catch (Exception ex) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return sb.toString();
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Every close goes through here and clears the host activity's click and dialog-showing flags.
     * The cast throws if the context is not a BaseActivity.
     */
    @Override
    public void dismiss() {
        ((BaseActivity) context).mOnButtonClicked = false;
        ((BaseActivity) context).isDialogShowing = false;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews. bindViews must run before setupPicker,
        // which must run before bindListeners, because each step fills fields the next one reads.
        setContentView(R.layout.dialog_log_period_edit);
        bindViews();
        setupPicker();
        bindListeners();
    }
}
