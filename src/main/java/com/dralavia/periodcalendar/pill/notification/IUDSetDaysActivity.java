/*
 * Edits an IUD reminder: its name, an effective time from 1 to 20, a check interval with a unit of
 * days, weeks or months, and a start date. onCreate picks a layout, then findView binds the views,
 * initData reads the Pill from the intent and wraps it in a PillIUD working copy, and initView
 * fills the views and wires the listeners. Edits go into the PillIUD until savePill writes them
 * through AppConfig.pillManager and copies them back onto the Pill. Next (the button or the menu
 * item) validates, saves and opens PillSetTimeActivity. Back or home deletes a new pill, or
 * validates and saves an existing one.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillIUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;
import ne.PillManager;

import qe.DatePickerDialog;
import qe.ListPickerDialog;

import rf.CycleTextUtil;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.ThemeConfig;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

public class IUDSetDaysActivity extends BaseSettingActivity {
    /**
     * Read from the "isNew" extra. It decides whether back and home delete the pill or save it.
     */
    private boolean isNew = false;
    /**
     * Only the value 1 shows the notification state row with the close checkbox.
     */
    private int pillModel;
    private Pill pill;
    /**
     * Working copy that the controls edit. savePill copies its fields back onto pill so that the
     * next screen receives them.
     */
    private PillIUD pillIud;
    private long pillId;
    /**
     * Trimmed name as it was on entry. validatePillName skips the duplicate check while the typed
     * name still equals it, so an existing pill never clashes with its own entry.
     */
    private String pillName = "";

    private EditText pillNameEdit;
    private TextView checkStringTypeView;
    private TextView effectTimeUnitView;
    private TextView startDateView;
    private Button effectTimeUpButton;
    private Button effectTimeDownButton;
    private TextView effectTimeView;
    private Button nextButton;
    private CheckBox closeCheckBox;
    private RelativeLayout notificationStateLayout;

    /**
     * Chooses the plural form of the "repeat every N days" text by language. Swedish uses detail_2
     * only for exactly 2, with no format argument; other Swedish counts and all other languages
     * except Croatian get the general form with days filled in.
     */
    private String getRepeatDaysText(int days) {
        if (locale.getLanguage().equals("sv") && days == 2) {
            return getString(R.string.repeat_days_interval_detail_2);
        } else if (locale.getLanguage().equals("hr")) {
            // Croatian picks the form from the last digit, except that 11 to 14 use the general
            // form. For example, 21 uses detail_1, 23 uses detail_2, and 25 uses the general form.
            if (days % 100 >= 11 && days % 100 <= 14) {
                return getString(R.string.repeat_days_interval_detail, days);
            }
            switch (days % 10) {
                case 1:
                    return getString(R.string.repeat_days_interval_detail_1, days);
                case 2:
                case 3:
                case 4:
                    return getString(R.string.repeat_days_interval_detail_2, days);
                default:
                    return getString(R.string.repeat_days_interval_detail, days);
            }
        }
        return getString(R.string.repeat_days_interval_detail, days);
    }

    @Override
    public void setTAG() {
        // Sets the tag the base activity uses for this screen.
        TAG = "IUD提醒date设置";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Right-to-left locales get a mirrored layout with the same view ids, so findView works
        // with either one.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_iud_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_iud_set_days);
        }
        // The order matters: initView reads both the views bound here and the pill loaded by
        // initData.
        findView();
        initData();
        initView();
    }

    @Override
    public void findView() {
        notificationStateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeCheckBox = (CheckBox) findViewById(R.id.close);
        pillNameEdit = (EditText) findViewById(R.id.pill_name);
        startDateView = (TextView) findViewById(R.id.start_date);
        effectTimeView = (TextView) findViewById(R.id.effect_time);
        effectTimeUnitView = (TextView) findViewById(R.id.effect_time_unit);
        effectTimeUpButton = (Button) findViewById(R.id.effect_time_up);
        effectTimeDownButton = (Button) findViewById(R.id.effect_time_down);
        checkStringTypeView = (TextView) findViewById(R.id.check_string_type);
        nextButton = (Button) findViewById(R.id.next);

    }

    @Override
    public void initData() {
        // Requires a "model" extra holding a Pill with a name; the name is trimmed before it is
        // kept as the original.
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        pillModel = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        pillName = pill.getName().trim();
        pillId = pill.getId();
        // Every edit on this screen goes through pillIud, not through pill.
        pillIud = new PillIUD(pill);
    }


    @Override
    public void initView() {
        // Korean gets a fixed title suffix, and every other language uses R.string.alert.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            setTitle(pill.getName() + " " + getString(R.string.alert));
        } else {
            setTitle(pill.getName() + " 알림 설정");
        }
        pillNameEdit.setText(pill.getName());
        // Places the cursor at the trimmed length, which is the end of the text when the name has
        // no surrounding spaces.
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());
        pillNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the title on each keystroke with R.string.alert in every language,
                // Korean included.
                setTitle(s + " " + getString(R.string.alert));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        notificationStateLayout.setVisibility(View.GONE);
        // The row starts hidden, and pill_model decides its final state.
        if (pillModel == 1) {
            notificationStateLayout.setVisibility(View.VISIBLE);
        } else {
            notificationStateLayout.setVisibility(View.GONE);
        }
        // Starts checked. A tap unchecks it, sets the pill's notification to 0, cancels the
        // reminder whose key is pillId plus 20000000 (pillId 42 gives "20000042") and closes the
        // screen without saving the other edits.
        closeCheckBox.setChecked(true);
        closeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCheckBox.setChecked(false);
                AppConfig.pillManager.setPillNotification(IUDSetDaysActivity.this, pill, 0);
                ReminderManager.getInstance().cancelReminder(IUDSetDaysActivity.this, String.valueOf(pillId + 20000000L));
                finish();
            }
        });

        // The unit text depends on the count, so it is derived from the same effective value as
        // the number.
        effectTimeView.setText(String.valueOf(pillIud.getEffectiveValue()));
        effectTimeUnitView.setText(CycleTextUtil.getEffectTimeUnitText(pillIud.getEffectiveValue(), this));


        effectTimeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustEffectTime(effectTimeView, true);
            }
        });

        effectTimeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustEffectTime(effectTimeView, false);
            }
        });

        // Shows the stored start date formatted for the current locale. A tap opens the picker,
        // which may replace it.
        startDateView.setText(AppConfig.dateFormatter.formatDate(this, pillIud.getStartDate(), locale));
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });

        // Follows the same steps as the menu_next item, except that no analytics event is sent.
        // The keyboard is hidden first, and an invalid name stops the flow with the screen left
        // open.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (!validatePillName()) {
                    return;
                }

                savePill();
                // savePill has already persisted pillIud and called finish(). The activity still
                // starts the next screen because finishing only takes effect later.
                AppConfig.pillManager.updatePill(IUDSetDaysActivity.this, pillIud, false);
                Intent intent = new Intent(IUDSetDaysActivity.this, PillSetTimeActivity.class);
                intent.putExtra("model", pill);
                intent.putExtra("pill_model", pillModel);
                intent.putExtra("isNew", isNew);
                startActivity(intent);
            }
        });

        // Builds the interval label. Unit 0 means days, 1 weeks and 2 months, and an interval of 1
        // uses the "every" string. Any other unit leaves the label as it is in the layout. The
        // dialog callback repeats this logic, so the two must change together.
        int checkPeriod = pillIud.getInterval();

        switch (pillIud.getIntervalUnit()) {
            case 0:
                if (checkPeriod == 1) {
                    checkStringTypeView.setText(getString(R.string.occur_everyday));
                } else {
                    checkStringTypeView.setText(getRepeatDaysText(checkPeriod));
                }
                break;
            case 1:

                if (checkPeriod == 1) {
                    checkStringTypeView.setText(getString(R.string.every_x_week));
                } else {
                    checkStringTypeView.setText(CycleTextUtil.getEveryWeeksText(checkPeriod, this));
                }
                break;
            case 2:
                if (checkPeriod == 1) {
                    checkStringTypeView.setText(getString(R.string.every_x_month));
                } else {
                    checkStringTypeView.setText(CycleTextUtil.getEveryMonthsText(checkPeriod, this));
                }
                break;

            default:
                break;
        }
        checkStringTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckStringTypeDialog();
            }
        });

    }

    /**
     * Steps the shown count by one and clamps it to 1 through 20: 20 stepped up stays 20, and 1
     * stepped down stays 1. Empty text counts as 3, so a step up gives 4. Nothing is saved here;
     * savePill reads the text later.
     */
    private void adjustEffectTime(TextView effectTimeView, boolean isUp) {
        try {
            String effectTimeStr = effectTimeView.getText() + "";
            if (effectTimeStr.equals("")) {
                effectTimeStr = "3";
            }
            int effectTime = Integer.parseInt(effectTimeStr);
            if (isUp) {
                effectTime++;
            } else {
                effectTime--;
            }
            if (effectTime < 1) {
                effectTime = 1;
            }
            if (effectTime > 20) {
                effectTime = 20;
            }

            // The unit text is updated first because its plural form depends on the new count.
            effectTimeUnitView.setText(CycleTextUtil.getEffectTimeUnitText(effectTime, this));
            effectTimeView.setText(effectTime + "");
        } catch (NumberFormatException e) {
            // On text that does not parse, the count resets to 3 and the error is reported. The
            // unit text keeps its last value.
            effectTimeView.setText("3");
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Returns false, with focus on the name field and a toast, when the trimmed name is empty or
     * matches another pill's name. Callers treat false as "stay on this screen".
     */
    private boolean validatePillName() {
        String name = pillNameEdit.getText().toString().trim() + "";
        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastUtil.show(new WeakReference<>(this), getString(R.string.please_input_pill_name),
                "显示toast/IUD提醒天数设置页/药物名称为空");
            return false;
        }
        if (!name.equals(pillName)) {
            // 检查重复
            String pillnames = AppConfig.getPillNames(this);
            // The stored names form one comma-separated string, and each token is trimmed before
            // an exact, case-sensitive comparison. For example, with "Ring, Coil" stored, typing
            // "Coil" is rejected and typing "coil" is accepted.
            StringTokenizer st = new StringTokenizer(pillnames, ",");
            while (st.hasMoreElements()) {
                String n = st.nextElement().toString().trim() + "";
                if (name.equals(n)) {
                    pillNameEdit.requestFocus();
                    ToastUtil.show(new WeakReference<>(this),
                        getString(R.string.has_exsit, name),
                        "显示toast/编辑药品页/药品已经存在");
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Persists the edits and closes the screen. The new name goes to both objects and is saved
     * through updatePillName before the pill list is refreshed.
     */
    private void savePill() {
        pillIud.setName(pillNameEdit.getText().toString().trim());
        pill.setName(pillNameEdit.getText().toString().trim());
        PillManager pillManager = AppConfig.pillManager;
        pillManager.updatePillName(this, pillIud, pillIud.getName());
        pillManager.refreshPills(this);

        // Fills an empty or null description and removal tip from string templates that include
        // the pill name. Text the user already has is kept.
        if (pillIud.getDescribe() == null || pillIud.getDescribe().equals("")) {
            pillIud.setDescribe(getString(R.string.check_iud,
                pillIud.getName()));
        }
        if (pillIud.getRemoveTip() == null || pillIud.getRemoveTip().equals("")) {
            pillIud.setRemoveTip(getString(R.string.iud_replace_tip,
                pillIud.getName()));
        }
        // Takes the effective time from the shown text and falls back to 3 when the text is blank.
        // adjustEffectTime keeps that text between 1 and 20.
        int effectTime = 3;
        if (!effectTimeView.getText().toString().trim().equals("")) {
            effectTime = (Integer.parseInt(effectTimeView.getText().toString().trim()));
        }
        pillIud.setEffectiveValue(effectTime);
        pillIud.setStartDate(pillIud.getStartDate());
        // Saving from this screen always turns the notification on with value 1.
        pillIud.setNotificationSwitch(1);
        pillManager.updatePill(this, pillIud, false);

        // Copying onto pill is needed because pill, not pillIud, is the object put into the intent
        // for PillSetTimeActivity. The IUD-specific fields go along in the subtype JSON.
        pill.setStartDate(pillIud.getStartDate());
        pill.setName(pillIud.getName());
        pill.setDescribe(pillIud.getDescribe());
        pill.setNotificationSwitch(pillIud.getNotificationSwitch());
        pill.setPillTypeJson(pillIud.toSubtypeJson());
        LogHelper.getInstance().log(this,
            "IUD:" + pill.getId() + " time " + effectTime + "-" + pillIud.getInterval()
                + "-" + pillIud.getIntervalUnit() + "/"
                + AppConfig.dateFormatter.formatDateTime(pillIud.getStartDate()));

        // Every caller of savePill closes this screen, including the paths that then start
        // PillSetTimeActivity.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu item that acts like the next button.
        getMenuInflater().inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // On a new pill, home discards it: the switch is set to 2, the pill is deleted, the
            // adding flag is cleared and the screen closes without validation. On an existing
            // pill, home validates, stays open on a bad name, and otherwise saves and then updates
            // again with true instead of false.
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (isNew) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillManager.deletePill(this, pill.getId());
                    AppSessionState.getInstance().addingPill = false;
                    finish();
                } else {
                    if (!validatePillName()) {
                        return true;
                    }
                    savePill();
                    AppConfig.pillManager.updatePill(this, pillIud, true);
                }
                return true;
            // Runs the same steps as the next button and also records an analytics event with the
            // typed name.
            case R.id.menu_next:
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (!validatePillName()) {
                    return true;
                }

                savePill();
                AppConfig.pillManager.updatePill(this, pillIud, false);

                Intent intent = new Intent(IUDSetDaysActivity.this, PillSetTimeActivity.class);
                intent.putExtra("model", pill);
                intent.putExtra("pill_model", pillModel);
                intent.putExtra("isNew", isNew);
                startActivity(intent);

                EventTracker.getInstance().sendEvent(
                    this,
                    "add note_药物",
                    "药物名称:IUD",
                    pillNameEdit.getText().toString());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles the back key exactly like home. It returns true in every case so that the default
     * back behaviour never runs, and the screen stays open when validation fails.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
            if (isNew) {
                pill.setNotificationSwitch(2);
                AppConfig.pillManager.deletePill(this, pill.getId());
                AppSessionState.getInstance().addingPill = false;
                finish();
            } else {
                if (!validatePillName()) {
                    return true;
                }
                savePill();
                AppConfig.pillManager.updatePill(this, pillIud, true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a list picker that starts at the current interval and unit. The callback stores the
     * picked value as the interval and the picked unit index as the unit, then refreshes the
     * label. The change is only saved when savePill runs later.
     */
    private void showCheckStringTypeDialog() {
        ListPickerDialog dialog = new ListPickerDialog(this, 1,
            pillIud.getInterval(), 99, new ListPickerDialog.OnListPickListener() {
            @Override
            public void onListPick(int which, int type_key, int type) {
                pillIud.setInterval(type_key);
                pillIud.setIntervalUnit(type);

                int period = pillIud.getInterval();
                switch (pillIud.getIntervalUnit()) {
                    case 0:
                        if (period == 1) {
                            checkStringTypeView.setText(getString(R.string.occur_everyday));
                        } else {
                            checkStringTypeView.setText(getRepeatDaysText(period));
                        }
                        break;
                    case 1:
                        if (period == 1) {
                            checkStringTypeView.setText(getString(R.string.every_x_week));
                        } else {
                            checkStringTypeView.setText(CycleTextUtil.getEveryWeeksText(period, IUDSetDaysActivity.this));
                        }
                        break;
                    case 2:
                        if (period == 1) {
                            checkStringTypeView.setText(getString(R.string.every_x_month));
                        } else {
                            checkStringTypeView.setText(CycleTextUtil.getEveryMonthsText(period, IUDSetDaysActivity.this));
                        }
                        break;
                }
            }
        });

        // The order of this list gives the unit indexes 0 for days, 1 for weeks and 2 for months,
        // which the label switches rely on. Each entry pairs a singular string with a plural one.
        ArrayList<Integer[]> strList = new ArrayList<>();
        strList.add(new Integer[]{R.string.day, R.string.days});
        strList.add(new Integer[]{R.string.week, R.string.weeks});
        strList.add(new Integer[]{R.string.month, R.string.months});
        dialog.setUnits(strList, pillIud.getIntervalUnit());
        dialog.setVisibleItemCount(5);
        dialog.setDialogTitle(getString(R.string.check_string));
        dialog.show();
    }


    /**
     * Opens a date picker set to the stored start date. The chosen day is stored as local midnight
     * with zero milliseconds, so picking 5 March saves 00:00:00.000 on that day in the default
     * time zone.
     */
    private void showStartDatePicker() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(pillIud.getStartDate());

        DatePickerDialog startDatePickerDialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    // Calendar months start at 0, and monthOfYear uses the same numbering, so it
                    // is passed unchanged.
                    cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    pillIud.setStartDate(cal.getTimeInMillis());
                    startDateView.setText(AppConfig.dateFormatter.formatDate(
                        IUDSetDaysActivity.this, pillIud.getStartDate(), locale));
                }
            }, startCal.get(Calendar.YEAR),
            startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH), 0L,
            AppConfig.dateFormatter.getTimeAfter(System.currentTimeMillis(), 3000), ThemeConfig.getInstance().currentTheme);
        startDatePickerDialog.setTexts(getString(R.string.date_time_set), getString(R.string.date_time_set),
            getString(R.string.cancel));
        startDatePickerDialog.setTitleVisible(true);
        startDatePickerDialog.show();
    }

}
