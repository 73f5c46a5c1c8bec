/*
 * Shows a dialog with a center number wheel limited to minValue..maxValue, plus left and right
 * parts whose form depends on pickerType, and reports left, center and right values on OK.
 * showPicker picks a layout, finds the views, clamps the starting value and wires the three
 * wheels. Each wheel change stores its value and calls updateViews, which redraws the side parts
 * from pickerType, unit and the current values, switching labels between singular and plural.
 * Cancel, back and dismiss clear the activity's mOnButtonClicked flag. The setters must run before
 * show(), since showPicker reads them.
 */
package dialog;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

import app.backup2.LanguageUtils;

public class NumberPickerDialog extends ThemedAlertDialog {

    /**
     * Values for unit, which chooses year or day wording in updateViews.
     */
    public static int dayUnit = 0;
    public static int yearUnit = 1;

    private BaseActivity activity;
    private int minValue;
    private int maxValue;
    private String titleText = "";
    private OnValuesSetListener listener;
    /**
     * Selects the side parts in updateViews (1 to 5). Any other value, including the default 0,
     * hides both sides.
     */
    private int pickerType = 0;

    private int unit = dayUnit;

    private View view;
    private RelativeLayout leftLayout;
    private TextView leftText;
    private NumberPicker leftPicker;
    private NumberPicker centerPicker;
    private RelativeLayout rightLayout;
    private TextView rightText;
    private NumberPicker rightPicker;

    /**
     * Index of the chosen left option, used by type 4.
     */
    private int leftValue;
    /**
     * Center number, kept in step with the center wheel and clamped to the range in showPicker.
     */
    private int value;
    /**
     * Index into rightOptions, used by types 3 and 5.
     */
    private int rightValue;
    private ArrayList<Integer> leftOptions;
    /**
     * For type 3, each entry is a pair of string ids, singular then plural. Type 5 uses only the
     * list's size.
     */
    private ArrayList<Integer[]> rightOptions;

    public NumberPickerDialog(BaseActivity activity, int minValue, int value, int maxValue, OnValuesSetListener listener) {
        super(activity);
        this.activity = activity;
        this.minValue = minValue;
        this.value = value;
        this.maxValue = maxValue;
        this.listener = listener;
    }

    public static interface OnValuesSetListener {
        public void onValuesSet(int left, int center, int right);
    }


    /**
     * Redraws the left and right parts for the current pickerType. Type 1: fixed left unit label.
     * Type 2: fixed right label counted for value. Type 3: right wheel of options. Type 4: left
     * wheel of options plus a fixed right label. Type 5: fixed left label plus a right wheel of
     * day, week and month texts. It runs after every wheel change, so the labels follow value.
     */
    private void updateViews() {
        Locale locale = activity.locale;

        switch (pickerType) {
            case 1:
                leftLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.VISIBLE);
                if (unit == yearUnit) {
                    leftText.setText(activity.getString(R.string.year));
                } else {
                    leftText.setText(activity.getString(R.string.day));
                }
                // INVISIBLE rather than GONE keeps the wheel's space, so the label stays where the
                // wheel would be.
                leftPicker.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.GONE);
                break;
            case 2:
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                if (unit == yearUnit) {
                    rightText.setText(LanguageUtils.getYearsText(value, activity));
                } else {
                    rightText.setText(LanguageUtils.getDayLabel(value, activity));
                }
                rightPicker.setVisibility(View.INVISIBLE);
                break;
            case 3:
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightPicker.setVisibility(View.VISIBLE);
                // Only the first two slots are filled, so rightOptions needs at least two entries.
                int len = rightOptions.size();
                String[] values = new String[len];
                // Each option holds a singular and a plural string resource
                if (value > 1) {
                    values[0] = activity.getString(rightOptions.get(0)[1]);
                    values[1] = activity.getString(rightOptions.get(1)[1]);
                } else {
                    values[0] = activity.getString(rightOptions.get(0)[0]);
                    values[1] = activity.getString(rightOptions.get(1)[0]);
                }
                rightPicker.setDisplayedValues(values);
                rightPicker.setMinValue(0);
                rightPicker.setMaxValue(len - 1);
                rightPicker.setWrapSelectorWheel(false);
                rightPicker.setValue(rightValue);
                break;
            case 4:
                leftLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                leftPicker.setVisibility(View.VISIBLE);
                // Needs at least two left options. Only the first two get text.
                int lenL = leftOptions.size();
                String[] valuesL = new String[lenL];
                valuesL[0] = activity.getString(leftOptions.get(0));
                valuesL[1] = activity.getString(leftOptions.get(1));
                leftPicker.setMinValue(0);
                leftPicker.setMaxValue(lenL - 1);
                leftPicker.setDisplayedValues(valuesL);
                leftPicker.setWrapSelectorWheel(false);
                leftPicker.setValue(leftValue);

                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                if (unit == yearUnit) {
                    rightText.setText(LanguageUtils.getYearsText(value, activity));
                } else {
                    rightText.setText(LanguageUtils.getDayLabel(value, activity));
                }

