// The first-run setup dialog: the start of the last period, period length, cycle length and an optional PIN, step by step.
// A length left empty or outside 1..99, or a period longer than the cycle, is refused with a toast (the rules of dialog/NewUserDialogFragment).
package unnamed;

import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity;

import app.backup2.ToastHelper;
import app.core.DateUtils;

public class NewUserDialog extends Dialog {
    public static final int STEP_LAST_PERIOD = 0;
    public static final int STEP_PERIOD_LENGTH = 1;
    public static final int STEP_CYCLE_LENGTH = 2;
    public static final int STEP_PIN = 3;

    public final NewUserActivity activity;
    public final boolean isNewUser;
    public final ArrayList partners;
    private final DialogListener listener;

    /** The step on screen. */
    public int step = STEP_LAST_PERIOD;
    /** A start date of the last period was picked. */
    public boolean dateSelected;
    /** The picked start date (any time of that day). */
    public long selectedDate;
    /** Local midnight of selectedDate. */
    public long normalizedDate;

    private int periodLength;
    private int cycleLength = 28;

    private final TextView titleView;
    private final FrameLayout content;
    private final Button backButton;
    private final Button nextButton;
    private DatePicker datePicker;
    private CheckBox unknownBox;
    private EditText numberEdit;
    private EditText pinEdit;

    public NewUserDialog(NewUserActivity activity, boolean isNewUser, ArrayList partners, DialogListener listener) {
        super(activity);
        this.activity = activity;
        this.isNewUser = isNewUser;
        this.partners = partners;
        this.listener = listener;
        // As dialog/NewUserDialogFragment: the stored setting (bleeding days - 1) shown as days.
        periodLength = DateUtils.getDefaultPeriodLength(activity) + 1;
        setCancelable(true);

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTextSize(18);
        root.addView(titleView);
        content = new FrameLayout(activity);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        backButton = new Button(activity);
        backButton.setText(R.string.newuser_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep(step - 1);
            }
        });
        nextButton = new Button(activity);
        nextButton.setText(R.string.newuser_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        buttons.addView(backButton);
        buttons.addView(nextButton);
        root.addView(buttons);
        setContentView(root);
        showStep(STEP_LAST_PERIOD);
    }

    private void showStep(int newStep) {
        if (newStep < STEP_LAST_PERIOD) {
            return;
        }
        step = newStep;
        content.removeAllViews();
        backButton.setVisibility(step == STEP_LAST_PERIOD ? View.GONE : View.VISIBLE);
        nextButton.setText(step == STEP_PIN ? R.string.newuser_done : R.string.newuser_next);
        if (step == STEP_LAST_PERIOD) {
            titleView.setText(R.string.newuser_last_period_title);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            datePicker = new DatePicker(activity);
            datePicker.setMaxDate(System.currentTimeMillis());
            if (dateSelected) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(selectedDate);
                datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            unknownBox = new CheckBox(activity);
            unknownBox.setText(R.string.newuser_dont_remember);
            box.addView(datePicker);
            box.addView(unknownBox);
            content.addView(box);
        } else if (step == STEP_PERIOD_LENGTH) {
            titleView.setText(R.string.newuser_period_length_title);
            content.addView(numberField(periodLength));
        } else if (step == STEP_CYCLE_LENGTH) {
            titleView.setText(R.string.newuser_cycle_length_title);
            content.addView(numberField(cycleLength));
        } else {
            titleView.setText(R.string.newuser_pin_title);
            pinEdit = new EditText(activity);
            pinEdit.setHint(R.string.newuser_pin_hint);
            pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            content.addView(pinEdit);
            Analytics2.logEvent(activity, AccountUtils.isSignedIn(activity) ? "newuser1.1" : "newuser1.2", "show_set pin", "");
        }
    }

    private EditText numberField(int value) {
        numberEdit = new EditText(activity);
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberEdit.setText(String.valueOf(value));
        return numberEdit;
    }

    /** The typed length, or -1 after the invalid-number toast when it is empty or outside 1..99. */
    private int readLength() {
        try {
            int value = Integer.parseInt(numberEdit.getText().toString().trim());
            if (value > 0 && value <= 99) {
                return value;
            }
        } catch (NumberFormatException e) {
            // shown below
        }
        refuse(R.string.number_invalid);
        return -1;
    }

    private void refuse(int message) {
        ToastHelper.showToastOnce(new WeakReference<>(activity), activity.getString(message), "new user setup");
    }

    private void next() {
        if (step == STEP_LAST_PERIOD) {
            dateSelected = !unknownBox.isChecked();
            if (dateSelected) {
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectedDate = c.getTimeInMillis();
                normalizedDate = DateUtil.normalize(selectedDate);
            }
            showStep(STEP_PERIOD_LENGTH);
        } else if (step == STEP_PERIOD_LENGTH) {
            int value = readLength();
            if (value > 0) {
                periodLength = value;
                showStep(STEP_CYCLE_LENGTH);
            }
        } else if (step == STEP_CYCLE_LENGTH) {
            int value = readLength();
            if (value > 0 && periodLength > value) {
                refuse(R.string.cycle_length_wrong);
            } else if (value > 0) {
                cycleLength = value;
                showStep(STEP_PIN);
            }
        } else {
            String pin = pinEdit.getText().toString().trim();
            if (!pin.isEmpty() && pin.length() < 4) {
                refuse(R.string.newuser_pin_short);
                return;
            }
            if (pin.length() >= 4) {
                listener.onPinSet(pin);
            }
            listener.onSubmit(periodLength, cycleLength, dateSelected ? normalizedDate : 0L);
        }
    }
}
