/*
 * Lets the user pick a snooze interval and a repeat count with up/down buttons, then hands both
 * back to the caller as the int extras "interval" and "repeat". Starting values come from the
 * launching intent, defaulting to 30 and 2. After that the two TextViews hold the working state:
 * each button press rewrites one of them and refreshes its unit label. Leaving by back or the
 * toolbar home button parses both texts and returns them with RESULT_OK.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import ne.AppConfig;

import rf.CycleTextUtil;
import com.dralavia.periodcalendar.analytics.EventTracker;

public class SnoozeActivity extends BaseSettingActivity {

    /**
     * The text views double as the screen's state; nothing else stores the current numbers.
     */
    private TextView intervalEdit;
    private Button intervalUp, intervalDown;
    private TextView repeatEdit;
    private Button repeatUp, repeatDown;
    private TextView timeUnit, minuteUnit;

    @Override
    public void setTAG() {
        // Label passed as the screen name to the tracking call in returnResult.
        TAG = "延时设置页面";
    }


    /**
     * Blank text counts as 0. The value moves by one and is clamped at 0, so pressing down at 0
     * stays 0 and 1 down becomes 0. Text that does not parse as an int is left unchanged because
     * the exception is caught before setText.
     */
    private void adjustValue(TextView view, boolean up) {
        try {
            String valueStr = view.getText().toString().trim();
            valueStr = "" + valueStr;
            if (valueStr.equals("")) {
                valueStr = "0";
            }
            int value = Integer.parseInt(valueStr);
            if (up) {
                value = value + 1;
            } else {
                value = value - 1;
            }
            if (value < 0) {
                value = 0;
            }
            view.setText("" + value);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findView() {
        intervalEdit = (TextView) findViewById(R.id.interval_edit);
        intervalUp = (Button) findViewById(R.id.interval_up);
        intervalDown = (Button) findViewById(R.id.interval_down);
        repeatEdit = (TextView) findViewById(R.id.repeat_edit);
        repeatUp = (Button) findViewById(R.id.repeat_up);
        repeatDown = (Button) findViewById(R.id.repeat_down);
        timeUnit = (TextView) findViewById(R.id.time_unit);
        minuteUnit = (TextView) findViewById(R.id.minute_unit);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Defaults of 30 and 2 apply when the caller did not put these extras in the intent.
        intervalEdit.setText("" + intent.getIntExtra("interval", 30));
        repeatEdit.setText("" + intent.getIntExtra("repeat", 2));
    }


    @Override
    public void initView() {
        setTitle(R.string.snooze);
        // Sets both unit labels once from the initial values; afterwards only the button handlers
        // update them.
        updateTimeUnit();
        updateMinuteUnit();
        intervalUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustValue(intervalEdit, true);
                updateMinuteUnit();
            }
        });
        intervalDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustValue(intervalEdit, false);
                updateMinuteUnit();
            }
        });
        repeatUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustValue(repeatEdit, true);
                updateTimeUnit();
            }
        });
        repeatDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustValue(repeatEdit, false);
                updateTimeUnit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the right-to-left layout when the base activity's locale calls for it; both
        // layouts must define the same view ids used in findView.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_snooze);
        } else {
            setContentViewCustom(R.layout.setting_snooze);
        }
        findView();
        initData();
        initView();
    }


    private void returnResult() {
        // Both values start at 0. Because both parses share one try block, unparsable interval
        // text also skips the repeat parse. For example, interval "abc" with repeat "2" returns 0
        // and 0.
        int intervalValue = 0;
        int repeatValue = 0;
        try {
            String intervalStr = intervalEdit.getText().toString().trim();
            if (intervalStr.equals("")) {
                intervalValue = 0;
            } else {
                intervalValue = Integer.parseInt(intervalStr);
            }

            String repeatStr = repeatEdit.getText().toString().trim();
            if (repeatStr.equals("")) {
                repeatValue = 0;
            } else {
                repeatValue = Integer.parseInt(repeatStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Tracking is skipped only when both values are 0. Otherwise the payload is interval and
        // repeat joined by '#', such as "30#2".
        if (intervalValue != 0 || repeatValue != 0) {
            EventTracker.getInstance().track(this, TAG, "设置重复提醒", "" + intervalValue + "#" + repeatValue);
        }
        Intent intent = new Intent();
        intent.putExtra("interval", intervalValue);
        intent.putExtra("repeat", repeatValue);
        // Both back and the home button return a result, so this screen
        // has no cancel path.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the key here keeps the default back handling from closing the screen without a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                returnResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The minute label's wording depends on the number, so it is redone after each interval
     * change. Blank text leaves the label as it was, and parse errors are swallowed.
     */
    private void updateMinuteUnit() {
        try {
            String str = intervalEdit.getText().toString().trim();
            if (!str.equals("")) {
                int value = Integer.parseInt(str);
                minuteUnit.setText(CycleTextUtil.getMinuteText(this, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateMinuteUnit, but for the repeat count and its label.
     */
    private void updateTimeUnit() {
        try {
            String str = repeatEdit.getText().toString().trim();
            if (!str.equals("")) {
                int value = Integer.parseInt(str);
                timeUnit.setText(CycleTextUtil.getTimeUnitText(this, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
