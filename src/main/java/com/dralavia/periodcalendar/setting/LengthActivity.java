/*
 * Lets the user type, or step up and down, a number of days and returns it as a "value" result.
 * The caller supplies the starting value, the tip text, the toolbar title id and a "model" that
 * picks the range rule (0 period, 1 ovulation, 2 cycle). On Done the input is checked: empty or
 * non-positive input shows a toast, and out-of-range input opens a three-button dialog. Only a
 * valid value is sent back with RESULT_OK. Home and back close the screen with no result.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import util.ToastUtil;

import java.lang.ref.WeakReference;

public class LengthActivity extends BaseSettingActivity {

    EditText input;
    private Button upButton;
    private Button downButton;
    private TextView tipText;
    TextView unitText;
    private String tipTitle;

    /**
     * These values are read once from the intent extras in onCreate. The top title falls back to
     * set_mydata, and the model falls back to 0.
     */
    int initialValue;
    private int topTitleId;
    int model;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_length);

        if (AppSettings.isNewUser(this)) {
            if (AppState.getInstance().firstLaunch) {
                AnalyticsTracker.trackScreen(this, "新用户/第一次使用打开/长度设置页");
            }
        }


        input = findViewById(R.id.data);
        upButton = findViewById(R.id.data_up);
        downButton = findViewById(R.id.data_down);
        tipText = findViewById(R.id.data_tip);
        unitText = findViewById(R.id.data_unit);

        Intent intent = getIntent();
        tipTitle = intent.getStringExtra("title");
        initialValue = intent.getIntExtra("value", 0);
        topTitleId = intent.getIntExtra("top_title_id", R.string.set_mydata);
        model = intent.getIntExtra("model", 0);

        initToolbar();

        setToolbarTitle(getString(topTitleId));

        input.requestFocus();
        input.setText(String.valueOf(initialValue));
        // Input is capped at three characters, so the largest value that can be typed is 999.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        Editable etext = input.getText();
        // The cursor is placed after the prefilled number so that typing appends to it.
        Selection.setSelection(etext, etext.length());

        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The soft keyboard is forced open, because the screen is built around typing a number.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
        input.setOnClickListener(new LengthClickListener(this));

        input.addTextChangedListener(new LengthTextWatcher(this));

        // The unit label is chosen from the starting value only. For example, 1 gives the "day"
        // text and 2 gives the "days" text.
        if (initialValue > 1) {
            unitText.setText(getString(R.string.days));
        } else {
            unitText.setText(getString(R.string.day));
        }

        tipText.setText(tipTitle);

        upButton.setOnClickListener(new UpClickListener(this));
        downButton.setOnClickListener(new DownClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home hides the keyboard and finishes without setResult, so the caller does not see
            // RESULT_OK.
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                finish();
                return true;
            case R.id.menu_done:
                imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                String value = input.getText().toString();
                int days = 0;
                if (value.equals("")) {
                    ToastUtil.showToast(new WeakReference<>(this),getString(R.string.number_invalid),"显示toast/长度设置页/"+getString(topTitleId)+"/长度输入有误");
                    return true;
                }
                // If parsing fails, the error is logged and days stays 0, so the check below
                // rejects it with the same toast.
                try {
                    days = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    com.dralavia.periodcalendar.utils.Analytics.logException(this, "LengthActivity1", e,true);
                    e.printStackTrace();
                }

                if (days <= 0) {
                    ToastUtil.showToast(new WeakReference<>(this),getString(R.string.number_invalid),"显示toast/长度设置页/"+getString(topTitleId)+"/长度输入有误");
                    return true;

                }
                // Each model has its own upper limit. For models 0 and 1, a value above 20 opens
                // the dialog, with "continue" offered only up to 99. For example, 25 allows
                // continuing but 150 does not. For model 2, a value above 250 opens the dialog
                // with no continue option.
                switch (model) {
                    case 0:
                        if (days > 20) {
                            boolean allow = false;
                            if (days <= 99) {
                                allow = true;
                            }
                            showOutOfRangeDialog(4, days, allow);
                            return true;
                        }
                        break;
                    case 1:
                        if (days > 20) {
                            boolean allow = false;
                            if (days <= 99) {
                                allow = true;
                            }
                            showOutOfRangeDialog(14, days, allow);
                            return true;
                        }
                        break;
                    case 2:
                        if (days > 250) {
                            showOutOfRangeDialog(28, days, false);
                            return true;
                        }
                        break;
                    // An unknown model returns without a result and without finishing.
                    default:
                        return true;
                }


                // The "value" key here is the one DataDetailActivity reads.
                Intent intent = new Intent();
                intent.putExtra("value", days);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a dialog with three choices: use defaultDays, continue with continueDays, or
     * re-enter. The middle button is hidden unless allout is true. Each listener receives this
     * activity and the dialog.
     */
    private void showOutOfRangeDialog(final int defaultDays, final int continueDays, boolean allout) {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.tip));
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_three_bt_layout, null);
        TextView contentView = view.findViewById(R.id.content);
        Button topButton = view.findViewById(R.id.top);
        Button midButton = view.findViewById(R.id.mid);
        Button butomButton = view.findViewById(R.id.buttom);
        alert.setView(view);
        // The message is picked by model, and model 1 uses the luteal text resource.
        switch (model) {
            case 0:
                contentView.setText(getString(R.string.menses_too_long_tip));
                break;
            case 1:
                contentView.setText(getString(R.string.luteal_too_long_tip));
                break;
            case 2:
                contentView.setText(getString(R.string.cycle_too_long_tip));
                break;
        }



        topButton.setText(getString(R.string.use_default_days, defaultDays));
        topButton.setOnClickListener(new DefaultDaysListener(this, defaultDays, alert));
        midButton.setText(getString(R.string.continue_with_set_days, continueDays));
        midButton.setOnClickListener(new ContinueDaysListener(this, continueDays, alert));
        if (allout) {
            midButton.setVisibility(View.VISIBLE);
        } else {
            midButton.setVisibility(View.GONE);
        }

        butomButton.setText(getString(R.string.re_enter));
        butomButton.setOnClickListener(new ReEnterListener(this, alert));
        alert.show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen without a result, the same as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
