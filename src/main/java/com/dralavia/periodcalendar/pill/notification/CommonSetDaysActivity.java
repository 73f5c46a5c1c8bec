/*
 * Edits a common pill's name, start date and duration, where the duration is either open-ended or
 * a fixed number of days. It then hands off to PillSetTimeActivity. onCreate picks the layout and
 * then calls findView, initData and initView in that order, because initView needs both the views
 * and the pill from the intent. The duration lives only in pillCommon as an end-repeat date in
 * millis, with 0 meaning no end. The day count on screen is always derived from the start date and
 * that end date. savePill copies pillCommon back into pill, persists it and finishes the screen.
 * The next, home and back actions each wrap savePill with their own reminder saving or deletion.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.dralavia.periodcalendar.pill.PillCommon;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;

import qe.DatePickerDialog;

import util.ToastUtil;
import rf.ThemeConfig;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.CycleTextUtil;

import ue.LogHelper;

import xe.ReminderManager;

/**
 * 普通药物提醒的名称与天数设置界面
 */
public class CommonSetDaysActivity extends BaseSettingActivity {
    /**
     * Taken from the pill in initData. The close checkbox adds 20000000 to it and turns the result
     * into a string to form the reminder key it cancels.
     */
    private long pillId;
    private Pill pill;
    private PillCommon pillCommon;
    /**
     * Read from the "pill_model" extra. Only the value 1 shows the notification-state row.
     */
    private int pillModel;
    /**
     * When true, leaving through back or home deletes the pill instead of saving it.
     */
    private boolean isNew;
    /**
     * Holds the trimmed name the pill had on entry, so checkPillName can skip the duplicate search
     * when the name is unchanged.
     */
    private String pillName = "";
    private RelativeLayout notificationStateLayout;
    private CheckBox closeCheckBox;
    private EditText pillNameEdit;
    private RelativeLayout foreverLayout;
    private CheckBox switchCheckBox;
    private RelativeLayout durationLayout;
    private TextView durationText;
    private TextView durationUnitText;
    private Button durationUpButton;
    private Button durationDownButton;
    private TextView startDateText;
    private Button nextButton;

    @Override
    public void setTAG() {
        TAG = "普通药物设置界面";

    }

