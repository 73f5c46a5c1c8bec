/*
 * Edits one pill record of ring type: its name, the number of days in use and on break, and the
 * start date. It then saves the record and can move on to the reminder-time screen. onCreate picks
 * a layout, then calls findView, initData and initView in that order. initData writes into the
 * views that findView looked up, and initView reads the vRing that initData builds. The Pill from
 * the "model" extra is wrapped in vRing, and the edits collect there. savePill copies them back
 * onto pill, and pill is what gets passed to PillSetTimeActivity. Back and home delete a new pill
 * but save an existing one.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dralavia.periodcalendar.pill.PillVRing;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;
import ne.DateFormatter;

import qe.DatePickerDialog;

import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.CycleTextUtil;
import rf.ThemeConfig;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

public class VRingSetDaysActivity extends BaseSettingActivity {
    private DateFormatter dateFormatter;
    private EditText pillNameEdit;
    private TextView continueDaysEdit, continueDaysUnit, breakDaysEdit, breakDaysUnit, breakDaysTip;
    private TextView startDateView;
    private Button continueDaysUp, continueDaysDown, breakDaysUp, breakDaysDown;
    private Button nextButton;
    private RelativeLayout notificationStateLayout;
    private CheckBox closeBox;
    /**
     * Read from the "pill_model" extra, with 0 as the default. Only the value 1 shows the
     * notification-state row, and the value is passed on unchanged to the next screen.
     */
    private int pillModel;
    /**
     * Decides whether back or home deletes the pill (true) or validates and saves it (false).
     */
    private boolean isNew;
    private long pillId;
    private Pill pill;
    private PillVRing vRing;
    /**
     * Start date in milliseconds. initData sets it from vRing, and the date picker replaces it
     * with local midnight of the chosen day.
     */
    private long startMillis;
    /**
     * Passed to adjustDays as the type, so that it knows which unit label to refresh.
     */
    private final int continueType = 0;
    private final int breakType = 1;
    /**
     * The trimmed name on entry, so that validateName does not reject a pill for keeping its own
     * name.
     */
    private String originalName = "";

    /**
     * Steps a day count by one. Blank text counts as 1, so a blank field stepped up shows 2. From
     * "21", up gives 22. From "1", down gives 0, which is clamped back to 1.
     */
    private void adjustDays(TextView textView, boolean up, int type) {
        try {
            String temp = "" + textView.getText();
            if (temp.equals("")) {
                temp = "1";
            }
            int day = Integer.parseInt(temp);
            if (up) {
                day++;
            } else {
                day--;
            }
            if (day < 1) {
                day = 1;
            }
            // Only the unit label that matches type is refreshed. Any other type value changes
            // just the number.
            if (type == continueType) {
                continueDaysUnit.setText(CycleTextUtil.getDayUnit(day, this));
            } else if (type == breakType) {
                breakDaysUnit.setText(CycleTextUtil.getDayUnit(day, this));
            }
            textView.setText("" + day);
        } catch (NumberFormatException e) {
            textView.setText("1");
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Returns true when the trimmed name is not empty and, if it differs from originalName,
     * matches no trimmed entry in the comma-separated list from AppConfig.getPillNames. For
     * example, with the list "A, B", typing "B" is rejected unless originalName is "B". On failure
     * it focuses the field and shows a toast.
     */
    private boolean validateName() {
        String name = "" + pillNameEdit.getText().toString().trim();
        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastUtil.show(new WeakReference<>(this), getString(R.string.please_input_pill_name), "显示toast/避孕环提醒天数设置页/药物名称为空");
            return false;
        }
        if (!name.equals(originalName)) {
            String pillNames = AppConfig.getPillNames(this);
            StringTokenizer st = new StringTokenizer(pillNames, ",");
            while (st.hasMoreElements()) {
                String itemName = "" + st.nextElement().toString().trim();
                if (name.equals(itemName)) {
                    pillNameEdit.requestFocus();
                    ToastUtil.show(new WeakReference<>(this), getString(R.string.has_exsit, name), "显示toast/编辑药品页/药品已经存在");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the trimmed name through pillStore and reloads the pills. It fills in a default
     * insert text and a default remove text, each built from the name, where these are null or
     * empty. A blank day field falls back to 21 in use or 7 on break. The method forces the
     * notification switch to 1 and mirrors name, start date, switch and subtype JSON onto pill. It
     * then calls finish(), which does not stop the caller, so callers still run saveVRing
     * afterwards.
     */
    private void savePill() {
        vRing.setName(pillNameEdit.getText().toString().trim());
        AppConfig.pillStore.updatePill(this, vRing, vRing.getName());
        AppConfig.pillStore.reloadPills(this);
        if (vRing.getDescribe() == null || vRing.getDescribe().equals("")) {
            vRing.setDescribe(getString(R.string.v_rings_please_insert_your_ring, vRing.getName()));
        }
        if (vRing.getRemoveTip() == null || vRing.getRemoveTip().equals("")) {
            vRing.setRemoveTip(getString(R.string.v_rings_please_remove_your_ring, vRing.getName()));
        }
        int continueDays = 21;
        int breakDays = 7;
        if (!continueDaysEdit.getText().toString().trim().equals("")) {
            continueDays = Integer.parseInt(continueDaysEdit.getText().toString().trim());
        }
        if (!breakDaysEdit.getText().toString().trim().equals("")) {
            breakDays = Integer.parseInt(breakDaysEdit.getText().toString().trim());
        }
        vRing.setContinueDays(continueDays);
        vRing.setBreakDays(breakDays);
        Log.e("start_date", startMillis + "...");
        vRing.setStartDate(startMillis);
        vRing.setNotificationSwitch(1);
        pill.setName(vRing.getName());
        pill.setStartDate(vRing.getStartDate());
        pill.setNotificationSwitch(vRing.getNotificationSwitch());
        // pill keeps the ring-specific values only as the JSON that vRing builds here, and that
        // JSON is what reaches the next screen through the "model" extra.
        pill.setPillTypeJson(vRing.toSubtypeJson());
        LogHelper.getInstance().log(this, "避孕环:" + pill.getId() + " " + breakDays + "-" + continueDays + " " + AppConfig.dateFormatter.toDateString(pill.getStartDate()));
        EventTracker.getInstance().logEvent(this, TAG, "" + pill.getName(), "continue:" + continueDays + " break:" + breakDays);

        finish();
    }

    /**
     * Opens on the date in startMillis. The lower bound passed is 0L, and the upper bound comes
     * from AppConfig.dateFormatter.addDays applied to the current time with 3000.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(startMillis);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, as DatePicker reports them. Setting the time to
                // 0:00:00.000 in the default time zone makes the stored start the beginning of the
                // chosen day.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startMillis = calendar.getTimeInMillis();
                startDateView.setText(dateFormatter.formatDate(VRingSetDaysActivity.this, startMillis, locale));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0L,
                AppConfig.dateFormatter.addDays(System.currentTimeMillis(), 3000),
                ThemeConfig.getInstance().theme);
        datePickerDialog.setTexts(getString(R.string.date_time_set), getString(R.string.date_time_set), getString(R.string.cancel));
        datePickerDialog.setShowTitle(true);
        datePickerDialog.show();
    }


    @Override
    public void setTAG() {
        // TAG is used as the event category in savePill's logEvent call.
        TAG = "\u907f\u5b55\u73af\u8bbe\u7f6e";
    }

    @Override
    public void findView() {
        notificationStateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeBox = (CheckBox) findViewById(R.id.close);
        pillNameEdit = (EditText) findViewById(R.id.pill_name);
        continueDaysEdit = (TextView) findViewById(R.id.continue_days_edit);
        continueDaysUnit = (TextView) findViewById(R.id.continue_days_unit);
        continueDaysUp = (Button) findViewById(R.id.continue_days_up);
        continueDaysDown = (Button) findViewById(R.id.continue_days_down);
        breakDaysTip = (TextView) findViewById(R.id.break_days_tip);
        breakDaysEdit = (TextView) findViewById(R.id.break_days_edit);
        breakDaysUnit = (TextView) findViewById(R.id.break_days_unit);
        breakDaysUp = (Button) findViewById(R.id.break_days_up);
        breakDaysDown = (Button) findViewById(R.id.break_days_down);
        startDateView = (TextView) findViewById(R.id.start_date);
        nextButton = (Button) findViewById(R.id.next);
    }

    @Override
    public void initData() {
        // The caller must put a Pill with a non-null name into the "model" extra. This method
        // dereferences both without a check.
        dateFormatter = AppConfig.dateFormatter;
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        pillModel = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        originalName = pill.getName().trim();
        pillId = pill.getId();
        vRing = new PillVRing(pill);
        int continueDays = vRing.getContinueDays();
        continueDaysEdit.setText(String.valueOf(continueDays));
        continueDaysUnit.setText(CycleTextUtil.getDayUnit(continueDays, this));

        // Outside Korean, the tip joins the break tip with the remove tip, lowercased and in
        // parentheses. Korean shows only the lowercased remove tip.
        if (!locale.getLanguage().equals("ko")) {
            breakDaysTip.setText(getString(R.string.break_days_tip) + " (" + getString(R.string.v_rings_remove_tip).toLowerCase(locale) + ")");
        } else {
            breakDaysTip.setText(getString(R.string.v_rings_remove_tip).toLowerCase(locale));
        }
        int breakDays = vRing.getBreakDays();
        breakDaysEdit.setText(String.valueOf(breakDays));
        breakDaysUnit.setText(CycleTextUtil.getDayUnit(breakDays, this));
        startMillis = vRing.getStartDate();
        startDateView.setText(dateFormatter.formatDate(this, startMillis, locale));
    }

    @Override
    public void initView() {
        // Korean titles use a fixed Korean suffix instead of R.string.alert. The text watcher
        // below always uses R.string.alert, even in Korean.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            this.setTitle(vRing.getName() + " " + getString(R.string.alert));
        } else {
            this.setTitle(vRing.getName() + " 알림 설정");
        }


        pillNameEdit.setText(vRing.getName());
        // Puts the cursor after the name, at the length of the trimmed text.
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());
        notificationStateLayout.setVisibility(View.GONE);
        if (pillModel == 1) {
            notificationStateLayout.setVisibility(View.VISIBLE);
        }
        // The box starts checked. One tap turns the reminder off, which this screen cannot undo.
        closeBox.setChecked(true);
        closeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeBox.setChecked(false);
                // State 0 is stored for the pill. The reminder key is pillId plus 20000000, as a
                // string, so id 5 gives "20000005". The screen then closes without saving the
                // other edits.
                AppConfig.pillStore.setPillState(VRingSetDaysActivity.this, pill, 0);
                // Cancel the pending reminder of this pill
                ReminderManager.getInstance().cancel(VRingSetDaysActivity.this, String.valueOf(pillId + 20000000L));
                finish();
            }
        });
        pillNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the title in step with the name on every keystroke, including while it is
                // empty or a duplicate.
                setTitle(s + " " + getString(R.string.alert));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        continueDaysUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjustDays(continueDaysEdit, true, continueType);
            }
        });
        continueDaysDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjustDays(continueDaysEdit, false, continueType);
            }
        });
        breakDaysUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjustDays(breakDaysEdit, true, breakType);
            }
        });
        breakDaysDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjustDays(breakDaysEdit, false, breakType);
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so the toast and the next screen are
                // not covered by it.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (validateName()) {
                    savePill();
                    // false here, but true on back and home. Only the flag differs between moving
                    // forward and leaving.
                    AppConfig.pillStore.saveVRing(VRingSetDaysActivity.this, vRing, false);
                    Intent intent = new Intent(VRingSetDaysActivity.this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An RTL locale gets its own mirrored layout. Both layouts must contain every view id that
        // findView looks up.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_v_ring_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_v_ring_set_days);
        }
        // The order matters: views first, then data that fills them, then listeners that read
        // vRing.
        findView();
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.next, menu);
        // Adds the "next" item, which onOptionsItemSelected handles as menu_next.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
            // A new pill is abandoned. Its switch is set to 2, it is deleted from pillStore, and
            // the session's pillAdding flag is cleared before the screen closes.
            if (isNew) {
                pill.setNotificationSwitch(2);
                AppConfig.pillStore.deletePill(this, pill.getId());
                AppSessionState.getInstance().pillAdding = false;
                finish();
            } else {
                // An existing pill is saved with flag true, and savePill closes the screen. If the
                // name is invalid, nothing is saved and the screen stays open.
                if (validateName()) {
                    savePill();
                    AppConfig.pillStore.saveVRing(this, vRing, true);
                }
            }
            // Returning true consumes back, so the default finish does not run. Closing depends on
            // the branches above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the action-bar home button the same way onKeyDown handles back.
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (isNew) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillStore.deletePill(this, pill.getId());
                    AppSessionState.getInstance().pillAdding = false;
                    finish();
                } else {
                    if (validateName()) {
                        savePill();
                        AppConfig.pillStore.saveVRing(this, vRing, true);
                    }
                }
                return true;

            // Works like nextButton, and also logs an event with the current name field.
            case R.id.menu_next:
                imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (validateName()) {
                    savePill();
                    AppConfig.pillStore.saveVRing(this, vRing, false);
                    Intent intent = new Intent(this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                    EventTracker.getInstance().logEvent(this, "add note_药物", "药物名称:VRing", pillNameEdit.getText().toString());
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
