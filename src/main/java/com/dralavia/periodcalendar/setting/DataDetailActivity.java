/*
 * Shows a settings screen for one cycle value, chosen by the "type" extra (period, ovulation or
 * cycle length). On each resume it rebuilds a list of rows from AppSettings: a manual-value row,
 * an averaging-window row and, for cycle only, an "ignore" toggle. Tapping the manual row opens
 * LengthActivity for a result, and a positive result saves it as the manual value and closes this
 * screen. Tapping the average row opens a single-choice dialog. Tapping the toggle turns
 * averaging-ignore on directly, or asks before turning it off. The SettingAdapter shares the items
 * list, so every change is made to that list in place and then the adapter is notified.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import tf.WidgetUpdater;

import java.util.ArrayList;

public class DataDetailActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    private ArrayList<SettingItem> items;
    private SettingAdapter adapter;
    private ListView listView;
    /**
     * Selects which value this screen edits: 0 for period length, 1 for ovulation length, 2 for
     * cycle length. It stays 0 when the extra is missing, and any other number matches no case in
     * the switches below.
     */
    int type = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        listView = findViewById(R.id.setting_list);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }

        // The adapter keeps this exact list, so refreshItems clears and refills it rather than
        // replacing it.
        items = new ArrayList<>();
        adapter = new SettingAdapter(this, items);
        listView.setAdapter(adapter);
        initToolbar();
        // 0 : period length
        // 1: ovulation length
        // 2: cycle length

        switch (type) {
            case 0:
                setToolbarTitle(getString(R.string.set_period_length));
                break;
            case 1:
                setToolbarTitle(getString(R.string.set_ovulation_length));
                break;
            case 2:
                setToolbarTitle(getString(R.string.set_default_cycle));
                break;
        }

        listView.setOnItemClickListener(this);
        // A page view is logged only for a new user on the first launch, with a label that depends
        // on type.
        if (AppSettings.isNewUser(this)) {
            if (AppState.getInstance().firstLaunch) {
                switch (type) {
                    case 0:
                        AnalyticsTracker.trackPage(this, "新用户/第一次使用打开/经期长度设置页");
                        break;
                    case 1:
                        AnalyticsTracker.trackPage(this, "新用户/第一次使用打开/排卵期长度设置页");
                        break;
                    case 2:
                        AnalyticsTracker.trackPage(this, "新用户/第一次使用打开/周期长度设置页");
                        break;
                }
            }

        }
    }

    /**
     * These values are passed to SettingItem.setType. Both value rows use 2, and the ignore row
     * uses viewTypeToggle, which is 1.
     */
    private final int viewTypeSwitch = 1;
    private final int viewTypeValue = 2;
    private final int viewTypeToggle = 1;

    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so values changed in LengthActivity or in a dialog
        // show up on return.
        refreshItems();
    }

    /**
     * Rebuilds the rows from the stored average modes. Mode 4 means a manual value, and modes 0 to
     * 3 pick an averaging window. Exactly one of the first two rows is normally checked: manual
     * when the mode is 4, average otherwise.
     */
    final void refreshItems() {

        int t = AppSettings.getPeriodAverageMode(this);
        int t2 = AppSettings.getCycleAverageMode(this);
        int t3 = AppSettings.getOvulationAverageMode(this);
        // Clearing first keeps repeated calls, one per onResume and one per change, from stacking
        // duplicate rows.
        items.clear();

        SettingItem length = new SettingItem();
        length.setType(viewTypeValue);
        length.setId(R.string.manual_setting);
        length.setTitle(getString(R.string.manual_setting));
        switch (type) {
            case 0:
                if (t == 4) {
                    length.setChecked(true);
                    // The addition runs before the string concatenation. A stored period length of
                    // 4 (or -4, after Math.abs) shows as "5" followed by the days text.
                    length.setSummary(Math.abs(AppSettings.getPeriodLength(this)) + 1 + getString(R.string.days));
                } else {
                    length.setChecked(false);
                    length.setSummary("");
                }
                break;
            case 1:
                if (t3 == 4) {
                    length.setChecked(true);
                    length.setSummary(AppSettings.getOvulationLength(this) + getString(R.string.days));

                } else {
                    length.setChecked(false);
                    length.setSummary("");
                }
                break;
            case 2:
                if (t2 == 4) {
                    length.setChecked(true);
                    length.setSummary(AppSettings.getCycleLength(this, 28) + getString(R.string.days));

                } else {
                    length.setChecked(false);
                    length.setSummary("");
                }
                break;

        }
        items.add(length);

        SettingItem average = new SettingItem();
        average.setType(viewTypeValue);
        average.setId(R.string.average_value);
        average.setTitle(getString(R.string.average_value));
        switch (type) {
            case 0:
                // The window size starts at 3. Modes 0, 1, 2 and 3 give 1, 3, 6 and an
                // Integer.MAX_VALUE sentinel. Any other mode keeps 3 and leaves the checked state
                // unset.
                int values = 3;
                if (t == 4) {
                    average.setChecked(false);
                    average.setSummary("");

                } else {
                    switch (t) {
                        case 0:
                            values = 1;
                            average.setChecked(true);

                            break;
                        case 1:
                            values = 3;
                            average.setChecked(true);

                            break;
                        case 2:
                            values = 6;
                            average.setChecked(true);

                            break;
                        case 3:
                            values = Integer.MAX_VALUE;
                            average.setChecked(true);

                            break;
                    }

                    // The sentinel means all records, so the summary shows the number of period
                    // records instead. For example, 8 records gives "8" followed by the months
                    // text.
                    if (values == Integer.MAX_VALUE) {
                        average.setSummary(AppSettings.getPeriodRecords().size() + getString(R.string.months));
                    } else {
                        average.setSummary(values + getString(R.string.months));
                    }
                }
                break;
            case 1:
                int values3 = 3;
                if (t3 == 4) {
                    average.setChecked(false);
                    average.setSummary("");

                } else {
                    switch (t3) {
                        case 0:
                            values3 = 1;
                            average.setChecked(true);

                            break;
                        case 1:
                            values3 = 3;
                            average.setChecked(true);

                            break;
                        case 2:
                            values3 = 6;
                            average.setChecked(true);

                            break;
                        case 3:
                            values3 = Integer.MAX_VALUE;
                            average.setChecked(true);

                            break;
                    }
                    if (values3 == Integer.MAX_VALUE) {
                        // The all-records summary for ovulation also counts the period records.
                        average.setSummary(AppSettings.getPeriodRecords().size() + getString(R.string.months));
                    } else {
                        average.setSummary(values3 + getString(R.string.months));
                    }

                }

                break;
            case 2:
                int values2 = 3;
                if (t2 == 4) {
                    average.setChecked(false);
                    average.setSummary("");

                } else {
                    switch (t2) {
                        case 0:
                            values2 = 1;
                            average.setChecked(true);

                            break;
                        case 1:
                            values2 = 3;
                            average.setChecked(true);

                            break;
                        case 2:
                            values2 = 6;
                            average.setChecked(true);

                            break;
                        case 3:
                            values2 = Integer.MAX_VALUE;
                            average.setChecked(true);

                            break;
                    }
                    if (values2 == Integer.MAX_VALUE) {
                        // The cycle case counts the same period records list too.
                        average.setSummary(AppSettings.getPeriodRecords().size() + getString(R.string.months));
                    } else {
                        average.setSummary(values2 + getString(R.string.months));
                    }

                }

                break;
        }
        items.add(average);

        // Only the cycle screen gets the ignore toggle, which shows the current AppSettings flag.
        if (type == 2) {
            SettingItem ignore = new SettingItem();
            ignore.setType(viewTypeToggle);
            ignore.setId(R.string.set_average_ignore);
            ignore.setTitle(getString(R.string.set_average_ignore));
            ignore.setChecked(AppSettings.isAverageIgnoreEnabled(this));
            items.add(ignore);
        }

        // The adapter is told to redraw only after all rows are in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are told apart by their string-resource id, not by their position, because the
        // toggle row is present only for type 2.
        SettingItem item = items.get(position);
        int tag = item.getId();
        if (tag == R.string.manual_setting) {
            Intent iLength = new Intent(this, LengthActivity.class);
            switch (type) {
                case 0:
                    // Period length is sent as the stored value plus one, which matches the
                    // summary shown in refreshItems. The "model" extra tells LengthActivity which
                    // range check to apply.
                    iLength.putExtra("value", AppSettings.getPeriodLength(this) + 1);
                    iLength.putExtra("title", getString(R.string.set_period_length_tip));
                    iLength.putExtra("top_title_id", R.string.set_period_length);
                    iLength.putExtra("model", 0);
                    break;
                case 1:
                    iLength.putExtra("value", AppSettings.getOvulationLength(this));
                    iLength.putExtra("title", getString(R.string.set_ovulation_length_tip));
                    iLength.putExtra("top_title_id", R.string.set_ovulation_length);
                    iLength.putExtra("model", 1);
                    break;
                case 2:
                    iLength.putExtra("value", AppSettings.getCycleLength(this, 28));
                    iLength.putExtra("title", getString(R.string.set_default_cycle_tip));
                    iLength.putExtra("top_title_id", R.string.set_default_cycle);
                    iLength.putExtra("model", 2);
                    break;

            }

            // Request code 1 is the only code onActivityResult handles.
            startActivityForResult(iLength, 1);
        } else if (tag == R.string.average_value) {
            // The flag is set before the dialog is built, so further taps return early while it
            // stays true.
            if (dialogShowing == true) {
                return;
            }
            dialogShowing = true;
            String[] values = null;
            int t = 1;
            switch (type) {
                case 0:
                    t = AppSettings.getPeriodAverageMode(this);
                    values = getResources().getStringArray(R.array.cycle_dialog_values);
                    break;
                case 1:
                    t = AppSettings.getOvulationAverageMode(this);
                    values = getResources().getStringArray(R.array.cycle_dialog_values);
                    // Ovulation offers only the first two options, so only modes 0 and 1 can be
                    // picked there.
                    values = new String[]{values[0], values[1]};
                    break;
                case 2:
                    t = AppSettings.getCycleAverageMode(this);
                    values = getResources().getStringArray(R.array.cycle_dialog_values);
                    break;
            }
            // The stored mode is used as the pre-checked index, so a mode number equals its
            // position in the options array. SingleChoiceListener handles the choice.
            AlertDialog.Builder dBuilder = new AlertDialog.Builder(this).setTitle(
                    getString(R.string.cycle_dialog_title)).setSingleChoiceItems(values, t,
                    new SingleChoiceListener(this));
            dBuilder.setOnCancelListener(new CancelListener(this));

            AlertDialog alert = dBuilder.create();
            alert.show();
        } else if (tag == R.string.set_average_ignore) {
            // When the toggle is on, a confirmation dialog is shown and TurnOffListener runs on
            // "turn off". When it is off, it is enabled at once with no dialog.
            boolean ignore = AppSettings.isAverageIgnoreEnabled(this);
            if (ignore) {
                if (dialogShowing == true) {
                    return;
                }

                AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
                dBuilder.setMessage(getString(R.string.set_average_ignore_notice));
                dBuilder.setPositiveButton(getString(R.string.turn_off), new TurnOffListener(this));
                dBuilder.setNegativeButton(getString(R.string.cancel), null);
                dBuilder.create();
                dBuilder.show();
            } else {
                // Enabling stores 1 for the ignore flag and sets the cycle average mode to 1, the
                // 3-month window in refreshItems. It then redraws the list before recalculating.
                AppSettings.setAverageIgnore(this, 1);
                AppSettings.setCycleAverageMode(this, 1);
                refreshItems();
                // The recalculation runs only when a first period entry exists and is not a
                // pregnancy. Its length is recomputed by the calculator and then stored through
                // userDao.
                if (AppSettings.getPeriodList().size() > 0 && (!AppSettings.getPeriodList().get(0)
                        .isPregnancy())) {
                    AppSettings.getPeriodList().get(0)
                            .setPeriod_length(AppSettings.calculator.calculatePeriodLength(this, AppSettings.getPeriodList().get(0)));
                    AppSettings.userDao.updatePeriod(this, AppSettings.getPeriodList().get(0));
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results change nothing. Request code 1 comes from LengthActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    int value = data.getIntExtra("value", 0);
                    // A value of 0 is the default when the extra is missing. It and any negative
                    // value are ignored, and the screen stays open.
                    if (value > 0) {
                        switch (type) {
                            case 0:
                                // Mode 4 is written together with the value, so the manual row
                                // shows as checked afterwards.
                                AppSettings.setPeriodAverageMode(this, 4);
                                AppSettings.setPeriodLength(this, value);
                                break;
                            case 1:
                                AppSettings.setOvulationAverageMode(this, 4);
                                AppSettings.setOvulationLength(this, value);
                                break;
                            case 2:
                                AppSettings.setCycleAverageMode(this, 4);
                                AppSettings.setCycleLength(this, value);
                                // A new cycle length also recomputes and stores the first
                                // non-pregnancy period entry, as in the ignore toggle.
                                if (AppSettings.getPeriodList().size() > 0 && (!AppSettings.getPeriodList().get(0)
                                        .isPregnancy())) {
                                    AppSettings.getPeriodList().get(0)
                                            .setPeriod_length(AppSettings.calculator.calculatePeriodLength(this, AppSettings.getPeriodList().get(0)));
                                    AppSettings.userDao.updatePeriod(this, AppSettings.getPeriodList().get(0));
                                }
                                break;
                        }
                        // The list is refreshed, widgets are updated and RESULT_OK is passed back
                        // to this screen's caller before it closes.
                        refreshItems();
                        WidgetUpdater.updateWidgets(this);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
