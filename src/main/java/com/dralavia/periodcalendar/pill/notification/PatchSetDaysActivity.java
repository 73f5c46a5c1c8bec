/*
 * Edits the reminder settings of a pill of type 7 (wrapped in PillPatch) or type 9 (wrapped in
 * PillInjection): its name, a count of break days or of weeks/months, and a start date. The Pill
 * arrives as a serializable intent extra. initData wraps it in the matching model and fills in the
 * count, unit label and date, and initView sets the texts and listeners. The up/down buttons, unit
 * dialog and date picker change on-screen state and startDateTime, which savePill copies into the
 * model and then back onto the pill. Next (button or menu) validates the name, saves with false
 * and opens PillSetTimeActivity; back or home either discards a new pill or saves an existing one
 * with true.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;
import ne.DateFormatter;

import qe.AlertDialogCompat;
import qe.DatePickerDialog;

import rf.CycleTextUtil;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.ThemeConfig;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

/**
 * Most handlers switch on pill.getPillType() with only cases 7 and 9. For any other type the
 * model-specific steps are skipped, and both patchModel and injectionModel stay null.
 */
public class PatchSetDaysActivity extends BaseSettingActivity {

    private RelativeLayout layoutState;
    private CheckBox cbClose;
    private EditText etName;
    private TextView tip1;
    private TextView tip2;
    private TextView tip3;
    private TextView wiki;
    private TextView unit;
    private TextView continueDaysEdit;
    private Button continueDaysUp;
    private Button continueDaysDown;
    private TextView startDate;
    private Button next;
    private DateFormatter dateFormatter;
    /**
     * Set only when the pill type is 7; holds the break-day count and start date until savePill
     * copies them back onto pill.
     */
    private PillPatch patchModel;
    /**
     * Set only when the pill type is 9; its unit (0 for week, 1 for month) drives the unit label
     * and the unit dialog.
     */
    private PillInjection injectionModel;
    private long pillId;
    /**
     * Comes from the "pill_model" extra; a value of 1 shows the notification-state row, and the
     * value is passed on unchanged to PillSetTimeActivity.
     */
    private int model;
    private Pill pill;
    private boolean isNew;
    /**
     * Shared by initData (initial value from the model), the date picker (user choice) and
     * savePill (written into the model), so it always reflects the last chosen date.
     */
    private long startDateTime;
    /**
     * The pill's name trimmed as it was on entry; isPillNameValid skips the duplicate check when
     * the edited name still equals it.
     */
    private String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-to-left layout is picked for RTL locales; both layouts must provide the same
        // view ids, because findView looks them all up.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_patch_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_patch_set_days);
        }
        // findView must run before initData, because initData writes into continueDaysEdit, unit
        // and startDate; initView then relies on pill and the models that initData set.
        findView();
        initData();
        initView();


    }

    @Override
    public void setTAG() {
        // Default tag for tracking; initData replaces it with a type-specific tag once the pill
        // type is known.
        TAG = "避孕贴设置";
    }


    @Override
    public void findView() {
        layoutState = (RelativeLayout) findViewById(R.id.notification_state_layout);
        cbClose = (CheckBox) findViewById(R.id.close);
        etName = (EditText) findViewById(R.id.pill_name);
        tip1 = (TextView) findViewById(R.id.tip1);
        tip2 = (TextView) findViewById(R.id.tip2);
        tip3 = (TextView) findViewById(R.id.tip3);
        wiki = (TextView) findViewById(R.id.wiki);
        unit = (TextView) findViewById(R.id.unit);
        continueDaysEdit = (TextView) findViewById(R.id.continue_days_edit);
        continueDaysUp = (Button) findViewById(R.id.continue_days_up);
        continueDaysDown = (Button) findViewById(R.id.continue_days_down);
        startDate = (TextView) findViewById(R.id.start_date);
        next = (Button) findViewById(R.id.next);
    }

    @Override
    public void initData() {
        dateFormatter = AppConfig.dateFormatter;

        Intent intent = getIntent();
        // A missing "isNew" extra counts as editing an existing pill, and a missing "pill_model"
        // gives 0, which keeps the state row hidden.
        isNew = intent.getBooleanExtra("isNew", false);
        model = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        // Assumes the "model" extra is present and holds a Pill; a null pill would throw here.
        name = pill.getName().trim();
        pillId = pill.getId();
        switch (pill.getPillType()) {
            case 7: // 避孕贴
                TAG = "避孕贴提醒date设置";
                patchModel = new PillPatch(pill);
                // For patches the shown count is the break days, and CycleTextUtil picks the day
                // wording for that count.
                int days = patchModel.getBreakDays();
                continueDaysEdit.setText(String.valueOf(days));
                unit.setText(CycleTextUtil.getContinueDaysText(days, PatchSetDaysActivity.this));
                startDateTime = patchModel.getStartDate();
                startDate.setText(dateFormatter.formatDate(this, startDateTime, locale));
                break;
            case 9: // 避孕针
                TAG = "避孕针提醒date设置";
                injectionModel = new PillInjection(pill);
                // For injections the count always comes from getWeek, even when the stored unit is
                // month.
                int unitCount = injectionModel.getWeek();
                continueDaysEdit.setText(String.valueOf(unitCount));
                // Only injections get a clickable unit label that opens the week/month chooser;
                // initView gives patches a plain background instead.
                unit.setBackgroundResource(R.drawable.btn_unit);
                unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnitDialog();
                    }
                });
                int unitID = injectionModel.getUnit();
                // Unit 0 shows week or weeks and unit 1 shows month or months, plural when the
                // count is above 1; for example, a count of 3 with unit 0 shows the weeks string.
                // Chinese always uses month_unit for months, whatever the count.
                switch (unitID) {
                    case 0:
                        if (unitCount > 1) {
                            unit.setText(getString(R.string.weeks));
                        } else {
                            unit.setText(getString(R.string.week));
                        }
                        break;
                    case 1:
                        if (unitCount > 1) {
                            unit.setText(getString(R.string.months));
                        } else {
                            unit.setText(getString(R.string.month));
                        }
                        if (locale.getLanguage().equals("zh")) {
                            unit.setText(getString(R.string.month_unit));
                        }
                        break;
                }
                startDateTime = injectionModel.getStartDate();
                startDate.setText(dateFormatter.formatDate(this, startDateTime, locale));
                break;
        }
    }

    private void showUnitDialog() {
        EventTracker.getInstance().sendEvent(this, TAG, "unit-dialog", "");
        String language = locale.getLanguage();
        // The list order matches the unit ids (index 0 is week, 1 is month), so getUnit() can be
        // passed directly as the checked item; some languages only swap in the *_unit strings.
        String[] unitList = {getString(R.string.week), getString(R.string.month)};
        AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
        if (language.equals("fr") || language.equals("it") || language.equals("el") || language.equals("bg")) {
            unitList = new String[]{getString(R.string.week_unit), getString(R.string.month)};
        } else if (language.equals("ja")) {
            unitList = new String[]{getString(R.string.week_unit), getString(R.string.month_unit)};
        } else if (language.equals("ko")) {
            unitList = new String[]{getString(R.string.week), getString(R.string.month_unit)};
        }
        builder.setSingleChoiceItems(unitList, injectionModel.getUnit(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        EventTracker.getInstance().sendEvent(PatchSetDaysActivity.this,
                                TAG, "unit-dialog", "week");
                        // Choosing week resets the count to 12 with the plural label; choosing
                        // month resets it to 1 with the singular (or Chinese) label. Any count
                        // entered before is discarded.
                        int days = 12;// 默认12周
                        continueDaysEdit.setText(String.valueOf(days));
                        unit.setText(getString(R.string.weeks));
                        break;
                    case 1:
                        EventTracker.getInstance().sendEvent(PatchSetDaysActivity.this,
                                TAG, "unit-dialog", "month");
                        continueDaysEdit.setText(String.valueOf(1));
                        if (locale.getLanguage().equals("zh")) {
                            unit.setText(getString(R.string.month_unit));
                        } else {
                            unit.setText(getString(R.string.month));
                        }
                        break;
                }
                // The unit is stored on the model at once, but the count reaches the model only
                // when savePill runs.
                injectionModel.setUnit(which);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void initView() {
        // Korean gets a literal title suffix; every other language uses the alert string resource.
        String lang = locale.getLanguage().toLowerCase();
        if (lang.equals("ko")) {
            setTitle(pill.getName() + " " + "알림 설정");
        } else {
            setTitle(pill.getName() + " " + getString(R.string.alert));
        }
        etName.setText(pill.getName());
        // Puts the cursor after the name; the trimmed length is used, so it can fall short of the
        // end when the name has trailing spaces.
        etName.setSelection(etName.getText().toString().trim().length());
        switch (pill.getPillType()) {
            case 7: // 避孕贴
                tip1.setText(getString(R.string.the_patch_tip_1));
                tip2.setText(getString(R.string.break_days_tip));
                tip3.setText(getString(R.string.the_patch_tip_3));
                wiki.setText(getString(R.string.the_patch_wiki));
                unit.setBackgroundResource(R.color.white);
                break;
            case 9: // 避孕针
                tip1.setText(getString(R.string.contraceptive_injection_tip_1));
                tip2.setText(getString(R.string.contraceptive_injection_tip_4));
                tip3.setText(getString(R.string.contraceptive_injection_tip_3));
                wiki.setText(getString(R.string.contraceptive_injection_wiki));
                unit.setBackgroundResource(R.drawable.btn_unit);
                break;
        }

        // Hidden by default and shown only when model is 1.
        layoutState.setVisibility(View.GONE);
        if (model == 1) {
            layoutState.setVisibility(View.VISIBLE);
        }
        // The switch starts on. Any tap turns it off, stops the pill, cancels its notification
        // (whose tag is pillId plus 20000000, as a string) and closes the screen without saving
        // edits.
        cbClose.setChecked(true);
        cbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbClose.setChecked(false);
                AppConfig.pillManager.stopPill(PatchSetDaysActivity.this, pill, 0);
                // 取消通知
                ReminderManager.getInstance().cancelNotification(PatchSetDaysActivity.this,
                        String.valueOf(pillId + 20000000));
                finish();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The title follows the typed name live, always with the alert resource, including
                // for Korean, where initView used a literal.
                setTitle(s + " " + getString(R.string.alert));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        continueDaysUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustContinueDays(continueDaysEdit, true);
            }
        });
        continueDaysDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustContinueDays(continueDaysEdit, false);
            }
        });
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                // The name is checked before anything is saved. savePill updates the pill and
                // calls finish, then the model is saved with false, and the next screen receives
                // the updated pill.
                if (isPillNameValid()) {
                    savePill();
                    switch (pill.getPillType()) {
                        case 7:
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this,
                                    patchModel, false);
                            break;

                        case 9:
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this,
                                    injectionModel, false);
                            break;
                    }
                    Intent intent = new Intent(PatchSetDaysActivity.this,
                            PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", model);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Steps the count by one and rewrites both the number and its unit label. The count never goes
     * below 1, and any value that fails to parse resets to 1.
     */
    private void adjustContinueDays(TextView textView, boolean plus) {
        try {
            String strDays = textView.getText() + "";
            // An empty field is treated as 1, so pressing up on an empty field gives 2 and
            // pressing down gives 0, which is then clamped.
            if (strDays.equals("")) {
                strDays = "1";
            }
            int days = Integer.parseInt(strDays);
            if (plus) {
                days = days + 1;
            } else {
                days = days - 1;
            }
            // For example, 1 minus 1 gives 0: a type-specific "invalid number" toast is shown and
            // the count stays at 1. The label is not rewritten on this path.
            if (days < 1) {
                switch (pill.getPillType()) {
                    case 7:
                        ToastUtil.showToast(new WeakReference<>(this), getString(R.string.number_invalid),"显示toast/避孕贴提醒天数设置页/数字输入有误");
                        break;
                    case 9:
                        ToastUtil.showToast(new WeakReference<>(this), getString(R.string.number_invalid),"显示toast/避孕针提醒天数设置页/数字输入有误");
                        break;
                }
                days = 1;
            } else if (days > 1) {
                switch (pill.getPillType()) {
                    case 7:
                        unit.setText(CycleTextUtil.getContinueDaysText(days, PatchSetDaysActivity.this));
                        break;
                    case 9:
                        int unitID = injectionModel.getUnit();
                        switch (unitID) {
                            case 0:
                                unit.setText(getString(R.string.weeks));
                                break;
                            case 1:
                                if (locale.getLanguage().equals("zh")) {
                                    unit.setText(getString(R.string.month_unit));
                                } else {
                                    unit.setText(getString(R.string.months));
                                }
                                break;
                        }
                        break;
                }
            } else {
                switch (pill.getPillType()) {
                    case 7:
                        unit.setText(CycleTextUtil.getContinueDaysText(days, PatchSetDaysActivity.this));
                        break;
                    case 9:
                        int unitID = injectionModel.getUnit();
                        switch (unitID) {
                            case 0:
                                unit.setText(getString(R.string.week));
                                break;
                            case 1:
                                if (locale.getLanguage().equals("zh")) {
                                    unit.setText(getString(R.string.month_unit));
                                } else {
                                    unit.setText(getString(R.string.month));
                                }
                                break;
                        }
                        break;
                }
            }
            textView.setText(String.valueOf(days));
        } catch (NumberFormatException e) {
            textView.setText("1");
            switch (pill.getPillType()) {
                case 7:
                    unit.setText(CycleTextUtil.getContinueDaysText(1, PatchSetDaysActivity.this));
                    break;
                case 9:
                    unit.setText(getString(R.string.week));
                    break;
            }
            ErrorReporter.getInstance().reportError(this, e);
        }
    }

    /**
     * Opens a date picker preset to startDateTime; the chosen date replaces startDateTime but is
     * not saved until savePill runs.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDateTime);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cd = Calendar.getInstance();
                // The chosen day is stored at local midnight with milliseconds cleared, so the
                // stored start time has no time-of-day part.
                cd.set(year, month, dayOfMonth, 0,
                        0, 0);
                cd.set(Calendar.MILLISECOND, 0);
                startDateTime = cd.getTimeInMillis();

                startDate.setText(dateFormatter.formatDate(PatchSetDaysActivity.this, startDateTime, locale));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0,
                AppConfig.dateFormatter.getMaxDate(System.currentTimeMillis(), 3000), ThemeConfig.getInstance().datePickerTheme);
        // The first two button slots both get the "set" text, and the third gets cancel; tapping
        // outside the dialog also cancels it.
        datePickerDialog.setButtonTexts(getString(R.string.date_time_set),
                getString(R.string.date_time_set), getString(R.string.cancel));
        datePickerDialog.setCancelableOnTouchOutside(true);
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; the superclass handles only other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
            // For a new pill, back discards the setup: it sets the notification switch to 2,
            // cancels the pill's alarm, clears the session refresh flag and closes without saving.
            if (isNew) {
                pill.setNotificationSwitch(2);
                AppConfig.pillManager.cancelAlarm(PatchSetDaysActivity.this, pill.getId());
                AppSessionState.getInstance().needsRefresh = false;
                finish();
            } else {
                // For an existing pill, back saves with true and savePill closes the screen; if
                // the name is empty or duplicated, a toast is shown and the screen stays open.
                if (isPillNameValid()) {
                    savePill();

                    switch (pill.getPillType()) {
                        case 7:
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, patchModel, true);
                            break;
                        case 9:
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, injectionModel, true);
                            break;
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu "next" follows the same path as the next button, but also sends an
            // analytics event with the entered name, labelled by pill type.
            case R.id.menu_next:
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                if (isPillNameValid()) {
                    savePill();
                    switch (pill.getPillType()) {
                        case 7:
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, patchModel, false);
                            EventTracker.getInstance().sendEvent(PatchSetDaysActivity.this, "add note_药物",
                                    "药物名称:PATCH", etName.getText().toString());
                            break;
                        case 9:
                            EventTracker.getInstance().sendEvent(PatchSetDaysActivity.this, "add note_药物",
                                    "药物名称:INJECTION", etName.getText().toString());
                            AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, injectionModel, false);
                            break;
                    }
                    Intent intent = new Intent(PatchSetDaysActivity.this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", model);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                }
                return true;

            // The home button mirrors back exactly: it discards a new pill or saves an existing
            // one.
            case android.R.id.home:
                //隐藏键盘
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                if (isNew) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillManager.cancelAlarm(PatchSetDaysActivity.this, pill.getId());
                    AppSessionState.getInstance().needsRefresh = false;
                    finish();
                } else {
                    if (isPillNameValid()) {
                        savePill();
                        switch (pill.getPillType()) {
                            case 7:
                                AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, patchModel, true);
                                break;
                            case 9:
                                AppConfig.pillManager.saveModel(PatchSetDaysActivity.this, injectionModel, true);
                                break;

                        }
                    }
                }
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rejects an empty trimmed name with a type-specific toast, and rejects a changed name that
     * matches any existing pill name; the field is refocused in both cases.
     */
    private boolean isPillNameValid() {
        String pillName = etName.getText().toString().trim() + "";
        if (pillName.equals("")) {
            etName.requestFocus();
            switch (pill.getPillType()) {
                case 7:
                    ToastUtil.showToast(new WeakReference<>(this), getString(R.string.please_input_pill_name),"显示toast/避孕贴提醒天数设置页/药物名称为空");
                    break;
                case 9:
                    ToastUtil.showToast(new WeakReference<>(this), getString(R.string.please_input_pill_name),"显示toast/避孕针提醒天数设置页/药物名称为空");
                    break;
            }
            return false;
        } else {
            // An unchanged name is accepted without a lookup, so the pill does not clash with its
            // own entry in the name list.
            if (!pillName.equals(name)) {
                String names = AppConfig.getPillNames(this);
                // The stored names are one comma-separated string, and each token is trimmed
                // before the exact comparison; for example, with names "A, B", renaming "A" to "B"
                // is rejected, while "b" is accepted.
                StringTokenizer stringTokenizer = new StringTokenizer(names, ",");
                while (stringTokenizer.hasMoreElements()) {
                    String spellName = stringTokenizer.nextElement().toString().trim() + "";
                    if (pillName.equals(spellName)) {
                        etName.requestFocus();
                        ToastUtil.showToast(new WeakReference<>(this), getString(R.string.has_exsit, pillName),"显示toast/编辑药品页/药品已经存在");
                        return false;
                    }
                }
            }

        }
        return true;
    }


    /**
     * Writes the trimmed name, then copies the count, start date, default description and
     * notification switch into the matching model and mirrors them onto pill. Callers save the
     * model afterwards, and the activity finishes here.
     */
    private void savePill() {
        pill.setName(etName.getText().toString().trim());
        // The pill is updated and the manager refreshed before the model fields are copied, so
        // this update carries the new name but not the new date or switch.
        AppConfig.pillManager.updatePill(this, pill, pill.getName());
        AppConfig.pillManager.refresh(this);
        int days;
        // An empty count is saved as 0; otherwise the text is parsed, and it holds only digits
        // written by this activity.
        if (!continueDaysEdit.getText().toString().trim().equals("")) {
            days = Integer.parseInt(continueDaysEdit.getText().toString().trim());
        } else {
            days = 0;
        }
        switch (pill.getPillType()) {

            case 7:
                // A missing or empty description is filled with the default patch text built from
                // the pill name; an existing description is kept.
                if (patchModel.getDescribe() == null || patchModel.getDescribe().equals("")) {
                    patchModel.setDescribe(getString(
                            R.string.the_patch_default_notificaiton_text, pill.getName()));
                }
                // The on-screen count is saved as the patch's break days.
                patchModel.setBreakDays(days);
                patchModel.setStartDate(startDateTime);
                // Saving always sets the model's notification switch to 1, turning the reminder on
                // even if it was off before.
                patchModel.setNotificationSwitch(1);

                // The pill gets the model's start date, description, switch and remind mode, so
                // the Pill passed on to PillSetTimeActivity carries them.
                pill.setStartDate(patchModel.getStartDate());
                pill.setDescribe(patchModel.getDescribe());
                pill.setNotificationSwitch(patchModel.getNotificationSwitch());
                pill.setRemindMode(patchModel.getRemindMode());

                LogHelper.getInstance().logEvent(PatchSetDaysActivity.this,
                        "避孕贴:" + pill.getId() + " " + days + " " + AppConfig.dateFormatter.formatTime(startDateTime));

                break;
            case 9:
                // Same default as for patches, using the injection text.
                if (injectionModel.getDescribe() == null || injectionModel.getDescribe().equals("")) {
                    injectionModel.setDescribe(getString(
                            R.string.contraceptive_injection_default_notificaiton_text, pill.getName()));
                }
                // The on-screen count is saved as weeks whatever the unit; the unit itself was
                // already set on the model by the unit dialog.
                injectionModel.setWeek(days);
                injectionModel.setStartDate(startDateTime);
                injectionModel.setNotificationSwitch(1);

                pill.setStartDate(injectionModel.getStartDate());
                pill.setDescribe(injectionModel.getDescribe());
                pill.setNotificationSwitch(injectionModel.getNotificationSwitch());
                pill.setRemindMode(injectionModel.getRemindMode());


                LogHelper.getInstance().logEvent(PatchSetDaysActivity.this,
                        "避孕针:" + pill.getId() + " " + days + " " + AppConfig.dateFormatter.formatTime(startDateTime));
                break;
        }
        // Saving always closes this screen, including when next then starts PillSetTimeActivity.
        finish();
    }

}