    @Override
    public void findView() {
        notificationStateLayout = findViewById(R.id.notification_state_layout);
        closeCheckBox = findViewById(R.id.close);
        pillNameEdit = findViewById(R.id.pill_name);
        foreverLayout = findViewById(R.id.forever_layout);
        switchCheckBox = findViewById(R.id.bt_switch);
        durationLayout = findViewById(R.id.duration_layout);
        durationText = findViewById(R.id.duration);
        durationUnitText = findViewById(R.id.duration_unit);
        durationUpButton = findViewById(R.id.duration_up);
        durationDownButton = findViewById(R.id.duration_down);
        startDateText = findViewById(R.id.start_date);
        nextButton = findViewById(R.id.next);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        pillModel = intent.getIntExtra("pill_model", 0);
        // The "model" extra must hold a Pill, since getName is called on it directly. pillCommon
        // is built from the same pill, and savePill later copies its values back into pill.
        pill = (Pill) intent.getSerializableExtra("model");
        pillName = pill.getName().trim();
        pillId = pill.getId();
        pillCommon = new PillCommon(pill);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right-to-left locales get a mirrored layout, but findView expects the same view ids in
        // both layouts.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_common_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_common_set_days);
        }
        findView();
        initData();
        initView();
    }

    @Override
    public void initView() {
        // Non-Korean languages get the name plus the alert string, while Korean uses a fixed
        // Korean suffix. The text watcher below always uses the alert string once the user edits
        // the name.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            setTitle(pill.getName() + " " + getString(R.string.alert));
        } else {
            setTitle(pill.getName() + " 알림 설정");
        }

        pillNameEdit.setText(pill.getName());
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());
        pillNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                setTitle(cs + " " + getString(R.string.alert));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        notificationStateLayout.setVisibility(View.GONE);

        // Setting the row to GONE first is then overridden here: the row is visible only for pill
        // model 1.
        if (pillModel == 1) {
            notificationStateLayout.setVisibility(View.VISIBLE);
        } else {
            notificationStateLayout.setVisibility(View.GONE);
        }
        // The box starts checked. Tapping it unchecks it, sets the pill's state to 0, cancels its
        // reminder and closes the screen without saving any edits made here.
        closeCheckBox.setChecked(true);
        closeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCheckBox.setChecked(false);
                AppConfig.pillManager.setPillState(CommonSetDaysActivity.this, pill, 0);
                ReminderManager.getInstance().cancel(CommonSetDaysActivity.this, String.valueOf(pillId + 20000000L));
                finish();
            }
        });

        // Turning "forever" off gives a default of 7 days by setting the end to the start plus 6
        // days; for example, a 1 March start gives a 7 March end. Turning it on sets the end to 0.
        // refreshDuration then rebuilds the checkbox and the duration row from pillCommon.
        foreverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchCheckBox.isChecked()) {
                    switchCheckBox.setChecked(false);
                    pillCommon.setEndRepeat(AppConfig.dateUtil.addDays(pillCommon.getStartDate(), 6));
                } else {
                    switchCheckBox.setChecked(true);
                    pillCommon.setEndRepeat(0);
                }
                refreshDuration();
            }
        });

        refreshDuration();
        // Both buttons read the current count from pillCommon's dates, not from the text view, so
        // the dates and the text cannot drift apart.
        durationUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDuration(getDurationDays(), true);
            }
        });
        durationDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDuration(getDurationDays(), false);
            }
        });

        startDateText.setText(AppConfig.dateUtil.formatDisplayDate(CommonSetDaysActivity.this, pillCommon.getStartDate(), locale));
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // savePill finishes this screen before the reminder is saved and the time screen
                // opens. The next screen receives the same "model", "pill_model" and "isNew"
                // extras, with pill already updated by savePill.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.saveReminder(CommonSetDaysActivity.this, pillCommon, false);
                    Intent intent = new Intent(CommonSetDaysActivity.this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Steps the count by one and clamps it to 1..365, then stores the end date inclusively as the
     * start plus duration minus 1. For example, pressing down at 1 stays at 1 with the end equal
     * to the start, and pressing up at 365 stays at 365.
     */
    private void changeDuration(int duration, boolean add) {
        if (add) {
            duration += 1;
        } else {
            duration -= 1;
        }
        if (duration < 1) {
            duration = 1;
        }
        if (duration > 365) {
            duration = 365;
        }

        pillCommon.setEndRepeat(AppConfig.dateUtil.addDays(pillCommon.getStartDate(), duration - 1));

        durationText.setText(String.valueOf(duration));
        durationUnitText.setText(CycleTextUtil.getDayUnit(duration, this));
    }

    /**
     * Returns 0 for open-ended. Otherwise it counts inclusively, as the inverse of changeDuration:
     * if daysBetween gives 6 from a 1 March start to a 7 March end, the result is 7.
     */
    private int getDurationDays() {
        long repeatEnd = pillCommon.getEndRepeat();
        if (repeatEnd == 0) {
            return 0;
        }
        long startDate = pillCommon.getStartDate();
        return AppConfig.dateUtil.daysBetween(startDate, repeatEnd) + 1;
    }

    /**
     * A count of 0 checks "forever" and hides the row. Any other count unchecks it, shows the row
     * and writes the number with its day unit.
     */
    private void refreshDuration() {
        int days = getDurationDays();
        if (days == 0) {
            switchCheckBox.setChecked(true);
            durationLayout.setVisibility(View.GONE);
        } else {
            switchCheckBox.setChecked(false);
            durationLayout.setVisibility(View.VISIBLE);
            durationText.setText(String.valueOf(days));
            durationUnitText.setText(CycleTextUtil.getDayUnit(days, this));
        }
    }

    /**
     * An empty name shows a toast and fails. A changed name is compared with each trimmed entry of
     * the comma-separated name list, using an exact, case-sensitive match. An unchanged name
     * passes without the lookup, so an existing pill never collides with itself.
     */
    private boolean checkPillName() {
        String name = "" + pillNameEdit.getText().toString().trim();

        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastUtil.show(new WeakReference<>(this), getString(R.string.please_input_pill_name), "显示toast/IUD提醒天数设置页/药物名称为空");
            return false;
        }

        if (!name.equals(pillName)) {
            String pillString = AppConfig.getPillNames(this);
            StringTokenizer st = new StringTokenizer(pillString, ",");
            while (st.hasMoreElements()) {
                String s = "" + st.nextElement().toString().trim();
                if (name.equals(s)) {
                    //药品已经存在
                    pillNameEdit.requestFocus();
                    ToastUtil.show(new WeakReference<>(this), getString(R.string.has_exsit, name), "显示toast/编辑药品页/药品已经存在");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The new name is persisted with updatePill and the pill list is reloaded before the
     * description and dates below are computed. Those later values are copied into pill and its
     * JSON string, and callers pass pillCommon on to saveReminder afterwards.
     */
    private void savePill() {
        pillCommon.setName(pillNameEdit.getText().toString().trim());
        pill.setName(pillNameEdit.getText().toString().trim());
        AppConfig.pillManager.updatePill(CommonSetDaysActivity.this, pillCommon, pillCommon.getName());
        AppConfig.pillManager.reloadPills(CommonSetDaysActivity.this);
        // An empty description is replaced with a default text that includes the pill name.
        if (pillCommon.getDescribe() == null || pillCommon.getDescribe().equals("")) {
            pillCommon.setDescribe(getString(R.string.take_common_pill_text, pillCommon.getName()));
        }
        if (switchCheckBox.isChecked()) {
            pillCommon.setEndRepeat(0);
        } else {
            int days;
            // An empty count text falls back to 6 days, which gives an end date 5 days after the
            // start.
            if (durationText.getText().toString().trim().equals("")) {
                days = 6;
            } else {
                days = Integer.parseInt(durationText.getText().toString().trim());
            }
            pillCommon.setEndRepeat(AppConfig.dateUtil.addDays(pillCommon.getStartDate(), days - 1));
        }
        pillCommon.setStartDate(pillCommon.getStartDate());
        pillCommon.setRemindMode(1);
        pill.setStartDate(pillCommon.getStartDate());
        pill.setName(pillCommon.getName());
        pill.setDescribe(pillCommon.getDescribe());
        pill.setRemindMode(pillCommon.getRemindMode());
        pill.setPillTypeJson(pillCommon.toSubtypeJson());
        LogHelper.getInstance().log(this, pill.getId() + "/普通药物/" + AppConfig.dateUtil.formatDate(pillCommon.getStartDate()) + "/" + AppConfig.dateUtil.formatDate(pillCommon.getEndRepeat()));
        // Every caller runs its following saveReminder or startActivity while this screen is
        // already finishing.
        finish();
    }

    /**
     * The picker opens on the current start date and allows dates from millis 0 up to 3000 days
     * after now.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(pillCommon.getStartDate());
        DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                // The picked day is stored at midnight with zero milliseconds, so the start date
                // carries no time of day.
                c.set(year, month, day, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                // The count is read before the start changes so it can be kept. For example, a
                // 7-day duration moved to a 10 March start gets a 16 March end, and an open-ended
                // duration stays at 0.
                int days = getDurationDays();
                pillCommon.setStartDate(c.getTimeInMillis());
                if (days > 0) {
                    pillCommon.setEndRepeat(AppConfig.dateUtil.addDays(pillCommon.getStartDate(), days - 1));
                }
                startDateText.setText(AppConfig.dateUtil.formatDisplayDate(CommonSetDaysActivity.this, pillCommon.getStartDate(), locale));

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DATE), 0L, AppConfig.dateUtil.addDays(System.currentTimeMillis(), 3000), ThemeConfig.getInstance().dialogTheme);
        d.setTexts(getString(R.string.date_time_set), getString(R.string.date_time_set), getString(
                R.string.cancel));
        d.setShowTitle(true);
        d.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The next item repeats the next button's flow and also sends a tracking event with the
     * entered name. Home either deletes a new pill, clearing the session's adding flag, or saves
     * an existing one with the reminder flag set to true. If the name check fails, home keeps the
     * screen open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.saveReminder(CommonSetDaysActivity.this, pillCommon, false);
                    Intent intent = new Intent(CommonSetDaysActivity.this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                    EventTracker.getInstance().sendEvent(CommonSetDaysActivity.this, "add note_药物", "药物名称:NORMAL", pillNameEdit.getText().toString());
                }
                return true;
            case android.R.id.home:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (isNew) {
                    pill.setRemindMode(2);
                    AppConfig.pillManager.deletePill(CommonSetDaysActivity.this, pill.getId());
                    AppSessionState.getInstance().addingPill = false;
                    finish();
                } else {
                    if (checkPillName()) {
                        savePill();
                        AppConfig.pillManager.saveReminder(CommonSetDaysActivity.this, pillCommon, true);
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the home item and returns true, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
            if (isNew) {
                pill.setRemindMode(2);
                AppConfig.pillManager.deletePill(CommonSetDaysActivity.this, pill.getId());
                AppSessionState.getInstance().addingPill = false;
                finish();
            } else {
                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.saveReminder(CommonSetDaysActivity.this, pillCommon, true);
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            if (pill != null) {
                pill.setName(savedInstanceState.getString("name"));
            }
            if (pillCommon != null) {
                pillCommon.setEndRepeat(savedInstanceState.getLong("repeat_end"));
                pillCommon.setStartDate(savedInstanceState.getLong("start_date"));
            }
            initView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("name", pillNameEdit.getText() + "");
        outState.putLong("start_date", pillCommon.getStartDate());
        outState.putLong("repeat_end", pillCommon.getEndRepeat());
        super.onSaveInstanceState(outState);
    }

}
