/*
 * Lets the user create or edit an IUD reminder. It loads one pill record by the id in the
 * launching intent, wraps it in PillIud, and shows editors for insert date, check interval, next
 * check date, effective time, reminder time, two message texts, snooze, ringtone and vibration.
 * onCreate runs initViews, initData and refreshUi in that order, because refreshUi needs both the
 * bound views and the loaded pill. Every editor changes the shared pill object in place, and
 * applyEnabledState restyles, shows or hides sections to match the enabled checkbox. Changes to
 * the notification switch are written through the DAO at once; everything else is persisted only
 * when saveAndFinish runs.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.autocheck.AutoCheckManager;
import com.dralavia.periodcalendar.crash.ErrorReporter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.data.PillDao;
import com.dralavia.periodcalendar.data.TimeFormatter;
import com.dralavia.periodcalendar.dialog.AlertDialogs;
import com.dralavia.periodcalendar.dialog.DatePickerDialog;
import com.dralavia.periodcalendar.dialog.NumberPickerDialog;
import dialog.TimePickerDialog;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillIud;
import com.dralavia.periodcalendar.setting.SnoozeActivity;
import com.dralavia.periodcalendar.utils.AppConfig;
import com.dralavia.periodcalendar.utils.EventTracker;
import com.dralavia.periodcalendar.utils.PluralUtil;
import com.dralavia.periodcalendar.utils.RingtoneUtil;
import com.dralavia.periodcalendar.utils.ToastUtils;
import com.dralavia.periodcalendar.view.SettingEditText;
import com.rateus.lib.dialog.ThemeAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The layout holds two copies of several rows: insert date, check interval and name field.
 * refreshUi shows one member of each pair for a new reminder and the other for an existing one.
 * Most setters write to both members so that the visible one stays current.
 */
public class IudSetActivity extends MedicineSetActivity {

    private RelativeLayout iconLayout;
    private TextView progressTitle;
    /**
     * Rows with the suffix 1, 2 or no suffix come in pairs; which member of a pair is visible
     * depends on isNew, as set at the top of refreshUi.
     */
    private RelativeLayout insertDateLayout1;
    private TextView insertDateKey1;
    private TextView insertDate1;
    private RelativeLayout insertDateLayout2;
    private TextView insertDateKey2;
    private TextView insertDate2;
    private RelativeLayout checkStringLayout;
    private TextView checkStringKey;
    private TextView checkString;
    private RelativeLayout checkStringLayout2;
    private TextView checkStringKey2;
    private TextView checkString2;
    private RelativeLayout nextCheckLayout;
    private TextView nextCheckKey;
    private TextView nextCheck;
    private RelativeLayout switchLayout;
    /**
     * Shows the pill's notification switch, checked for 1 and unchecked for 0. refreshUi makes it
     * non-clickable, so only switchLayout and the picker rows, which force it on, change its
     * state.
     */
    private CheckBox enabledBox;
    private RelativeLayout setTimeLayout;
    private TextView setTimeKey;
    private TextView notificationTimeText;
    private RelativeLayout effectiveLayout;
    private TextView effectiveKey;
    private TextView effective;
    private TextView pillNameTitle;
    private LinearLayout pillNameLayout;
    private SettingEditText pillName;
    private TextView pillNameTip;
    private TextView pillNameTitle2;
    private LinearLayout pillNameLayout2;
    private SettingEditText pillName2;
    private TextView pillNameTip2;
    private TextView checkTitle;
    private LinearLayout checkNotificationLayout;
    private SettingEditText checkNotificationText;
    private TextView removeTitle;
    private LinearLayout removeNotificationLayout;
    private SettingEditText removeNotificationText;
    private RelativeLayout repeatLayout;
    private TextView repeatSetting;
    private TextView soundTitle;
    private RelativeLayout soundLayout;
    private TextView ringtoneName;
    private RelativeLayout vibrateLayout;
    private CheckBox vibrate;

    /**
     * The record being edited. Every editor on this screen mutates it in place, and saveAndFinish
     * persists it through the DAO.
     */
    private PillIud pill;

    /**
     * True when the activity was launched to create a reminder. It decides which rows are visible,
     * which menu item appears, and whether back and home discard the reminder or save it.
     */
    private boolean isNew;

    /**
     * Value of the "from" extra; finishWithRedirect opens MainActivity first only when it is 3.
     */
    private int fromSource;

