/*
 * Lets the user pick a cycle length in days with up and down buttons and stores it through
 * DateUtils. onCreate binds the views, loads the current length with cycle mode set to 0, and then
 * wires the buttons. The field cycleLength is the state the buttons change and the set button
 * saves. Values from 21 to 36 are saved at once; any other value opens an error alert that either
 * saves it anyway or puts 28 back in the picker.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.backup2.RequestCodes;
import app.core.DateUtils;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;

public class CycleLengthDialog extends Dialog {

    /**
     * Holds the constructor's context, which is used for strings, the DateUtils calls and the
     * error alert for as long as the dialog lives.
     */
    private Context context;

    // UI 控件
    private TextView titleView;
    private TextView dataView;
    private TextView dataUnitView;

    private Button upButton;
    private Button downButton;
    private Button setButton;

    // 数据
    private int cycleLength;

    /**
     * Views exist only after onCreate runs, so the view fields stay null until the dialog is first
     * shown.
     */
    public CycleLengthDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    // 错误弹窗
    private void showErrorDialog(int errorCycleDays) {
        // The message is a plural-aware string with the day count underlined, followed by a red
        // error code. Continue saves the rejected value as it is. Change restores 28 in the picker
        // without saving and leaves this dialog open. Exceptions go to CrashReporter instead of
        // being thrown.
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);

            String tip = context.getString(
                    LanguageUtils.pluralChoosePtIt(
                            context,
                            errorCycleDays,
                            R.string.cycle_short_tip_1,
                            R.string.cycle_short_tip,
                            R.string.cycle_short_tip_2
                    ),
                    "<u>" + errorCycleDays + "</u>"
            );

            RequestCodes rq = RequestCodes.getInstance();
            // The code shown is the sum of two RequestCodes singleton fields. The same number is
            // reported as an event and logged once the alert is up.
            int errorCode = rq.requestCodeB + rq.requestCodeZ;

            String errorText = "<br><br>" + context.getString(R.string.error_code)
                    + " : <font color='red'>" + errorCode + "</font>";

            // Newlines in the translated tip become <br> so that the line breaks survive
            // Html.fromHtml, which would otherwise collapse them.
            builder.setMessage(Html.fromHtml(tip.replace("\n", "<br>") + errorText));

            builder.setNegativeButton(
                    R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveCycleLength(errorCycleDays);
                        }
                    }
            );

            builder.setPositiveButton(
                    R.string.change,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the picker is reset; nothing is stored until set is pressed
                            // again, and 28 then falls in the accepted range.
                            cycleLength = 28;
                            dataView.setText(String.valueOf(cycleLength));
                            dataUnitView.setText(LanguageUtils.getDayLabel(cycleLength, context));
                        }
                    }
            );

            builder.create();
            builder.show();

            EventReporter.getInstance()
                    .reportEvent(context, "ErrorCode", "" + errorCode, "");
            PeriodTrackLogger.getInstance()
                    .logErrorCode(context, String.valueOf(errorCode));

        } catch (Exception e) {
            CrashReporter.getInstance()
                    .recordException2(context, e);
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        dataView = findViewById(R.id.data);
        dataUnitView = findViewById(R.id.data_unit);

        upButton = findViewById(R.id.data_up);
        downButton = findViewById(R.id.data_down);
        setButton = findViewById(R.id.set);
    }

    private void loadCycleLength() {
        // Cycle mode is set to 0 before the read, so the initial value is computed under that
        // mode.
        DateUtils.setCycleMode(context, 0);
        cycleLength = DateUtils.periodHelper.getCycleLength(
                context,
                new PeriodCompat()
        );
    }

    private void setupListeners() {
        titleView.setText(context.getString(R.string.your_cycle_length));
        dataView.setText(String.valueOf(cycleLength));
        dataUnitView.setText(LanguageUtils.getDayLabel(cycleLength, context));

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up stops at 250 and down stops at 1, which keeps the value in 1..250. For
                // example, at 250 a tap on up leaves both the number and its label unchanged.
                if (cycleLength < 250) {
                    cycleLength += 1;
                    dataView.setText(String.valueOf(cycleLength));
                    dataUnitView.setText(LanguageUtils.getDayLabel(cycleLength, context));
                }
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cycleLength > 1) {
                    cycleLength -= 1;
                    dataView.setText(String.valueOf(cycleLength));
                    dataUnitView.setText(LanguageUtils.getDayLabel(cycleLength, context));
                }
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are exclusive: 21 through 36 save directly, while 20 or 37 opens the
                // error alert.
                if (cycleLength > 20 && cycleLength < 37) {
                    saveCycleLength(cycleLength);
                } else {
                    showErrorDialog(cycleLength);
                }
            }
        });
    }

    /**
     * Called both from the set button and from the alert's Continue, so the value saved here may
     * lie outside 21..36.
     */
    private void saveCycleLength(int cycleLength) {
        DateUtils.setCycleLength(context, cycleLength);
        DateUtils.setCycleLengthTime(context, 0L);

        // The first period entry is touched only when it exists and is not a pregnancy. Its
        // period_length gets the cycle length recomputed after the new value is stored, and the
        // change is then written through updatePeriod.
        if (DateUtils.periods.size() > 0
                && !DateUtils.periods.get(0).isPregnancy()) {

            DateUtils.periods.get(0)
                    .setPeriod_length(
                            DateUtils.periodHelper.getCycleLength(
                                    context,
                                    DateUtils.periods.get(0)
                            )
                    );

            DateUtils.periodHelper.updatePeriod(
                    context,
                    DateUtils.periods.get(0)
            );
        }

        // A failure while closing is only printed, so the save above still stands.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_cycle_length);

        // Order matters: the views must be bound before setupListeners writes to them, and
        // cycleLength must be loaded before its text is set.
        bindViews();
        loadCycleLength();
        setupListeners();
    }
}
