/*
 * Sets up a reminder for an implant-type pill. The Pill from the intent is copied into a
 * PillImplant, and the user edits its name, start date and an effective value kept between 1 and
 * 20. Results are written through AppConfig.pillManager. onCreate must run findView, initData and
 * initView in that order, because initView reads data that initData loads into views that findView
 * bound. Next either validates, saves and opens PillSetTimeActivity. Back either deletes a new
 * pill or saves an existing one, and implantPill holds the edits while pill is kept in step so it
 * can be forwarded.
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
import com.dralavia.periodcalendar.pill.PillImplant;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;

import qe.DateSelectDialog;

import rf.CycleTextUtil;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.ThemeConfig;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

public class ImplantSetDaysActivity extends BaseSettingActivity {

    private EditText pillNameEdit;
    private TextView startDateView;
    private TextView effectTimeView;
    private TextView effectTimeUnitView;
    private Button effectTimeUpButton;
    private Button effectTimeDownButton;
    private Button nextButton;
    private CheckBox closeCheckBox;
    private RelativeLayout notificationStateLayout;
    /**
     * Trimmed name the pill had on arrival; checkPillName skips the duplicate check while the
     * input still equals it.
     */
    private String pillName = "";
    /**
     * Pill read from the "model" extra; savePill copies the edited fields back into it before it
     * is passed to the next screen.
     */
    private Pill pill;
    /**
     * Working copy built from pill; the date picker and savePill write into it, and it is what
     * pillManager stores.
     */
    private PillImplant implantPill;
    /**
     * Captured once in initData; used to build the reminder key cancelled when the close box is
     * clicked.
     */
    private long pillId;
    /**
     * From the "isNew" extra; decides whether back and home delete the pill or save it.
     */
    private boolean isNewPill;
    /**
     * From the "pill_model" extra; only the value 1 shows the notification state row, and it is
     * forwarded unchanged.
     */
    private int pillModel;


    /**
     * Steps the number in tv by one and clamps it to 1..20. Empty text counts as 3, so an empty
     * field with isAdd gives 4. Text that is not a number resets to "3" and is reported, leaving
     * the unit label as it was.
     */
    private void changeEffectTime(TextView tv, boolean isAdd) {
        try {
            String str = tv.getText() + "";

            if (str.equals("")) {
                str = "3";
            }

            int day = Integer.parseInt(str);

            if (isAdd) {
                day++;
            } else {
                day--;
            }

            // Clamp on both ends, e.g. "20" plus one gives 21, stored back as 20, and "1" minus
            // one stays 1.
            if (day < 1) {
                day = 1;
            }
            if (day > 20) {
                day = 20;
            }
            // The unit label is refreshed from the clamped count so label and number always agree.
            effectTimeUnitView.setText(CycleTextUtil.getUnitText(day, this));
            tv.setText(day + "");
        } catch (NumberFormatException e) {
            tv.setText("3");
            ErrorReporter.getInstance().report(this, e);
        }
    }


    /**
     * Returns false, focuses the field and shows a toast when the trimmed name is empty or equals
     * another stored pill name; otherwise true.
     */
    private boolean checkPillName() {
        String name = pillNameEdit.getText().toString().trim() + "";
        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastUtil
                    .showToast(new WeakReference<>(this),
                            getString(R.string.please_input_pill_name), "显示toast/IUD提醒天数设置页/药物名称为空");
            return false;
        }

        // An unchanged name skips this loop, so editing an existing pill never clashes with its
        // own stored entry.
        if (!name.equals(pillName)) {
            String names = AppConfig.getPillNames(this);

            // Stored names are one comma-separated string; each token is trimmed and compared
            // case-sensitively, so with "A, B" stored the input "B" is rejected but "b" passes.
            StringTokenizer strToken = new StringTokenizer(names, ",");
            while (strToken.hasMoreElements()) {
                String n = strToken.nextElement().toString().trim() + "";
                if (name.equals(n)) {
                    pillNameEdit.requestFocus();
                    ToastUtil.showToast(new WeakReference<>(this),
                            getString(R.string.has_exsit, name),
                            "显示toast/编辑药品页/药品已经存在");
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Writes the trimmed name to both objects, inserts and refreshes the pill list, and fills a
     * default note that names the pill when none exists. It then parses the effective value (3
     * when the view is empty), turns notifications on with 1, updates the store, mirrors the
     * fields into pill, logs, and finishes this screen.
     */
    private void savePill() {
        implantPill.setName(pillNameEdit.getText().toString().trim());

        pill.setName(pillNameEdit.getText().toString().trim());
        AppConfig.pillManager.insertPill(this, implantPill, implantPill.getName());
        AppConfig.pillManager.refreshPills(this);

        // Runs after the name is set, so the default note carries the name just entered.
        if (implantPill.getNote() == null || implantPill.getNote().equals("")) {
            implantPill.setNote(getString(R.string.iud_replace_tip, implantPill.getName()));
        }

        int time = 3;

        if (!effectTimeView.getText().toString().trim().equals("")) {
            time = Integer.parseInt(effectTimeView.getText().toString().trim());
        }

        implantPill.setEffectiveValue(time);
        implantPill.setStartDate(implantPill
                .getStartDate());
        implantPill.setNotificationSwitch(1);

        AppConfig.pillManager.updatePill(this, implantPill, false);

        // Keeps pill in step with implantPill so callers that put pill into an intent pass the
        // edited values.
        pill.setStartDate(implantPill.getStartDate());
        pill.setName(implantPill.getName());
        pill.setNote(implantPill.getNote());
        pill.setNotificationSwitch(implantPill.getNotificationSwitch());
        pill.setRepeatDays(implantPill.getRepeatDays());
        LogHelper.getInstance().log(
                this,
                "IUD:" + pill.getId() + " time " + time + "/"
                        + AppConfig.dateFormatter
                        .formatTime(implantPill.getStartDate()));

        this.finish();
    }

    /**
     * Opens the date dialog preset to the current start date; a chosen day replaces the start date
     * and refreshes its label.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(implantPill.getStartDate());

        DateSelectDialog dpd = new DateSelectDialog(this,
                new DateSelectDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(DatePicker view, int year, int monthOfYear,
                                               int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // Calendar.getInstance carries the current clock time; hour, minute,
                        // second and then milliseconds are zeroed so the start date is local
                        // midnight.
                        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        implantPill.setStartDate(c.getTimeInMillis());

                        startDateView.setText(AppConfig.dateFormatter.formatDate(ImplantSetDaysActivity.this, implantPill
                                .getStartDate(), locale));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), 0L, AppConfig.dateFormatter.getDateOffset(System.currentTimeMillis(), 3000), ThemeConfig.getInstance().themeId);

        // The same string serves as title and confirm label.
        dpd.setTitleAndButtons(getString(R.string.date_time_set),
                getString(R.string.date_time_set),
                getString(R.string.cancel));
        dpd.setCancelableOnTouchOutside(true);
        dpd.show();
    }


    @Override
    public void setTAG() {
        TAG = "IUD提醒date设置";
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

        nextButton = (Button) findViewById(R.id.next);
    }

    /**
     * Reads the launch extras; the "model" extra must be present, since its name is read without a
     * null check.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        isNewPill = intent.getBooleanExtra("isNew", false);
        pillModel = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        pillName = pill.getName().trim();

        pillId = pill.getId();

        implantPill = new PillImplant(pill);
    }

    @Override
    public void initView() {

        // Korean gets a fixed title text; every other language joins the name with the alert
        // string.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            setTitle(pill.getName() + " " + getString(R.string.alert));
        } else {
            setTitle(pill.getName() + " 알림 설정");
        }
        pillNameEdit.setText(pill.getName());

        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());

        pillNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // After any edit the title is rebuilt from the typed text and the alert string,
                // for every language.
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
        // Hidden first, then shown only for pillModel 1.
        notificationStateLayout.setVisibility(View.GONE);

        if (pillModel == 1){
            notificationStateLayout.setVisibility(View.VISIBLE);
        }else {
            notificationStateLayout.setVisibility(View.GONE);
        }
        // Starts checked. Any click unchecks it, sets the pill status to 0, cancels the reminder
        // keyed by pillId plus 20000000 as text (pillId 5 gives "20000005") and closes the screen.
        closeCheckBox.setChecked(true);
        closeCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeCheckBox.setChecked(false);
                AppConfig.pillManager.setPillStatus(ImplantSetDaysActivity.this, pill, 0);
                ReminderManager.getInstance().cancelReminder(
                        ImplantSetDaysActivity.this, String.valueOf(pillId + 20000000));
                finish();
            }
        });

        // Number and unit label both start from the value stored in implantPill.
        effectTimeView.setText(implantPill.getEffectiveValue() + "");
        effectTimeUnitView.setText(CycleTextUtil.getUnitText(implantPill.getEffectiveValue(), this));

        effectTimeUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeEffectTime(effectTimeView, true);
            }
        });
        effectTimeDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeEffectTime(effectTimeView, false);
            }
        });

        startDateView.setText(AppConfig.dateFormatter.formatDate(this, implantPill
                .getStartDate(), locale));
        startDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Hides the keyboard, then only on a valid name saves, updates again and opens
        // PillSetTimeActivity with the pill, model and new flag.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);

                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.updatePill(ImplantSetDaysActivity.this, implantPill, false);
                    Intent intent = new Intent(ImplantSetDaysActivity.this,
                            PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNewPill);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Back is always consumed. A new pill gets switch 2, is deleted, clears the session reminder
     * flag and closes. An existing pill is saved only if its name passes; otherwise the toast
     * shows and the screen stays open. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);

            if (isNewPill) {
                pill.setNotificationSwitch(2);
                AppConfig.pillManager.deletePill(this, pill.getId());
                AppSessionState.getInstance().pillReminderEnabled = false;
                finish();
            } else {
                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.updatePill(this, implantPill, true);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right-to-left locales get a mirrored layout; both must hold the same view ids that
        // findView looks up.
        if (AppConfig.isRtlLocale(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_implant_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_implant_set_days);
        }

        findView();
        initData();
        initView();
    }


    /**
     * Inflates the menu that supplies the next item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The next item repeats the next button's steps and also tracks an event with the typed name.
     * Home repeats the back-key handling, and both cases return true. Any other item goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_next: {
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);

                if (checkPillName()) {
                    savePill();
                    AppConfig.pillManager.updatePill(ImplantSetDaysActivity.this, implantPill, false);
                    Intent intent = new Intent(ImplantSetDaysActivity.this,
                            PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNewPill);
                    startActivity(intent);
                    EventTracker.getInstance().trackEvent(this, "add note_药物", "药物名称:IMPLANT", pillNameEdit.getText().toString());
                }

                return true;
            }
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);

                if (isNewPill) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillManager.deletePill(this, pill.getId());
                    AppSessionState.getInstance().pillReminderEnabled = false;
                    finish();
                } else {
                    if (checkPillName()) {
                        savePill();
                        AppConfig.pillManager.updatePill(this, implantPill, true);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