    /**
     * Id from the "pill_id" extra, used by the immediate notification switch writes; it is 0 when
     * the extra is missing.
     */
    private long pillId;
    /**
     * Codes passed to validateInput; only altCode makes the rename prompt possible for a name
     * equal to the default IUD string.
     */
    private final int defaultCode = 0;
    private final int altCode = 1;
    /**
     * Name the pill had when refreshUi last ran. isNameDuplicate treats this name differently from
     * any other.
     */
    private String pillNameOrigin = "";
    /**
     * Filled on a background thread in initData by replacing the whole list. Until that finishes
     * the list is empty, so no name counts as a duplicate.
     */
    private ArrayList<String> existingNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the right-to-left layout variant; applyEnabledState checks the same condition to
        // put the row arrows on the left.
        if (PluralUtil.isRtl(context)) {
            setContentView(R.layout.npc_setting_notification_iud_ldrtl);
        } else {
            setContentView(R.layout.npc_setting_notification_iud);
        }
        // The order matters: refreshUi reads views bound by initViews and the pill loaded by
        // initData.
        initViews();
        initData();
        refreshUi();
        // Records the page opening under this screen's pageName.
        EventTracker.getInstance().trackEvent(this, "open", "open", pageName, null);
    }

    @Override
    public void setPageName() {
        // Used as the screen label in every tracking call in this class.
        pageName = "iud提醒设置";
    }

    @Override
    public void initViews() {
        // The superclass binds its own views first; this class then binds the IUD-specific rows
        // and titles.
        super.initViews();
        iconLayout = findViewById(R.id.icon_layout);
        progressTitle = findViewById(R.id.progress_title);
        checkStringLayout = findViewById(R.id.check_string_layout);
        checkStringKey = findViewById(R.id.check_string_key);
        checkString = findViewById(R.id.check_string);
        checkStringLayout2 = findViewById(R.id.check_string_layout_2);
        checkStringKey2 = findViewById(R.id.check_string_key_2);
        checkString2 = findViewById(R.id.check_string_2);
        enabledBox = findViewById(R.id.close);
        switchLayout = findViewById(R.id.switch_layout);
        setTimeLayout = findViewById(R.id.set_time_layout);
        setTimeKey = findViewById(R.id.set_time_key);
        notificationTimeText = findViewById(R.id.notification_time);
        nextCheckLayout = findViewById(R.id.next_check_layout);
        nextCheckKey = findViewById(R.id.next_check_key);
        nextCheck = findViewById(R.id.next_check);
        insertDateLayout1 = findViewById(R.id.insert_date_layout_1);
        insertDateKey1 = findViewById(R.id.insert_date_key_1);
        insertDate1 = findViewById(R.id.insert_date_1);
        insertDateLayout2 = findViewById(R.id.insert_date_layout_2);
        insertDateKey2 = findViewById(R.id.insert_date_key_2);
        insertDate2 = findViewById(R.id.insert_date_2);
        effectiveLayout = findViewById(R.id.effective_layout);
        effectiveKey = findViewById(R.id.effective_key);
        effective = findViewById(R.id.effective);
        pillNameTitle = findViewById(R.id.pill_name_title);
        pillNameLayout = findViewById(R.id.pill_name_layout);
        pillName = findViewById(R.id.pill_name);
        pillNameTip = findViewById(R.id.pill_name_tip);
        pillNameTitle2 = findViewById(R.id.pill_name_title_2);
        pillNameLayout2 = findViewById(R.id.pill_name_layout_2);
        pillName2 = findViewById(R.id.pill_name_2);
        pillNameTip2 = findViewById(R.id.pill_name_tip2);
        checkTitle = findViewById(R.id.check_title);
        checkNotificationLayout = findViewById(R.id.check_notification_layout);
        checkNotificationText = findViewById(R.id.check_notification_text);
        removeTitle = findViewById(R.id.remove_title);
        removeNotificationLayout = findViewById(R.id.remove_notification_layout);
        removeNotificationText = findViewById(R.id.remove_notification_text);
        repeatLayout = findViewById(R.id.repeat_layout);
        repeatSetting = findViewById(R.id.repeat_setting);
        soundTitle = findViewById(R.id.sound_title);
        soundLayout = findViewById(R.id.sound_layout);
        ringtoneName = findViewById(R.id.ringtone_name);
        vibrateLayout = findViewById(R.id.vibrate_layout);
        vibrate = findViewById(R.id.vibrate);

        // Section titles are set from string resources, converted with toUpperCase in the default
        // locale.
        progressTitle.setText(getString(R.string.progress).toUpperCase());
        ((TextView) findViewById(R.id.schedule_title)).setText(getString(R.string.schedule).toUpperCase());
        ((TextView) findViewById(R.id.notification_title)).setText(getString(R.string.set_reminders).toUpperCase());
        pillNameTitle.setText(getString(R.string.name).toUpperCase());
        pillNameTitle2.setText(getString(R.string.name).toUpperCase());
        checkTitle.setText(getString(R.string.check_string_msg).toUpperCase());
        removeTitle.setText(getString(R.string.replace_message).toUpperCase());
        soundTitle.setText(getString(R.string.sound_and_vibrate).toUpperCase());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras default to from 0, isNew false and pill_id 0.
        fromSource = intent.getIntExtra("from", 0);
        isNew = intent.getBooleanExtra("isNew", false);
        pillId = intent.getLongExtra("pill_id", 0);
        final PillDao pillDao = new PillDao();
        // The pill is loaded synchronously on the calling thread and wrapped in PillIud. PillIud
        // supplies the interval, interval unit, next check date, effective value and remove tip
        // used below.
        pill = new PillIud(this, pillDao.loadPill(this, pillId, false));
        // Names are fetched off the main thread. isNameDuplicate reads existingNames without
        // waiting, so checks made before loading ends see the empty initial list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                existingNames = pillDao.loadPillNames(IudSetActivity.this);
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new reminder gets a close icon for home and a Save item with id 1; an existing one
        // gets a Delete item with id 2. onOptionsItemSelected switches on these ids, so the two
        // methods must change together.
        if (isNew) {
            getSupportActionBar().setHomeAsUpIndicator(com.dralavia.periodcalendar.R.drawable.vector_close_purple);
            MenuItem add = menu.add(0, 1, 0, getString(com.dralavia.periodcalendar.R.string.save).toUpperCase());
            MenuItemCompat.setShowAsAction(add, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            // This tracking event fires when the menu is built, not when the item is tapped.
            EventTracker.getInstance().trackEventAction(this, pageName, "save", "", null);
        } else {
            MenuItem add = menu.add(0, 2, 0, getString(com.dralavia.periodcalendar.R.string.delete).toUpperCase());
            add.setIcon(R.drawable.vector_delete_purple);
            MenuItemCompat.setShowAsAction(add, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            EventTracker.getInstance().trackEventAction(this, pageName, "delete", "", null);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the ids handled here; any other item is passed to the superclass and
        // its result returned.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case 1: {
                // Saves only when validation passes. On failure validateInput has already moved
                // focus and shown a toast or dialog, and the screen stays open.
                if(validateInput(defaultCode)){
                    EventTracker.getInstance().trackEvent(this, "open", "actionbar-back-save", pageName, null);
                    saveAndFinish();
                }
            }
            break;
            case 2:
                confirmDelete(pill.getPill());
                break;
            case android.R.id.home:
                // Hides the keyboard before leaving so it does not stay on screen over the next
                // activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pillName.getWindowToken(), 0);
                if (isNew) {
                    // Discarding a new reminder sets switch 2, the same value confirmDelete uses,
                    // and cancels its alarm. It also clears AppState's autoCheckPending, the flag
                    // saveAndFinish checks before starting AutoCheckManager. Nothing is saved.
                    pill.getPill().setNotificationSwitch(2);
                    AppSettings.pillDao.cancelAlarm(this, pill.getPill().getPillId());
                    AppState.getInstance().autoCheckPending = false;
                    EventTracker.getInstance().trackEvent(this, "open", "actionbar-back", pageName, null);
                    finishWithRedirect();
                } else {
                    // An existing reminder is saved on home, so edits are kept when leaving as
                    // long as validation passes.
                    if(validateInput(defaultCode)){
                        EventTracker.getInstance().trackEvent(this, "open", "actionbar-back-save", pageName, null);
                        saveAndFinish();
                    }
                }
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void refreshUi() {
        // The title starts as the stored name; the name field watchers update it while the user
        // types.
        setTitle(pill.getPill().getName());
        // New reminders hide progress and next check, and use insertDateLayout2, checkStringLayout
        // and the second name field. Existing reminders show next check and use the other member
        // of each pair.
        if (isNew) {
            progressTitle.setVisibility(View.GONE);
            nextCheckLayout.setVisibility(View.GONE);
            insertDateLayout1.setVisibility(View.GONE);
            insertDateLayout2.setVisibility(View.VISIBLE);
            checkStringLayout2.setVisibility(View.GONE);
            checkStringLayout.setVisibility(View.VISIBLE);
            pillNameTitle.setVisibility(View.GONE);
            pillNameLayout.setVisibility(View.GONE);
            pillNameTitle2.setVisibility(View.VISIBLE);
            pillNameLayout2.setVisibility(View.VISIBLE);
        } else {
            nextCheckLayout.setVisibility(View.VISIBLE);
            // Only existing reminders show the next check date, formatted from PillIud's value.
            nextCheck.setText(AppSettings.dateUtils.formatDate(this, pill.getNextCheckDate(), context));
            insertDateLayout1.setVisibility(View.VISIBLE);
            insertDateLayout2.setVisibility(View.GONE);
            checkStringLayout2.setVisibility(View.VISIBLE);
            checkStringLayout.setVisibility(View.GONE);
            pillNameTitle.setVisibility(View.VISIBLE);
            pillNameLayout.setVisibility(View.VISIBLE);
            pillNameTitle2.setVisibility(View.GONE);
            pillNameLayout2.setVisibility(View.GONE);
        }
        // Setting a listener makes the icon consume taps so they do nothing.
        iconLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicks on the icon are consumed without any action.
            }
        });
        // Tapping next check first forces the reminder on in the checkbox, the DAO and the pill,
        // then restyles the screen. It then opens a date picker seeded with the current next check
        // date.
        nextCheckLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                enabledBox.setChecked(true);
                AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
                pill.getPill().setNotificationSwitch(1);
                applyEnabledState();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(pill.getNextCheckDate());
                DatePickerDialog dialog = new DatePickerDialog(IudSetActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                Calendar calendar = Calendar.getInstance();
                                // The chosen day is stored at 00:00:00.000 local time, so the
                                // saved value is the start of that day; picking 5 March stores
                                // that date's midnight in milliseconds.
                                calendar.set(year, month, day, 0, 0, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                pill.setNextCheckDate(calendar.getTimeInMillis());
                                nextCheck.setText(AppSettings.dateUtils.formatDate(IudSetActivity.this, calendar.getTimeInMillis(), context));
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE),
                        0,
                        AppSettings.dateUtils.getMaxDate(System.currentTimeMillis(), 3000),
                        AppConfig.getInstance().errorCodeBase
                );
                dialog.setTexts(getString(R.string.next_check), getString(
                        R.string.date_time_set), getString(R.string.cancel));
                dialog.setUseDefaultMaxDate(true);
                // The same Calendar is reused to compute the minimum, so dates before today cannot
                // be picked for the next check. The insert date picker sets no minimum.
                calendar.setTimeInMillis(AppSettings.dateUtils.getTodayMillis());
                dialog.setMinDate(calendar.getTimeInMillis());
                dialog.show();
            }
        });
        // Both insert date rows show the same start date, and only one of them is visible.
        insertDate1.setText(AppSettings.dateUtils.formatDate(this, pill.getPill().getStartDate(), context));
        insertDate2.setText(AppSettings.dateUtils.formatDate(this, pill.getPill().getStartDate(), context));
        insertDateLayout1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showInsertDatePicker();
            }
        });
        insertDateLayout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showInsertDatePicker();
            }
        });
        // Summary text depends on the interval unit: 0 is days, 1 weeks, 2 months, with a singular
        // wording when the interval is 1. Interval 1 with unit 0 gives the everyday string;
        // interval 3 with unit 1 gives PluralUtil's week text for 3. Any other unit leaves the
        // text as the layout set it. showRepeatPicker repeats this switch after each change.
        int interval = pill.getInterval();
        switch (pill.getIntervalUnit()) {
            case 0:
                if (interval == 1) {
                    checkString.setText(getString(R.string.occur_everyday));
                    checkString2.setText(getString(R.string.occur_everyday));
                } else {
                    checkString.setText(getString(R.string.repeat_days_interval_detail, interval));
                    checkString2.setText(getString(R.string.repeat_days_interval_detail, interval));
                }
                break;
            case 1:
                if (interval == 1) {
                    checkString.setText(getString(R.string.every_x_week));
                    checkString2.setText(getString(R.string.every_x_week));
                } else {
                    checkString.setText(PluralUtil.getWeekText(interval, this));
                    checkString2.setText(PluralUtil.getWeekText(interval, this));
                }
                break;
            case 2:
                if (interval == 1) {
                    checkString.setText(getString(R.string.every_x_month));
                    checkString2.setText(getString(R.string.every_x_month));
                } else {
                    checkString.setText(PluralUtil.getMonthText(interval, this));
                    checkString2.setText(PluralUtil.getMonthText(interval, this));
                }
                break;
        }
        // The loaded name becomes pillNameOrigin for duplicate checks. Both name fields get the
        // same text, with the cursor at the end of the trimmed text.
        pillNameOrigin = pill.getPill().getName();
        pillName.setText(pillNameOrigin);
        pillName.setSelection(pillName.getText().toString().trim().length());
        pillName2.setText(pillNameOrigin);
        pillName2.setSelection(pillName.getText().toString().trim().length());
        checkStringLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRepeatPicker();
            }
        });
        checkStringLayout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRepeatPicker();
            }
        });
        // Toggles the checkbox in either direction and writes the new state, 1 or 0, to the DAO at
        // once and to the pill. It then restyles the rest of the screen.
        switchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (enabledBox.isChecked()) {
                    enabledBox.setChecked(false);
                    AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 0);
                } else {
                    enabledBox.setChecked(true);
                    AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
                }
                pill.getPill().setNotificationSwitch(enabledBox.isChecked() ? 1 : 0);
                applyEnabledState();
            }
        });
        // New reminders always start enabled; existing ones start enabled only when the stored
        // switch is 1. The pill is then set to 1 or 0, so a stored 2 becomes 0 here.
        enabledBox.setChecked(isNew || pill.getPill().getNotificationSwitch() == 1);
        pill.getPill().setNotificationSwitch(enabledBox.isChecked() ? 1 : 0);
        // The box ignores taps itself; taps on its row are handled by switchLayout.
        enabledBox.setClickable(false);
        // TimeFormatter formats the stored hour and minute for display.
        notificationTimeText.setText(TimeFormatter.formatTime(this, pill.getPill().getHour(), pill.getPill()
                .getMinute()));

        // Like the other pickers, this first forces the reminder on. The chosen hour and minute go
        // only into the pill until saveAndFinish runs.
        setTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enabledBox.setChecked(true);
                AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
                pill.getPill().setNotificationSwitch(1);
                applyEnabledState();
                EventTracker.getInstance().trackEvent(IudSetActivity.this, pageName, "点击设置时间", "", null);
                TimePickerDialog dialog = new TimePickerDialog(IudSetActivity.this, pill.getPill().getHour(), pill
                        .getPill().getMinute(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        pill.getPill().setHour(hour);
                        pill.getPill().setMinute(minute);
                        notificationTimeText.setText(TimeFormatter.formatTime(IudSetActivity.this, hour, minute));
                    }
                });
                dialog.setDialogTitle(getString(R.string.notification_time));
                dialog.show();
            }
        });

        // The effective value is shown as the number followed by PluralUtil's day word for that
        // number.
        effective.setText(pill.getEffectiveValue() + " " + PluralUtil.getDayText(pill.getEffectiveValue(), this));
        effectiveLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                enabledBox.setChecked(true);
                AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
                pill.getPill().setNotificationSwitch(1);
                applyEnabledState();
                // Number picker from 1 to 20 that starts at the current effective value. Only the
                // main wheel value is stored.
                NumberPickerDialog dialog = new NumberPickerDialog(IudSetActivity.this, 1,
                        pill.getEffectiveValue(), 20, new NumberPickerDialog.OnNumbersSetListener() {
                    @Override
                    public void onNumbersSet(int left, int main, int right) {
                        pill.setEffectiveValue(main);
                        effective.setText(main + " "
                                + PluralUtil.getDayText(main, IudSetActivity.this));
                    }
                });
                dialog.setDisplayMode(NumberPickerDialog.MODE_YEAR);
                dialog.setLayoutType(2);
                dialog.setDialogTitle(getString(R.string.effective_time));
                dialog.show();
            }
        });
        // A null or empty check message is filled from the check_iud template with the pill name,
        // so the field never starts blank. The name watchers compare against this same template to
        // decide whether to follow a rename.
        if (pill.getPill().getDescribe() == null || pill.getPill().getDescribe().equals("")) {
            pill.getPill().setDescribe(getString(R.string.check_iud, pill.getPill().getName()));
        }
        checkNotificationText.setText(pill.getPill().getDescribe());
        checkNotificationText.setSelection(checkNotificationText.getText().toString().length());
        // A focused field gets the accent text colour and a 2 dp underline; an unfocused one gets
        // a 1 dp underline in the underline colour. dp are converted by multiplying by display
        // density, so density 3 gives 6 px and 3 px.
        checkNotificationText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ImageView underline = (ImageView) findViewById(R.id.check_notification_text_underline);
                ViewGroup.LayoutParams layoutParams = underline.getLayoutParams();
                if (hasFocus) {
                    checkNotificationText.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
                    underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
                    layoutParams.height = (int) (2 * getResources().getDisplayMetrics().density);
                } else {
                    layoutParams.height = (int) (1 * getResources().getDisplayMetrics().density);
                    underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
                }
                underline.setLayoutParams(layoutParams);
            }
        });
        // Same fallback for the replacement message, which PillIud keeps as the remove tip.
        if (pill.getRemoveTip() == null || pill.getRemoveTip().equals("")) {
            pill.setRemoveTip(getString(R.string.iud_replace_tip, pill.getPill().getName()));
        }
        removeNotificationText.setText(pill.getRemoveTip());
        removeNotificationText.setSelection(removeNotificationText.getText().toString().length());
        removeNotificationText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ImageView underline = (ImageView) findViewById(R.id.remove_notification_text_underline);
                ViewGroup.LayoutParams layoutParams = underline.getLayoutParams();
                if (hasFocus) {
                    removeNotificationText.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
                    underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
                    layoutParams.height = (int) (2 * getResources().getDisplayMetrics().density);
                } else {
                    layoutParams.height = (int) (1 * getResources().getDisplayMetrics().density);
                    underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
                }
                underline.setLayoutParams(layoutParams);
            }
        });
        // updateRepeatSummary may rewrite the snooze values before it shows them.
        updateRepeatSummary();
        repeatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SnoozeActivity with the current snooze interval and repeat. Request code 1
                // sends its result to the snooze branch of onActivityResult.
                Intent mIntent = new Intent(IudSetActivity.this, SnoozeActivity.class);
                mIntent.putExtra("interval", pill.getPill().getSnoozeInterval());
                mIntent.putExtra("repeat", pill.getPill().getSnoozeRepeat());
                startActivityForResult(mIntent, 1);
            }
        });

        // An empty stored ringtone name is shown as the system default label.
        String name = pill.getPill().getAlertSetting().getRingtoneName();
        if (name.equals("")) {
            ringtoneName.setText(getString(R.string.system_default));
        } else {
            ringtoneName.setText(name);
        }
        // Picking a ringtone turns sound on, then launches the system notification ringtone picker
        // with request code 0 and the stored URI preselected. A failure to launch is reported
        // through ErrorReporter instead of crashing.
        soundLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pill.getPill().getAlertSetting().setSoundEnabled(true);
                EventTracker.getInstance().trackEvent(IudSetActivity.this, pageName, "点击选择铃声", "", null);
                try {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Uri.parse(pill.getPill().getAlertSetting().getRingtoneUri()));
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(IudSetActivity.this, e);
                }
            }
        });
        // The checkbox only displays the vibrate flag. Its row flips the flag on the pill, then
        // syncs the box and tracks the new value.
        vibrate.setChecked(pill.getPill().getAlertSetting().isVibrate());
        vibrate.setClickable(false);
        vibrateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pill.getPill().getAlertSetting().setVibrate(!pill.getPill().getAlertSetting().isVibrate());
                vibrate.setChecked(pill.getPill().getAlertSetting().isVibrate());
                EventTracker.getInstance().trackEventAction(IudSetActivity.this, pageName, "震动开关", pill.getPill().getAlertSetting().isVibrate() + "", null);
            }
        });
        // Applied last so that colours, visibility and name watchers match the checkbox state set
        // above.
        applyEnabledState();
    }

    /**
     * Shared by both insert date rows. It forces the reminder on and opens a date picker on the
     * current start date. On a choice it stores midnight of that day, updates both rows, and
     * recomputes and shows the next check date.
     */
    private void showInsertDatePicker() {
        enabledBox.setChecked(true);
        AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
        pill.getPill().setNotificationSwitch(1);
        applyEnabledState();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pill.getPill().getStartDate());
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        pill.getPill().setStartDate(calendar.getTimeInMillis());
                        insertDate1.setText(AppSettings.dateUtils.formatDate(IudSetActivity.this, pill.getPill()
                                .getStartDate(), context));
                        insertDate2.setText(AppSettings.dateUtils.formatDate(IudSetActivity.this, pill.getPill()
                                .getStartDate(), context));
                        // The next check date is recomputed by PillIud after the start date
                        // changes, then shown.
                        pill.resetNextCheckDate();
                        nextCheck.setText(AppSettings.dateUtils.formatDate(IudSetActivity.this, pill.getNextCheckDate(), context));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0,
                AppSettings.dateUtils.getMaxDate(System.currentTimeMillis(), 3000),
                AppConfig.getInstance().errorCodeBase
        );
        dialog.setUseDefaultMaxDate(true);
        dialog.setTexts(getString(R.string.insert_date), getString(R.string.date_time_set),
                getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Shared by both check interval rows. The picker offers 1 to 99 on the main wheel and a unit
     * on the right wheel. The right value is stored directly as the interval unit, so the option
     * order day, week, month must match units 0, 1, 2 in the summary switch.
     */
    private void showRepeatPicker() {
        enabledBox.setChecked(true);
        AppSettings.pillDao.updateNotificationSwitch(IudSetActivity.this, pillId, 1);
        pill.getPill().setNotificationSwitch(1);
        applyEnabledState();
        NumberPickerDialog dialog = new NumberPickerDialog(IudSetActivity.this, 1,
                pill.getInterval(), 99, new NumberPickerDialog.OnNumbersSetListener() {
            @Override
            public void onNumbersSet(int left, int main, int right) {
                pill.setInterval(main);
                pill.setIntervalUnit(right);
                // Changing the interval or unit recomputes the next check date, the same way a
                // change to the insert date does.
                pill.resetNextCheckDate();
                nextCheck.setText(AppSettings.dateUtils.formatDate(IudSetActivity.this, pill.getNextCheckDate(), context));
                int interval = pill.getInterval();
                switch (pill.getIntervalUnit()) {
                    case 0:
                        if (interval == 1) {
                            checkString.setText(getString(R.string.occur_everyday));
                            checkString2.setText(getString(R.string.occur_everyday));
                        } else {
                            checkString.setText(getString(R.string.repeat_days_interval_detail, interval));
                            checkString2.setText(getString(R.string.repeat_days_interval_detail, interval));
                        }
                        break;
                    case 1:
                        if (interval == 1) {
                            checkString.setText(getString(R.string.every_x_week));
                            checkString2.setText(getString(R.string.every_x_week));
                        } else {
                            checkString.setText(PluralUtil.getWeekText(interval, IudSetActivity.this));
                            checkString2.setText(PluralUtil.getWeekText(interval, IudSetActivity.this));
                        }
                        break;
                    case 2:
                        if (interval == 1) {
                            checkString.setText(getString(R.string.every_x_month));
                            checkString2.setText(getString(R.string.every_x_month));
                        } else {
                            checkString.setText(PluralUtil.getMonthText(interval, IudSetActivity.this));
                            checkString2.setText(PluralUtil.getMonthText(interval, IudSetActivity.this));
                        }
                        break;
                }
            }
        });
        // Each option pairs singular and plural string ids; the current unit preselects the
        // matching entry.
        ArrayList<Integer[]> options = new ArrayList<>();
        options.add(new Integer[]{R.string.day, R.string.days});
        options.add(new Integer[]{R.string.week, R.string.weeks});
        options.add(new Integer[]{R.string.month, R.string.months});
        dialog.setRightOptions(options, pill.getIntervalUnit());
        dialog.setLayoutType(5);
        dialog.setDialogTitle(getString(R.string.check_string));
        dialog.show();
    }

    /**
     * Restyles the screen from enabledBox. When checked, it attaches name watchers and focus
     * listeners, uses the active colours and arrow, enables both name fields, and shows the
     * message, snooze, sound and vibrate sections. When unchecked, it greys everything out,
     * disables the name fields, removes their focus listeners and hides those sections. It runs
     * from refreshUi and after every action that forces or toggles the switch.
     */
    private void applyEnabledState() {
        if (enabledBox.isChecked()) {
            pillName.addTextChangedListener(new TextWatcher() {
                // Per-watcher flags carry a match found before the edit over to afterTextChanged.
                boolean checkTextMatched = false;
                boolean replaceTextMatched = false;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the title in step with the name. The duplicate tip under the field
                    // stays visible while isNameDuplicate reports a clash.
                    setTitle(s);
                    if (isNameDuplicate(s.toString())) {
                        pillNameTip.setVisibility(View.VISIBLE);
                        pillNameTip.setText(getString(R.string.has_exsit, s.toString()));
                    } else {
                        pillNameTip.setVisibility(View.GONE);
                        pillNameTip.setText("");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Before the edit, s still holds the old name. If a message equals its
                    // template filled with that name, for example the check text is check_iud for
                    // "A" while the name is "A", the message was not customised and is marked for
                    // rebuilding.
                    if (checkNotificationText.getText().toString().trim().equals(getString(R.string.check_iud, s))) {
                        checkTextMatched = true;
                    }
                    if (removeNotificationText.getText().toString().trim().equals(getString(R.string.iud_replace_tip, s))) {
                        replaceTextMatched = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After the edit, marked messages are rebuilt from the new name, so renaming
                    // "A" to "AB" rewrites an untouched message with "AB". Messages the user
                    // customised stay as typed. The cursor then moves to the end.
                    if (checkTextMatched) {
                        checkTextMatched = false;
                        checkNotificationText.setText(getString(R.string.check_iud, s));
                        checkNotificationText.setSelection(checkNotificationText.getText().toString().length());
                    }
                    if (replaceTextMatched) {
                        replaceTextMatched = false;
                        removeNotificationText.setText(getString(R.string.iud_replace_tip, s));
                        removeNotificationText.setSelection(removeNotificationText.getText().toString().length());
                    }
                }
            });
            pillName.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ImageView underline = (ImageView) findViewById(R.id.pill_text_underline);
                    ViewGroup.LayoutParams layoutParams = underline.getLayoutParams();
                    if (hasFocus) {
                        pillName.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
                        underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
                        layoutParams.height = (int) (2 * getResources().getDisplayMetrics().density);
                    } else {
                        layoutParams.height = (int) (1 * getResources().getDisplayMetrics().density);
                        underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
                    }
                    underline.setLayoutParams(layoutParams);
                }
            });

            // Same logic for the name field shown to new reminders, with its own tip view.
            pillName2.addTextChangedListener(new TextWatcher() {
                boolean checkTextMatched = false;
                boolean replaceTextMatched = false;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setTitle(s);
                    if (isNameDuplicate(s.toString())) {
                        pillNameTip2.setVisibility(View.VISIBLE);
                        pillNameTip2.setText(getString(R.string.has_exsit, s.toString()));
                    } else {
                        pillNameTip2.setVisibility(View.GONE);
                        pillNameTip2.setText("");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (checkNotificationText.getText().toString().trim().equals(getString(R.string.check_iud, s))) {
                        checkTextMatched = true;
                    }
                    if (removeNotificationText.getText().toString().trim().equals(getString(R.string.iud_replace_tip, s))) {
                        replaceTextMatched = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (checkTextMatched) {
                        checkTextMatched = false;
                        checkNotificationText.setText(getString(R.string.check_iud, s));
                        checkNotificationText.setSelection(checkNotificationText.getText().toString().length());
                    }
                    if (replaceTextMatched) {
                        replaceTextMatched = false;
                        removeNotificationText.setText(getString(R.string.iud_replace_tip, s));
                        removeNotificationText.setSelection(removeNotificationText.getText().toString().length());
                    }
                    // Copies each edit into pillName, which validateInput and saveAndFinish read.
                    // setText also runs any watchers attached to pillName.
                    pillName.setText(s.toString());
                }
            });
            pillName2.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ImageView underline = (ImageView) findViewById(R.id.pill_text_underline_2);
                    ViewGroup.LayoutParams layoutParams = underline.getLayoutParams();
                    if (hasFocus) {
                        pillName2.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
                        underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
                        layoutParams.height = (int) (2 * getResources().getDisplayMetrics().density);
                    } else {
                        layoutParams.height = (int) (1 * getResources().getDisplayMetrics().density);
                        underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
                    }
                    underline.setLayoutParams(layoutParams);
                }
            });
            // Labels get the dark text colour. Values then get the accent colour and an arrow
            // drawable on the side that matches layout direction, left for right-to-left.
            int enableColor = getResources().getColor(R.color.md_text_black);
            insertDateKey1.setTextColor(enableColor);
            insertDateKey2.setTextColor(enableColor);
            checkStringKey.setTextColor(enableColor);
            checkStringKey2.setTextColor(enableColor);
            nextCheckKey.setTextColor(enableColor);
            effectiveKey.setTextColor(enableColor);
            setTimeKey.setTextColor(enableColor);
            enableColor = getResources().getColor(R.color.npc_setting_edittext_color);
            insertDate1.setTextColor(enableColor);
            insertDate2.setTextColor(enableColor);
            checkString.setTextColor(enableColor);
            checkString2.setTextColor(enableColor);
            nextCheck.setTextColor(enableColor);
            effective.setTextColor(enableColor);
            notificationTimeText.setTextColor(enableColor);
            if (PluralUtil.isRtl(context)) {
                insertDate1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                insertDate2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                checkString.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                checkString2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                nextCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                effective.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
                notificationTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
            } else {
                insertDate1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                insertDate2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                checkString.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                checkString2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                nextCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                effective.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
                notificationTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
            }
            pillName.setTextColor(enableColor);
            // Creating the typeface from a family named in a string resource may throw. The
            // failure is only printed and the previous typeface stays.
            try {
                pillName.setTypeface(Typeface.create(getString(R.string.roboto_medium), Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pillName.setEnabled(true);
            pillName2.setTextColor(enableColor);
            try {
                pillName2.setTypeface(Typeface.create(getString(R.string.roboto_medium), Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pillName2.setEnabled(true);
            checkTitle.setVisibility(View.VISIBLE);
            checkNotificationLayout.setVisibility(View.VISIBLE);
            removeTitle.setVisibility(View.VISIBLE);
            removeNotificationLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.VISIBLE);
            soundTitle.setVisibility(View.VISIBLE);
            soundLayout.setVisibility(View.VISIBLE);
            vibrateLayout.setVisibility(View.VISIBLE);

        } else {
            // Disabled look: labels and values share the light grey colour, and values show the
            // calendar arrow drawable.
            int disableColor = getResources().getColor(R.color.md_text_light_gray);
            insertDateKey1.setTextColor(disableColor);
            insertDateKey2.setTextColor(disableColor);
            checkStringKey.setTextColor(disableColor);
            checkStringKey2.setTextColor(disableColor);
            nextCheckKey.setTextColor(disableColor);
            effectiveKey.setTextColor(disableColor);
            setTimeKey.setTextColor(disableColor);

            insertDate1.setTextColor(disableColor);
            insertDate2.setTextColor(disableColor);
            checkString.setTextColor(disableColor);
            checkString2.setTextColor(disableColor);
            nextCheck.setTextColor(disableColor);
            effective.setTextColor(disableColor);
            notificationTimeText.setTextColor(disableColor);
            if (PluralUtil.isRtl(context)) {
                insertDate1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                insertDate2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                checkString.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                checkString2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                nextCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                effective.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
                notificationTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
            } else {
                insertDate1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                insertDate2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                checkString.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                checkString2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                nextCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                effective.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
                notificationTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
            }
            // Name fields cannot be edited while the reminder is off. Clearing the focus listener
            // stops the underline from changing.
            pillName.setEnabled(false);
            pillName.setOnFocusChangeListener(null);
            pillName.setTextColor(disableColor);
            try {
                pillName.setTypeface(Typeface.create(getString(R.string.roboto_regular), Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pillName2.setEnabled(false);
            pillName2.setOnFocusChangeListener(null);
            pillName2.setTextColor(disableColor);
            try {
                pillName2.setTypeface(Typeface.create(getString(R.string.roboto_regular), Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sections that only apply to an active reminder are hidden.
            checkTitle.setVisibility(View.GONE);
            checkNotificationLayout.setVisibility(View.GONE);
            removeTitle.setVisibility(View.GONE);
            removeNotificationLayout.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            soundTitle.setVisibility(View.GONE);
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the name before saving. It returns false and leaves the screen open when the name is
     * empty, is a duplicate, or triggers the rename prompt. It reads pillName, so for new
     * reminders it relies on pillName2's watcher copying the text across.
     */
    private boolean validateInput(int code) {
        // Both names are trimmed; the leading empty string concatenation does not change the text.
        String name = "" + pillName.getText().toString().trim();
        String name2 = "" + pillName2.getText().toString().trim();
        // An empty name moves focus to pillName and shows a toast.
        if (name.equals("")) {
            pillName.requestFocus();
            ToastUtils.showToast(new WeakReference<Context>(this), getString(R.string.please_input_pill_name), "显示toast/IUD提醒天数设置页/药物名称为空");
            return false;
        }
        // A duplicate shows a toast naming the clash. It also puts focus and the cursor into one
        // of the two name fields, chosen by isNew.
        if (isNameDuplicate(name)) {
            if (isNew) {
                pillName.requestFocus();
                pillName.setSelection(name.length());
            } else {
                pillName2.requestFocus();
                pillName2.setSelection(name2.length());
            }
            ToastUtils.showToast(new WeakReference<Context>(this), getString(R.string.has_exsit, name), "显示toast/IUD醒设置页/重名");
            return false;
        }
        // The rename prompt appears only for altCode, when the stored rename tip count is 0 and
        // the name equals the default iud string. Rename selects the whole name and forces the
        // keyboard open; Skip saves anyway. Returning false stops the caller from saving a second
        // time.
        if (code == altCode && AppSettings.getRenameTipCount(this) == 0 && name.equals(getString(R.string.iud))) {
            // Alert to ask user to rename name
            ThemeAlertDialog.Builder builder = new ThemeAlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.rename_pill_name);
            builder.setPositiveButton(getString(R.string.rename).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    pillName.requestFocus();
                    pillName.setSelection(0, pillName.getText().toString().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            builder.setNegativeButton(getString(R.string.skip).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    saveAndFinish();
                }
            });
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Counts exact, case-sensitive matches in existingNames. The unchanged original name is a
     * duplicate only for a new reminder with more than one match; any other name is a duplicate
     * with a single match. With existingNames A, A, B and origin A: name A is a duplicate only
     * when isNew, B is a duplicate in both cases, and C never is.
     */
    private boolean isNameDuplicate(String name) {
        int count = 0;
        for (String i : existingNames) {
            if (i.equals(name)) {
                count++;
            }
        }
        if (pillNameOrigin.equals(name)) {
            // Origin name
            if (isNew && count > 1) {
                return true;
            }
        } else {
            // New name
            if (count >= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets RESULT_OK first. For a new reminder it bumps the rename tip count and starts
     * AutoCheckManager if AppState has an auto check pending. It then writes the trimmed name
     * through updatePillName, refreshes alarms, fills empty messages from their templates, saves
     * the whole pill and finishes.
     */
    private void saveAndFinish() {
        setResult(RESULT_OK);
        if (isNew) {
            // Once the count is above 0, validateInput no longer offers the rename prompt.
            AppSettings.setRenameTipCount(this, AppSettings.getRenameTipCount(this) + 1);
            if (AppState.getInstance().autoCheckPending) {
                AutoCheckManager.getInstance().start(this, true);
            }
        }
        // The name is taken from pillName and trimmed, so "  A " is stored as "A"; the templates
        // below use this stored value.
        pill.getPill().setName(pillName.getText().toString().trim());
        AppSettings.pillDao.updatePillName(this, pill.getPill().getName(), pill.getPill().getPillId());
        AppSettings.pillDao.refreshAlarms(this);
        // Message fields the user cleared fall back to the templates with the saved name.
        if (checkNotificationText.getText().toString().trim().equals("")) {
            pill.getPill().setDescribe(getString(R.string.check_iud, pill.getPill().getName()));
        } else {
            pill.getPill().setDescribe(checkNotificationText.getText().toString().trim());
        }
        if (removeNotificationText.getText().toString().trim().equals("")) {
            pill.setRemoveTip(getString(R.string.iud_replace_tip, pill.getPill().getName()));
        } else {
            pill.setRemoveTip(removeNotificationText.getText().toString().trim());
        }
        // Saves the wrapped PillIud, so the interval, next check date, effective value and remove
        // tip are persisted along with the pill fields.
        AppSettings.pillDao.savePill(this, pill);
        finishWithRedirect();
    }

    /**
     * Only fromSource 3 opens MainActivity before finishing; any other value just finishes.
     */
    private void finishWithRedirect() {
        switch (fromSource) {
            case 3:
                Intent mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                break;
        }
        finish();
    }

    /**
     * Asks for confirmation. On Delete, the in-memory pill gets switch 2, the DAO deletes it and
     * the screen finishes. Cancel only closes the dialog.
     */
    private void confirmDelete(final Pill target) {
        AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.delete_Meds, target.getName()));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setNotificationSwitch(2);
                EventTracker.getInstance().trackEventAction(IudSetActivity.this, pageName, "删除提醒", "", null);
                AppSettings.pillDao.deletePill(IudSetActivity.this, target);
                finishWithRedirect();
            }
        });
        builder.show();
    }

    /**
     * Shown when back is pressed on a new reminder. Save validates and saves. Cancel discards the
     * reminder the same way the home button does for new reminders. Any exception while building
     * or showing the dialog is reported, not thrown.
     */
    private void showSaveChangesDialog() {
        try {
            AlertDialogs.AlertDialogBuilder builder = new AlertDialogs.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.save_changes));
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if(validateInput(defaultCode)){
                        saveAndFinish();
                    }
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Same discard steps as the home button: switch 2, alarm cancelled, pending
                    // auto check cleared, then finish without saving.
                    pill.getPill().setNotificationSwitch(2);
                    AppSettings.pillDao.cancelAlarm(IudSetActivity.this, pill.getPill().getPillId());
                    AppState.getInstance().autoCheckPending = false;
                    finishWithRedirect();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true here, so the superclass does not handle it. New reminders ask whether
        // to save; existing ones save when valid and otherwise stay open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pillName.getWindowToken(), 0);
            if (isNew) {
                EventTracker.getInstance().trackEvent(this, "open", "key-back", pageName, null);
                showSaveChangesDialog();
            } else {
                if(validateInput(defaultCode)){
                    EventTracker.getInstance().trackEvent(this, "open", "actionbar-back-save", pageName, null);
                    saveAndFinish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When both snooze values are 0 and the repeat remind flag is set, the pill gets 15 minutes
     * and 3 repeats and the flag is cleared, so later calls skip this. The summary then joins
     * interval, minutes word, repeat count and times word; 15 and 3 give 15, the minutes string, a
     * comma, 3 and the times string.
     */
    private void updateRepeatSummary() {
        if (pill.getPill().getSnoozeInterval() == 0 && pill.getPill().getSnoozeRepeat() == 0 && pill.getPill().isRepeatRemind()) {
            pill.getPill().setSnoozeInterval(15);
            pill.getPill().setSnoozeRepeat(3);
            pill.getPill().setRepeatRemind(false);
        }
        int interval = pill.getPill().getSnoozeInterval();
        String minute = getString(R.string.mintues);
        int repeat = pill.getPill().getSnoozeRepeat();
        String times = getString(R.string.times);

        repeatSetting.setText(interval + " " + minute + " , " + repeat + " " + times);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the ringtone picker and 1 from the snooze screen, matching the
        // startActivityForResult calls in refreshUi.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    // A null picked URI means silent was chosen: the URI and name are cleared and
                    // the silent label shown. A URI that RingtoneManager cannot turn into a
                    // Ringtone changes nothing.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri == null) {
                        pill.getPill().getAlertSetting().setRingtoneUri("");
                        pill.getPill().getAlertSetting().setRingtoneName("");
                        ringtoneName.setText(R.string.silent);
                    } else {
                        Ringtone r = RingtoneManager.getRingtone(this, uri);
                        if (r != null) {
                            pill.getPill().getAlertSetting().setRingtoneUri(uri.toString());
                            // The stored name comes from RingtoneUtil, while the label comes from
                            // the Ringtone's own title.
                            pill.getPill().getAlertSetting().setRingtoneName(RingtoneUtil.getRingtoneTitle(this,
                                    uri));
                            pill.getPill().getAlertSetting().setSoundEnabled(true);
                            ringtoneName.setText(r.getTitle(this));
                        }
                    }
                }
            }
            break;
            case 1: {
                // The snooze result is applied whenever data is present, without looking at
                // resultCode. Missing extras become 0, and the summary and tracking then use the
                // new values.
                if (data != null && pill != null && pill.getPill() != null) {
                    pill.getPill().setSnoozeInterval(data.getIntExtra("interval", 0));
                    pill.getPill().setSnoozeRepeat(data.getIntExtra("repeat", 0));
                    updateRepeatSummary();
                    EventTracker.getInstance().trackEvent(this, pageName, "点击设置重复提醒", pill.getPill().getSnoozeInterval() + "-" + pill.getPill().getSnoozeRepeat(), null);
                }
            }
            break;
        }
    }
}
