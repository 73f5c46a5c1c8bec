/*
 * Lets the user set up a birth-control pill reminder: its name, how many days pills are taken and
 * how many are paused, the cycle start date, or an every-day mode that hides those settings.
 * onCreate runs findView, initData and initView in that order, so the views exist before the Pill
 * from the intent is copied into a PillBirthControl and shown, and listeners are attached last.
 * Edits go into the shared pillBirthControl, and saveData copies them back onto pill and persists
 * them through AppConfig.pillManager. Back and home either discard a new pill or save an existing
 * one, while Next saves and hands the pill on to PillSetTimeActivity.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.StringTokenizer;

import ne.AppConfig;
import ne.AppSessionState;
import ne.DateFormatter;
import ne.PillManager;

import qe.AlertDialogCompat;
import qe.DatePickerDialog;

import rf.CycleTextUtil;
import com.dralavia.periodcalendar.analytics.EventTracker;
import rf.ThemeConfig;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import ue.LogHelper;

import xe.ReminderManager;

public class PillSetDaysActivity extends BaseSettingActivity {

    /**
     * The pill received through the "model" extra; saveData writes the edited values back into it
     * before it is passed on to the next screen.
     */
    private Pill pill;
    /**
     * Working copy built from pill in initData; every control on this screen reads and writes this
     * object.
     */
    private PillBirthControl pillBirthControl;
    private RelativeLayout notificationStateLayout;
    private EditText pillNameEdit;
    private TextView consumePillDays;
    private TextView consumePillUnit;
    private Button consumePillDaysUp;
    private Button consumePillDaysDown;
    private TextView noPillDays;
    private TextView noPillUnit;
    private Button noPillDaysUp;
    private Button noPillDaysDown;
    private TextView startDate;
    private LinearLayout daysLayout;
    private LinearLayout tipLayout;
    private LinearLayout dateLayout;
    private Button nextButton;
    private CheckBox closeCheckBox;
    private CheckBox btSwitch;
    private TextView wikiText;
    private DateFormatter dateFormatter;
    /**
     * Decides whether leaving the screen discards the pill (new) or saves it (existing).
     */
    private boolean isNew;
    private long pillId;
    private int pillModel;
    /**
     * Mode for adjustDays on the break-days field: lowering it to 0 offers every-day mode instead
     * of storing zero.
     */
    private final int typeDefault = 0;
    /**
     * Mode for adjustDays on the pill-taking days field, which is clamped to at least 1.
     */
    private final int typeDisplay = 1;

    /**
     * Steps a day count by one and writes it back as text; empty text counts as 1, so "" with up
     * becomes 2. For break days, "1" with down gives 0, which opens the every-day dialog and
     * leaves the field at 1; for taking days, "1" with down is clamped back to 1.
     */
    private void adjustDays(TextView editText, boolean increase, int type) {
        try {
            String text = editText.getText() + "";
            if (text.equals("")) {
                text = "1";
            }
            int days = Integer.parseInt(text);
            if (increase) {
                days++;
            } else {
                days--;
            }
            if (type == typeDefault) {
                days = days < 0 ? 0 : days;
                if (days == 0) {
                    showEverydayDialog();
                    // the field falls back to 1 while the everyday dialog decides
                    days = 1;
                } else {
                    // Only the break-days unit label is refreshed here, so this branch relies on
                    // editText being noPillDays, as wired in initView.
                    noPillUnit.setText(CycleTextUtil.getDayUnit(days, this));
                }
                editText.setText(days + "");
            } else if (type == typeDisplay) {
                days = days < 1 ? 1 : days;
                editText.setText(days + "");
                consumePillUnit.setText(CycleTextUtil.getDayUnit(days, this));
            }
        } catch (NumberFormatException e) {
            // Non-numeric text resets the field to 1 without touching its unit label.
            editText.setText("1");
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Shows or hides the day and date settings to match the every-day flag and keeps the switch in
     * sync; called from initData, the switch listener and the every-day dialog.
     */
    private void updateEverydayState() {
        // daysLayout is hidden first and shown again only in the cyclic branch, so every-day mode
        // keeps it hidden.
        daysLayout.setVisibility(View.GONE);
        if (pillBirthControl.isEverydayPill()) {
            tipLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            wikiText.setText(R.string.everyday_pill_wiki);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            daysLayout.setVisibility(View.VISIBLE);
            wikiText.setText(R.string.pill_wiki);
            // Refreshes the start date text in case it changed while the settings were hidden.
            startDate.setText(dateFormatter.formatDate(this, pillBirthControl.getStartDate(), locale));

        }
        btSwitch.setChecked(pillBirthControl.isEverydayPill());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig.isRtl(locale) picks the ldrtl layout; both layouts must define the same view ids
        // used in findView().
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_notification_pill_set_days);
        } else {
            setContentViewCustom(R.layout.setting_notification_pill_set_days);
        }
        // findView must run before initData, which writes into the views, and initData before
        // initView, which reads pillBirthControl.
        findView();
        initData();
        initView();
    }

    @Override
    public void setTAG() {
        TAG = "避孕药设置";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                // A new pill is abandoned: its notification switch is set to 2, its alarm
                // cancelled and the adding flag cleared, with nothing saved.
                if (isNew) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillManager.cancelAlarm(this, pill.getId());
                    AppSessionState.getInstance().addingPill = false;
                    finish();
                } else {
                    // An existing pill only leaves when the name is valid; saveData itself calls
                    // finish, and saveModel still runs afterwards, with true here versus false on
                    // Next.
                    if (!validateName()) {
                        return true;
                    }
                    saveData();
                    AppConfig.pillManager.saveModel(this, pillBirthControl, true);
                }
                return true;
            // Next: save, then open PillSetTimeActivity with the same three extras this screen
            // read, and send an analytics event carrying the entered name.
            case R.id.menu_next:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (validateName()) {
                    saveData();
                    AppConfig.pillManager.saveModel(this, pillBirthControl, false);
                    Intent intent = new Intent(this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                    EventTracker.getInstance().sendEvent(this, "add note_药物", "药物名称:CONTRACEPTIVE",
                            pillNameEdit.getText().toString());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back mirrors the home button; returning true consumes the key so the default back
            // handling, which would just finish the activity, does not run.
            case KeyEvent.KEYCODE_BACK:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (isNew) {
                    pill.setNotificationSwitch(2);
                    AppConfig.pillManager.cancelAlarm(this, pill.getId());
                    AppSessionState.getInstance().addingPill = false;
                    finish();
                } else {
                    if (!validateName()) {
                        return true;
                    }
                    saveData();
                    AppConfig.pillManager.saveModel(this, pillBirthControl, true);
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false and shows a toast when the trimmed name is empty or already used by another
     * pill. The duplicate check is skipped when the name equals pillNameOld, so keeping the name
     * "A" passes even though "A" is in the stored list.
     */
    private boolean validateName() {
        String name = pillNameEdit.getText().toString().trim() + "";
        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastUtil.show(new WeakReference<>(this), getString(R.string.please_input_pill_name), "显示toast/避孕药提醒天数设置页/药物名称为空");
            return false;
        } else if (!name.equals(pillNameOld)) {
            String allPillName = AppConfig.getPillNames(this);
            // AppConfig.getPillNames returns all pill names joined by commas; each entry is trimmed,
            // and the match is case-sensitive.
            StringTokenizer tokenizer = new StringTokenizer(allPillName, ",");
            while (tokenizer.hasMoreElements()) {
                if (name.equals(tokenizer.nextElement().toString().trim() + "")) {
                    pillNameEdit.requestFocus();
                    ToastUtil.show(new WeakReference<>(this), getString(R.string.has_exsit, name), "显示toast/编辑药品页/药品已经存在");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the form into pillBirthControl and pill, persists the name, logs the result and
     * finishes the activity; callers run validateName first.
     */
    private void saveData() {
        pillBirthControl.setName(pillNameEdit.getText().toString().trim());
        pill.setName(pillNameEdit.getText().toString().trim());
        PillManager pillManager = AppConfig.pillManager;
        // The renamed pill is stored and the list reloaded before the description fallback below
        // uses the new name.
        pillManager.updatePill(this, pillBirthControl, pillBirthControl.getName());
        AppConfig.pillManager.refreshPills(this);
        // A missing or empty description becomes the default reminder text built from the pill
        // name.
        if (pillBirthControl.getDescribe() == null || pillBirthControl.getDescribe().equals("")) {
            pillBirthControl.setDescribe(getString(R.string.please_take_your_pill, pillBirthControl.getName()));
        }
        // Blank day fields fall back to 21 taking days and 7 break days.
        int cycleDuration = 21;
        if (!consumePillDays.getText().toString().trim().equals("")) {
            cycleDuration = Integer.parseInt(consumePillDays.getText().toString().trim());
        }
        int durationOfMenses = 7;
        if (!noPillDays.getText().toString().trim().equals("")) {
            durationOfMenses = Integer.parseInt(noPillDays.getText().toString().trim());
        }
        pillBirthControl.setContinuePillDays(cycleDuration);
        pillBirthControl.setBreakDays(durationOfMenses);
        pillBirthControl.setStartDate(pillBirthControl.getStartDate());
        // Saving always turns the reminder on with switch value 1, and pill then receives that
        // value below.
        pillBirthControl.setNotificationSwitch(1);
        pill.setStartDate(pillBirthControl.getStartDate());
        pill.setName(pillBirthControl.getName());
        pill.setDescribe(pillBirthControl.getDescribe());
        pill.setNotificationSwitch(pillBirthControl.getNotificationSwitch());
        // The cyclic or every-day settings travel inside pill as the JSON from toSubtypeJson.
        pill.setPillTypeJson(pillBirthControl.toSubtypeJson());
        // A start date of 0 is reported as every-day mode; any other date is reported with the two
        // day counts.
        if (pillBirthControl.getStartDate() != 0) {
            EventTracker.getInstance().sendEvent(this, TAG, pill.getName() + "", "continue:" + cycleDuration + " break:" + durationOfMenses);
        } else {
            EventTracker.getInstance().sendEvent(this, TAG, pill.getName() + "", "everyday");
        }
        LogHelper.getInstance().log(this, "避孕药:" + pill.getId() + " " + durationOfMenses + "-" + cycleDuration + " " + AppConfig.dateFormatter.toDateString(pillBirthControl.getStartDate()));
        finish();
    }

    /**
     * Opens a date picker seeded with the current start date, bounded below by 0 and above by what
     * AppConfig.dateFormatter.getMaxDate returns for now and 3000.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pillBirthControl.getStartDate());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                // The picked day is stored as local midnight with milliseconds zeroed, so the
                // start date carries no time of day; month is zero-based as Calendar expects.
                calendar2.set(year, month, dayOfMonth, 0, 0, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                pillBirthControl.setStartDate(calendar2.getTimeInMillis());
                startDate.setText(dateFormatter.formatDate(PillSetDaysActivity.this, pillBirthControl.getStartDate(), locale));
                pillBirthControl.isEverydayPill();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH),
                0L, AppConfig.dateFormatter.getMaxDate(System.currentTimeMillis(), 3000), ThemeConfig.getInstance().datePickerTheme);
        datePickerDialog.setTexts(getString(R.string.date_time_set), getString(R.string.date_time_set),
                getString(R.string.cancel));
        datePickerDialog.setCancelableOnTouchOutside(true);
        datePickerDialog.show();
    }

    /**
     * Asks whether to switch to every-day mode; Yes sets the flag and refreshes the layout, Cancel
     * only closes the dialog and keeps break days at 1. Failures while building or showing the
     * dialog are reported instead of thrown.
     */
    private void showEverydayDialog() {
        try {
            AlertDialogCompat.DialogBuilder dialogBuilder = new AlertDialogCompat.DialogBuilder(this);
            dialogBuilder.setTitle(getString(R.string.tip));
            dialogBuilder.setMessage(getString(R.string.take_everyday_tip));
            dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    pillBirthControl.setEverydayPill(true);
                    updateEverydayState();

                    dialog.dismiss();

                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }

    }

    /**
     * Looks up every view by id; called before initData, which fills them.
     */
    @Override
    public void findView() {
        notificationStateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeCheckBox = (CheckBox) findViewById(R.id.close);
        pillNameEdit = (EditText) findViewById(R.id.pill_name);
        consumePillDays = (TextView) findViewById(R.id.consume_pill_days);
        consumePillUnit = (TextView) findViewById(R.id.consume_pill_unit);
        consumePillDaysUp = (Button) findViewById(R.id.consume_pill_days_up);
        consumePillDaysDown = (Button) findViewById(R.id.consume_pill_days_down);
        noPillDays = (TextView) findViewById(R.id.no_pill_days);
        noPillUnit = (TextView) findViewById(R.id.no_pill_unit);
        noPillDaysUp = (Button) findViewById(R.id.no_pill_days_up);
        noPillDaysDown = (Button) findViewById(R.id.no_pill_days_down);
        startDate = (TextView) findViewById(R.id.start_date);
        daysLayout = (LinearLayout) findViewById(R.id.days_layout);
        btSwitch= (CheckBox) findViewById(R.id.bt_switch);
        wikiText= (TextView) findViewById(R.id.wiki);
        tipLayout= (LinearLayout) findViewById(R.id.tip_layout);
        dateLayout= (LinearLayout) findViewById(R.id.date_layout);

        nextButton = (Button) findViewById(R.id.next);
    }

    /**
     * Trimmed name the pill had on entry, used by validateName so an unchanged name is not flagged
     * as a duplicate of itself.
     */
    private String pillNameOld = "";

    @Override
    public void initData() {
        dateFormatter = AppConfig.dateFormatter;
        Intent intent = this.getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        pillModel = intent.getIntExtra("pill_model", 0);
        pill = (Pill) intent.getSerializableExtra("model");
        // pill must carry a name here, since it is trimmed without a null check.
        pillNameOld = pill.getName().trim();
        pillId = pill.getId();
        pillBirthControl = new PillBirthControl(pill);

        int pillConsumeDays = pillBirthControl.getContinuePillDays();
        consumePillDays.setText(pillConsumeDays + "");
        consumePillUnit.setText(CycleTextUtil.getDayUnit(pillConsumeDays, this));

        int pillNoConsumeDays = pillBirthControl.getBreakDays();
        noPillDays.setText(pillNoConsumeDays + "");
        noPillUnit.setText(CycleTextUtil.getDayUnit(pillNoConsumeDays, this));

        startDate.setText(dateFormatter.formatDate(this, pillBirthControl.getStartDate(), locale));

        updateEverydayState();
    }

    @Override
    public void initView() {

        // Korean uses a fixed title suffix, other languages append R.string.alert; the TextWatcher
        // below always uses the R.string.alert form.
        if (!locale.getLanguage().toLowerCase().equals("ko")) {
            setTitle(pillBirthControl.getName() + " " + getString(R.string.alert));
        } else {
            setTitle(pillBirthControl.getName() + " 알림 설정");
        }
        pillNameEdit.setText(pillBirthControl.getName());
        // Places the cursor after the name so typing continues at the end.
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());

        // The notification state row is shown only when pill_model is 1.
        notificationStateLayout.setVisibility(View.GONE);
        if (pillModel == 1) {
            notificationStateLayout.setVisibility(View.VISIBLE);
        }
        pillNameEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                setTitle(s + " " + getString(R.string.alert));
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The close checkbox starts checked; tapping it turns the pill notification off, cancels
        // its reminder and leaves without running saveData.
        closeCheckBox.setChecked(true);
        closeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCheckBox.setChecked(false);
                AppConfig.pillManager.setPillNotification(PillSetDaysActivity.this, pill, 0);

                // The reminder key is pillId plus 20000000 as a string, so pill 5 cancels
                // "20000005".
                ReminderManager.getInstance().cancel(PillSetDaysActivity.this, (pillId + 20000000L) + "");

                finish();
            }
        });

        // Taking-day buttons use typeDisplay and break-day buttons use typeDefault, matching the
        // labels each branch of adjustDays updates.
        consumePillDaysUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDays(consumePillDays, true, typeDisplay);
            }
        });
        consumePillDaysDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDays(consumePillDays, false, typeDisplay);
            }
        });
        noPillDaysUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDays(noPillDays, true, typeDefault);
            }
        });
        noPillDaysDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDays(noPillDays, false, typeDefault);
            }
        });

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        btSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every-day mode and redraws the layout, which also resets the switch from
                // the flag.
                pillBirthControl.setEverydayPill(!pillBirthControl.isEverydayPill());
                pillBirthControl.isEverydayPill();
                updateEverydayState();
            }
        });
        // Same save-and-continue path as the Next menu item, without the analytics event.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillNameEdit.getWindowToken(), 0);
                if (validateName()) {
                    saveData();
                    AppConfig.pillManager.saveModel(PillSetDaysActivity.this, pillBirthControl, false);

                    Intent intent = new Intent(PillSetDaysActivity.this, PillSetTimeActivity.class);
                    intent.putExtra("model", pill);
                    intent.putExtra("pill_model", pillModel);
                    intent.putExtra("isNew", isNew);
                    startActivity(intent);
                }
            }
        });

    }

}