                rightPicker.setVisibility(View.INVISIBLE);

                break;
            case 5:
                leftLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.VISIBLE);
                leftPicker.setVisibility(View.INVISIBLE);
                // The Italian locale gets a fixed word instead of R.string.interval.
                if (locale.getLanguage().toLowerCase().equals("it")) {
                    leftText.setText("Ogni");
                } else {
                    leftText.setText(activity.getString(R.string.interval));
                }
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightPicker.setVisibility(View.VISIBLE);
                int right = rightOptions.size();
                String[] datas = new String[right];
                // Needs three right entries. Each label is worded for the current value, so value
                // 3 shows the day, week and month texts for 3.
                datas[0] = LanguageUtils.getDayLabel(value, activity);
                datas[1] = LanguageUtils.getWeeksText(value, activity);
                datas[2] = LanguageUtils.getMonthsText(value, activity);
                rightPicker.setDisplayedValues(datas);
                rightPicker.setMinValue(0);
                rightPicker.setMaxValue(right - 1);
                rightPicker.setWrapSelectorWheel(false);
                rightPicker.setValue(rightValue);
                break;
            default:
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Types 4 and 5 have their own layouts, and every other type uses the default one. Each call
     * inflates a new view and a new dialog.
     */
    public void showPicker() {
        if (pickerType == 4) {
            view = LayoutInflater.from(activity).inflate(R.layout.npc_dialog_num_picker_b, null);
        } else if (pickerType == 5) {
            view = LayoutInflater.from(activity).inflate(R.layout.npc_dialog_iud_num_picker, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.npc_dialog_num_picker, null);
        }
        leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        leftPicker = (NumberPicker) view.findViewById(R.id.numberPicker_left);
        centerPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        rightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        // On screens 480 px wide or narrower, the right label drops to 13sp.
        if (activity.getResources().getDisplayMetrics().widthPixels <= 480) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        rightPicker = (NumberPicker) view.findViewById(R.id.numberPicker_right);


        centerPicker.setMinValue(minValue);
        centerPicker.setMaxValue(maxValue);
        // An out-of-range start is clamped to the nearer bound: with min 1, max 10 and value 15,
        // the wheel shows 10. value is read back afterwards so that OK reports the clamped number.
        if (value > maxValue) {
            centerPicker.setValue(maxValue);
        } else if (value < minValue) {
            centerPicker.setValue(minValue);
        } else {
            centerPicker.setValue(value);
        }
        value = centerPicker.getValue();


        // Each listener stores its wheel's value and redraws the sides, so singular and plural
        // labels track the center number.
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                leftValue = newVal;
                updateViews();
            }
        });
        centerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                value = newVal;
                updateViews();
            }
        });
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                rightValue = newVal;
                updateViews();
            }
        });

        // First draw of the side parts before the dialog opens.
        updateViews();

        AlertDialog.Builder builder = new ThemedBuilder(activity);
        if (!titleText.equals("")) {
            builder.setTitle(titleText);
        }
        builder.setView(view);
        builder.setPositiveButton(activity.getString(R.string.ok).toUpperCase(), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is not cleared here. Closing the dialog fires the dismiss listener,
                // which clears it.
                listener.onValuesSet(leftValue, value, rightValue);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel).toUpperCase(), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.mOnButtonClicked = false;
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.mOnButtonClicked = false;
            }
        });
        builder.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.mOnButtonClicked = false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Used by types 3 and 5, together with the index shown first.
     */
    public void setOptions(ArrayList<Integer[]> data, int rightValue) {
        rightOptions = data;
        this.rightValue = rightValue;
    }

    /**
     * The left wheel's options of type 4 (at least two string resource ids) and the option picked at first.
     */
    public void setLeftOptions(ArrayList<Integer> data, int leftValue) {
        leftOptions = data;
        this.leftValue = leftValue;
    }

    public void setTitle(String title) {
        titleText = title;
    }

    /**
     * Must be set before show(), since it chooses both the layout and the side parts.
     */
    public void setPickerType(int type) {
        this.pickerType = type;
    }

    @Override
    public void show() {
        // Each call builds and shows a fresh dialog.
        showPicker();
    }
}
