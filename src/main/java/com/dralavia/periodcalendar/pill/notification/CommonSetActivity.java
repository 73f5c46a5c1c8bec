/*
 * Edits the reminder settings of one medicine entry: its name, repeat type, reminders per day with
 * a time and dose for each, duration, start date, message text, snooze, ringtone and vibration.
 * onCreate runs initViews, initData and setupViews in that order: widgets are bound, then a Pill
 * is loaded (first inserted when no positive id arrives) and wrapped in pillCommon, then the
 * widgets are filled and click handlers wired. Dialogs and popups change pillCommon and the screen
 * fields in memory, while the on/off switch is written to storage at once through updateSwitch.
 * savePill writes the rest and finishes; for a new entry, the up button or the back-key dialog's
 * negative button deletes the inserted record instead.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.DaySelectAdapter;
import com.dralavia.periodcalendar.autocheck.AutoCheckManager;
import com.dralavia.periodcalendar.crash.ErrorReporter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.data.PillDao;
import com.dralavia.periodcalendar.data.TimeFormatter;
import com.dralavia.periodcalendar.dialog.AlertDialogs.AlertDialogBuilder;
import com.dralavia.periodcalendar.dialog.DatePickerDialog;
import com.dralavia.periodcalendar.dialog.DayPickerDialog3;
import com.dralavia.periodcalendar.model_compat.AlertSetting;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.setting.SnoozeActivity;
import com.dralavia.periodcalendar.utils.AppConfig;
import com.dralavia.periodcalendar.utils.EventTracker;
import com.dralavia.periodcalendar.utils.PluralUtil;
import com.dralavia.periodcalendar.utils.RingtoneUtil;
import com.dralavia.periodcalendar.utils.ToastUtils;
import com.dralavia.periodcalendar.view.SettingEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class CommonSetActivity extends MedicineSetActivity {

	/**
	 * Inline warning under the name field; shown with the has_exsit text while the typed name
	 * counts as a duplicate, hidden and emptied otherwise.
	 */
	private TextView pillNameTip;
	private RelativeLayout switchLayout;
	/**
	 * Mirrors the reminder on/off state. setupViews makes it unclickable, so only taps on
	 * switchLayout or on a schedule row change it, and its checked state picks which branch
	 * updateEditableState runs.
	 */
	private CheckBox closeCheckBox;
	private SettingEditText pillNameInput;

	// remind type
	private RelativeLayout remindTypeLayout;
	private TextView remindTypeKey;
	private TextView remindType;
	/**
	 * Repeat type code, listed in updateRemindType; loaded from pillCommon.getRepeat and written
	 * back on each updateRemindType call.
	 */
	private int remindTypeId;
	/**
	 * Working list of repeat values taken from pillCommon in initData; the type popup clears and
	 * refills it with a default before passing it to setRepeatIntervals, and the every-x-days
	 * dialog reads its first entry.
	 */
	private ArrayList<Integer> remindDays;
	/**
	 * Interval being edited in the every-x-days dialog; copied into remindDays only when OK is
	 * pressed.
	 */
	private int intervalDays;

	// remind times
	private RelativeLayout remindTimesLayout;
	private TextView remindTimesKey;
	private TextView remindTimesValue;
	private RelativeLayout remindTime1Layout;
	private TextView remindTime1Key;
	private TextView remindTime1Time;
	private TextView remindTime1Quantity;
	private RelativeLayout remindTime2Layout;
	private TextView remindTime2Key;
	private TextView remindTime2Time;
	private TextView remindTime2Quantity;
	private RelativeLayout remindTime3Layout;
	private TextView remindTime3Key;
	private TextView remindTime3Time;
	private TextView remindTime3Quantity;
	private RelativeLayout remindTime4Layout;
	private TextView remindTime4Key;
	private TextView remindTime4Time;
	private TextView remindTime4Quantity;
	private RelativeLayout remindTime5Layout;
	private TextView remindTime5Key;
	private TextView remindTime5Time;
	private TextView remindTime5Quantity;
	/**
	 * Reminders per day, kept in pillCommon as a zero-based frequency, so 3 here means frequency
	 * 2. Values 2 to 5 show that many time rows; any other value shows one row.
	 */
	private int timesPerDay;
	/**
	 * Dose being edited in the time and quantity dialog, shared by its plus and minus buttons and
	 * copied into the frequency entry only on OK.
	 */
	private double doseCount;

	// duration days
	private RelativeLayout remindDurationDaysLayout;
	private TextView remindDurationDaysKey;
	private TextView remindDurationDaysValue;
	/**
	 * Duration in days counted inclusively from the start date; 0 means no end. savePill turns it
	 * into an end date, so moving the start date afterwards shifts the end with it.
	 */
	private int durationDays;

	// remind start date
	private RelativeLayout remindStartDateLayout;
	private TextView remindStartKey;
	private TextView remindStartDate;

	// remind message
	private LinearLayout notificationTextLayout;
	private SettingEditText notificationText;

	/**
	 * Holds the loaded Pill with its repeat type, intervals, frequency list and end date; every
	 * editor writes here and savePill hands it to pillManager.savePillCommon.
	 */
	private PillCommon pillCommon;

	private RelativeLayout repeatLayout;
	private TextView repeatSetting;

	// sound and vibrate
	private TextView soundTitle;
	private RelativeLayout vibrateLayout;
	private CheckBox vibrateCheckBox;
	private RelativeLayout soundLayout;
	private TextView ringtoneName;

	// 隐藏部分，只在打开switch后才显示
	private LinearLayout hideLayout;

	/**
	 * Record id from the pill_id extra. A value of 0 or less means no record exists yet, and
	 * initData replaces it with the id returned by insertPill.
	 */
	private long pillId;
	/**
	 * From the isNew extra. Selects Save versus Delete in the menu, whether leaving discards the
	 * record, and the stricter duplicate-name rule.
	 */
	private boolean isNewPill;
	/**
	 * From the from extra, default 0. Value 1 on a new entry starts with the switch off and the
	 * name field focused; value 3 makes closeActivity start MainActivity before finishing.
	 */
	private int fromSource;

	private final int zeroConst = 0;
	private final int oneConst = 1;
	/**
	 * Name as loaded, kept so isPillNameDuplicate can tell an unchanged name from a rename.
	 */
	private String originalPillName = "";
	/**
	 * Names of all stored pills, replaced by a background query started in initData. Until that
	 * query returns this is the initial empty list, so duplicate checks find no match.
	 */
	private ArrayList<String> existingPillNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keep the three init calls in this order: initData writes into views bound by initViews,
		// and setupViews reads the pillCommon built by initData.
		super.onCreate(savedInstanceState);
		// Right-to-left locales get a mirrored layout; both layouts must supply every id that
		// initViews looks up.
		if (PluralUtil.isRtl(this.locale)) {
			setContentView(R.layout.npc_setting_notification_common_pill_ldrtl);
		} else {
			setContentView(R.layout.npc_setting_notification_common_pill);
		}
		initViews();
		initData();
		setupViews();

	}

	@Override
	public void initViews() {
		super.initViews();
		// Each id below must exist in the chosen layout; findViewById returns null for a missing
		// one and the first use of that field throws.
		switchLayout = (RelativeLayout) this.findViewById(R.id.switch_layout);
		closeCheckBox = (CheckBox) findViewById(R.id.close);
		pillNameInput = (SettingEditText) findViewById(R.id.pill_name);
		pillNameTip = (TextView) findViewById(R.id.pill_name_tip);

		remindTypeLayout = (RelativeLayout) findViewById(R.id.remind_type_layout);
		remindTypeKey = (TextView) findViewById(R.id.remind_type_key);
		remindType = (TextView) findViewById(R.id.remind_type);

		remindTimesLayout = (RelativeLayout) findViewById(R.id.remind_times_layout);
		remindTimesKey = (TextView) findViewById(R.id.remind_times_key);
		remindTimesValue = (TextView) findViewById(R.id.remind_times_value);
		remindTime1Layout = (RelativeLayout) findViewById(R.id.remind_time_1_layout);
		remindTime1Key = (TextView) findViewById(R.id.remind_time_1_key);
		remindTime1Time = (TextView) findViewById(R.id.remind_time_1_time);
		remindTime1Quantity = (TextView) findViewById(R.id.remind_time_1_quantity);
		remindTime2Layout = (RelativeLayout) findViewById(R.id.remind_time_2_layout);
		remindTime2Key = (TextView) findViewById(R.id.remind_time_2_key);
		remindTime2Time = (TextView) findViewById(R.id.remind_time_2_time);
		remindTime2Quantity = (TextView) findViewById(R.id.remind_time_2_quantity);
		remindTime3Layout = (RelativeLayout) findViewById(R.id.remind_time_3_layout);
		remindTime3Key = (TextView) findViewById(R.id.remind_time_3_key);
		remindTime3Time = (TextView) findViewById(R.id.remind_time_3_time);
		remindTime3Quantity = (TextView) findViewById(R.id.remind_time_3_quantity);
		remindTime4Layout = (RelativeLayout) findViewById(R.id.remind_time_4_layout);
		remindTime4Key = (TextView) findViewById(R.id.remind_time_4_key);
		remindTime4Time = (TextView) findViewById(R.id.remind_time_4_time);
		remindTime4Quantity = (TextView) findViewById(R.id.remind_time_4_quantity);
		remindTime5Layout = (RelativeLayout) findViewById(R.id.remind_time_5_layout);
		remindTime5Key = (TextView) findViewById(R.id.remind_time_5_key);
		remindTime5Time = (TextView) findViewById(R.id.remind_time_5_time);
		remindTime5Quantity = (TextView) findViewById(R.id.remind_time_5_quantity);

		remindDurationDaysLayout = (RelativeLayout) findViewById(R.id.remind_duration_days_layout);
		remindDurationDaysKey = (TextView) findViewById(R.id.remind_duration_days_key);
		remindDurationDaysValue = (TextView) findViewById(R.id.remind_duration_days_value);

		remindStartDateLayout = (RelativeLayout) findViewById(R.id.remind_start_date_layout);
		remindStartKey = (TextView) findViewById(R.id.remind_start_key);
		remindStartDate = (TextView) findViewById(R.id.remind_start_date);

		repeatLayout = (RelativeLayout) this.findViewById(R.id.repeat_layout);
		repeatSetting = (TextView) this.findViewById(R.id.repeat_setting);

		hideLayout = (LinearLayout) findViewById(R.id.hide_layout);
		notificationTextLayout = (LinearLayout) findViewById(R.id.notification_text_layout);
		notificationText = (SettingEditText) findViewById(R.id.notification_text);

		soundTitle = (TextView) findViewById(R.id.sound_title);
		vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
		vibrateCheckBox = (CheckBox) findViewById(R.id.vibrate);
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		ringtoneName = (TextView) findViewById(R.id.ringtone_name);

		((TextView) findViewById(R.id.pill_name_title)).setText(getString(R.string.name).toUpperCase());
		((TextView) findViewById(R.id.schedule_title)).setText(getString(R.string.schedule).toUpperCase());
		((TextView) findViewById(R.id.msg_title)).setText(getString(R.string.message).toUpperCase());
		((TextView) findViewById(R.id.sound_title)).setText(getString(R.string.sound_and_vibrate).toUpperCase());
	}

	@Override
	public void initData() {

		Intent intent = getIntent();
		// Missing extras fall back to from 0, isNew false and pill_id 0, the last of which makes
		// the block below create a record.
		fromSource = intent.getIntExtra("from", 0);
		isNewPill = intent.getBooleanExtra("isNew", false);
		pillId = intent.getLongExtra("pill_id", 0L);
		final PillDao dao = new PillDao();
		// No stored record yet, so one is inserted now and the rest of the screen works on a real
		// row. The id is negated into the new Pill, so an extra of -5 gives id 5 and 0 gives 0;
		// type 1, classify 0, the current time and the pill_name extra are filled in, and pillId
		// becomes whatever insertPill returns.
		if (pillId <= 0) {
			Pill pill = new Pill();
			pill.setPillId(-pillId);
			pill.setUid((long) AppSettings.getUid(this));
			pill.setDate(System.currentTimeMillis());
			pill.setPillType(1);
			pill.setClassify(0);
			pill.setName(intent.getStringExtra("pill_name"));
			pillId = AppSettings.pillManager.insertPill(this, pill);
		}
		// The pill is always read back through the DAO, even right after insertion, so pillCommon
		// starts from the stored fields.
		pillCommon = new PillCommon(this, dao.getPill(this, pillId, false));
		originalPillName = pillCommon.getPill().getName();
		// New entries opened with from = 1 start with the switch off in memory; setupViews reads
		// this value when setting the checkbox.
		if (isNewPill && fromSource == 1) {
			pillCommon.getPill().setNotificationSwitch(0);
		}

		pillNameInput.setText(originalPillName);
		// Puts the cursor after the last character of the name.
		pillNameInput.setSelection(pillNameInput.getText().toString().length());

		remindTypeId = pillCommon.getRepeat();
		remindDays = pillCommon.getRepeatIntervals();
		// Frequency is zero-based: a stored 0 means one reminder a day.
		timesPerDay = pillCommon.getFrequency() + 1;
		long startDate = pillCommon.getPill().getStartDate();
		long endDate = pillCommon.getEndRepeat();
		// An end date of 0 means forever. Otherwise the count is inclusive: an end six days after
		// the start gives daysBetween 6 and durationDays 7, which savePill reverses with
		// addDays(start, 6).
		if (endDate == 0) {
			durationDays = 0;
			remindDurationDaysValue.setText(getString(R.string.forever));
		} else {
			durationDays = AppSettings.dateHelper.daysBetween(startDate, endDate) + 1;
			remindDurationDaysValue.setText(PluralUtil.formatDays(this, durationDays));
		}
		// The right-to-left text gets a trailing space; the start date picker callback formats the
		// date the same way, so the two must change together.
		if (PluralUtil.isRtl(locale)) {
			remindStartDate.setText(AppSettings.dateHelper.formatDate(this, startDate, locale) + " ");
		} else {
			remindStartDate.setText(AppSettings.dateHelper.formatDate(this, startDate, locale));
		}

		// The name query runs off the main thread and assigns the whole list when done; nothing
		// waits for it, so isPillNameDuplicate sees whichever list the field holds when it is
		// called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				existingPillNames = dao.getAllPillNames(CommonSetActivity.this);
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// New entries get a close icon on the up button and a Save item with id 1; existing ones
		// get a Delete item with id 2. These ids are the cases handled in onOptionsItemSelected.
		if (isNewPill) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.vector_close_purple);
			MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.save).toUpperCase()), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItem m2 = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.delete).toUpperCase());
			m2.setIcon(R.drawable.vector_delete_purple);
			MenuItemCompat.setShowAsAction(m2, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The keyboard is hidden first, before either leaving or showing a validation toast.
		case android.R.id.home:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pillNameInput.getWindowToken(), 0);
			// Up on a new entry discards without asking: switch state 2 is set, the inserted
			// record is deleted, AppState.needAutoCheck is cleared and the screen closes. The
			// hardware back key asks first, see onKeyDown.
			if (isNewPill) {
				pillCommon.getPill().setNotificationSwitch(2);
				AppSettings.pillManager.deletePill(this, pillCommon.getPill().getPillId());
				AppState.getInstance().needAutoCheck = false;
				EventTracker.getInstance().logEvent(this, "open", "actionbar-back", pageName, null);
				closeActivity();
				return true;

			}
			// Existing entries save only when the name passes isPillNameValid; otherwise its toast
			// explains why and the screen stays open, which is why true is returned in both cases.
			if (isPillNameValid()) {
				EventTracker.getInstance().logEvent(this, "open", "actionbar-back-save", pageName, null);
				savePill();
				return true;
			}
			return true;
		// Save item from the new-entry menu; it takes the same validation and save path as up on
		// an existing entry.
		case 1:
			if (isPillNameValid()) {
				EventTracker.getInstance().logEvent(this, "open", "actionbar-back-save", pageName, null);
				savePill();
				return true;
			}
			return true;

		// Delete item; the record is only removed after the dialog is confirmed.
		case 2:
			showDeleteConfirm(pillCommon.getPill());
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	private void showDeleteConfirm(final Pill pill) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		builder.setMessage(getString(R.string.delete_Meds, pill.getName()));
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton(getString(R.string.cancel),
				null);
		builder.setPositiveButton(getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Unlike the discard paths, which call deletePill, a confirmed delete sets
						// switch state 2 and calls markDeleted with the pill object before
						// closing.
						pill.setNotificationSwitch(2);
						EventTracker.getInstance().logClickEvent(CommonSetActivity.this, CommonSetActivity.this.pageName, "删除提醒", "", null);
						AppSettings.pillManager.markDeleted(CommonSetActivity.this, pill);
						closeActivity();
					}
				});
		builder.show();
	}

	@Override
	public void setupViews() {

		// The title starts as the stored name; the name watchers in updateEditableState keep it in
		// step with typing.
		setTitle(pillCommon.getPill().getName());

		pillNameInput.setText(pillCommon.getPill().getName());
		// The cursor goes to the trimmed length, so for a name of 8 characters ending in a space,
		// 7 remain after trim and the cursor lands before that space.
		pillNameInput.setSelection(pillNameInput.getText().toString().trim().length());
		// For a new entry opened with from = 1, the keyboard is requested and the name focused 500
		// ms after setup; any exception there is printed and ignored.
		if (isNewPill && fromSource == 1) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(pillNameInput, 0);
						pillNameInput.requestFocus();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}

		// && binds before ||: checked for a new entry not opened with from = 1, or when the stored
		// switch is 1. A new entry from from = 1 was set to 0 in initData, so it starts unchecked.
		closeCheckBox.setChecked(isNewPill && fromSource != 1 || (pillCommon.getPill().getNotificationSwitch() == 1));
		// The checkbox itself ignores taps; the whole row toggles it, writes the new state to
		// storage with updateSwitch right away, then reapplies the enabled or disabled look.
		closeCheckBox.setClickable(false);
		switchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeCheckBox.isChecked()) {
					closeCheckBox.setChecked(false);
					AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 0);
				} else {
					closeCheckBox.setChecked(true);
					AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				}
				updateEditableState();
			}
		});
		// remind times
		updateRemindTimes();

		// remind type
		updateRemindType();

		// A null or empty message is replaced by the default text built from the pill name before
		// it is shown.
		if (pillCommon.getPill().getDescribe() == null || pillCommon.getPill().getDescribe().equals("")) {
			pillCommon.getPill().setDescribe(getString(R.string.take_common_pill_text, pillCommon.getPill().getName()));
		}
		notificationText.setText(pillCommon.getPill().getDescribe());
		notificationText.setSelection(notificationText.getText().toString().length());

		// May fill in snooze defaults, see updateSnoozeSummary, before the summary is shown.
		updateSnoozeSummary();

		// A missing alert setting is created here so the vibrate and ringtone code below and in
		// the listeners can dereference it.
		if (pillCommon.getPill().getAlertSetting() == null) {
			pillCommon.getPill().setAlertSetting(new AlertSetting(this, true));
		}
		vibrateCheckBox.setChecked(pillCommon.getPill().getAlertSetting().isVibrate());
		// Vibration is toggled through vibrateLayout, not through the checkbox.
		vibrateCheckBox.setClickable(false);
		String ringtone = pillCommon.getPill().getAlertSetting().getRingtoneTitle();
		// An empty ringtone title shows the system-default label.
		if (ringtone.equals("")) {
			ringtoneName.setText(getString(R.string.system_default));
		} else {
			ringtoneName.setText(ringtone);
		}

		// Row labels Remind 1 to Remind 5 come from one format string.
		remindTime1Key.setText(getString(R.string.remind_x, 1));
		remindTime2Key.setText(getString(R.string.remind_x, 2));
		remindTime3Key.setText(getString(R.string.remind_x, 3));
		remindTime4Key.setText(getString(R.string.remind_x, 4));
		remindTime5Key.setText(getString(R.string.remind_x, 5));

		// remind type
		remindTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every schedule row follows this pattern: a tap turns the reminder on and stores
				// that at once, refreshes the enabled look, and only then opens the editor.
				// Editing any schedule value therefore also enables the reminder.
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showRemindTypePopup(remindType);
			}
		});

		// remind times
		remindTimesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showRemindTimesPopup(remindTimesValue);
			}
		});

		remindTime1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				// The index 0 to 4 is the position in pillCommon's frequency list whose time and
				// dose the dialog edits.
				showTimeQuantityDialog(remindTime1Time, remindTime1Quantity, 0);
			}
		});

		remindTime2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showTimeQuantityDialog(remindTime2Time, remindTime2Quantity, 1);
			}
		});

		remindTime3Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showTimeQuantityDialog(remindTime3Time, remindTime3Quantity, 2);
			}
		});

		remindTime4Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showTimeQuantityDialog(remindTime4Time, remindTime4Quantity, 3);
			}
		});

		remindTime5Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				showTimeQuantityDialog(remindTime5Time, remindTime5Quantity, 4);
			}
		});

		remindDurationDaysLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				// The day picker starts at the current duration. Choosing 0 shows forever and
				// clears the end date at once; any other value only updates durationDays and the
				// text, and savePill derives the end date from it.
				DayPickerDialog3 dayPickerDialog = new DayPickerDialog3(CommonSetActivity.this, durationDays, new DayPickerDialog3.OnDaySetListener() {

					@Override
					public void onDaySet(int days) {
						durationDays = days;
						if (durationDays == 0) {
							remindDurationDaysValue.setText(getString(R.string.forever));
							pillCommon.setEndRepeat(0L);
						} else {
							remindDurationDaysValue.setText(PluralUtil.formatDays(CommonSetActivity.this, durationDays));
						}
					}
				});
				dayPickerDialog.setDialogTitle(getString(R.string.duration_of_pill));
				dayPickerDialog.show();
			}
		});

		remindStartDateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeCheckBox.setChecked(true);
				AppSettings.pillManager.updateSwitch(CommonSetActivity.this, pillId, 1);
				updateEditableState();
				// Start date changes go straight into the pill object.
				showStartDatePicker();
			}
		});

		// Applies the enabled or disabled look for the checkbox state set above.
		updateEditableState();

	}

	private void updateEditableState() {
		// Checked: show the section under the switch, attach the name and message listeners plus
		// the snooze, vibrate and sound handlers, and draw every schedule label and value in the
		// active colours with the edit arrow. Unchecked: hide that section and grey everything
		// out.
		if (closeCheckBox.isChecked()) {
			pillNameInput.addTextChangedListener(new TextWatcher() {
				// Set in beforeTextChanged when the message still equals the default text for the
				// name as it was before the edit.
				boolean wasDefault = false;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The title and the duplicate warning follow every keystroke.
					setTitle(s);
					if (isPillNameDuplicate(s.toString())) {
						pillNameTip.setVisibility(View.VISIBLE);
						pillNameTip.setText(getString(R.string.has_exsit, s.toString()));
					} else {
						pillNameTip.setVisibility(View.GONE);
						pillNameTip.setText("");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Compares against the default message built from the old name: with name A
					// and message equal to take_common_pill_text(A), typing B sets the flag and
					// afterTextChanged rewrites the message for AB. A message the user has changed
					// no longer matches and is left alone.
					if (notificationText.getText().toString().equals(getString(R.string.take_common_pill_text, s))) {
						wasDefault = true;
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The flag is reset before the message is rewritten so the next edit is judged
					// afresh.
					if (wasDefault) {
						wasDefault = false;
						notificationText.setText(getString(R.string.take_common_pill_text, s));
						notificationText.setSelection(notificationText.getText().toString().length());
					}
				}
			});
			// Focus thickens the name underline to 2 dp in the edit colour; losing focus returns
			// it to 1 dp in the underline colour. Multiplying by density turns dp into pixels, so
			// on a density 3 screen this is 6 versus 3 pixels.
			pillNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					ImageView underline = (ImageView) findViewById(R.id.pill_text_underline);
					ViewGroup.LayoutParams params = underline.getLayoutParams();
					if (hasFocus) {
						pillNameInput.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
						underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
						params.height = (int) (2 * getResources().getDisplayMetrics().density);
					} else {
						params.height = (int) (1 * getResources().getDisplayMetrics().density);
						underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
					}
					underline.setLayoutParams(params);
				}
			});
			// Same underline treatment for the message field.
			notificationText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					ImageView underline = (ImageView) findViewById(R.id.notification_text_underline);
					ViewGroup.LayoutParams params = underline.getLayoutParams();
					if (hasFocus) {
						notificationText.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
						underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
						params.height = (int) (2 * getResources().getDisplayMetrics().density);
					} else {
						params.height = (int) (1 * getResources().getDisplayMetrics().density);
						underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
					}
					underline.setLayoutParams(params);
				}
			});

			// The section under the switch is shown only in this branch.
			hideLayout.setVisibility(View.VISIBLE);

			// Opens SnoozeActivity with the current interval and repeat count; request code 1 is
			// handled in onActivityResult.
			repeatLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonSetActivity.this, SnoozeActivity.class);
					intent.putExtra("interval", pillCommon.getPill().getSnoozeInterval());
					intent.putExtra("repeat", pillCommon.getPill().getSnoozeRepeat());
					startActivityForResult(intent, 1);
				}
			});
			vibrateLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips vibration in memory only; it is stored when savePill runs.
					pillCommon.getPill().getAlertSetting().setVibrate(!pillCommon.getPill().getAlertSetting().isVibrate());
					vibrateCheckBox.setChecked(pillCommon.getPill().getAlertSetting().isVibrate());
				}
			});

			soundLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sound is marked enabled before the picker opens; request code 0 brings the
					// choice back to onActivityResult, and a failure to start the picker is
					// printed and ignored.
					pillCommon.getPill().getAlertSetting().setSoundEnabled(true);
					try {
						Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(pillCommon.getPill().getAlertSetting().getRingtoneUri()));
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Active colours: plain text colour for the row labels, the edit colour for the
			// values.
			int openTextColor = getResources().getColor(R.color.md_text_black);
			remindTypeKey.setTextColor(openTextColor);
			remindTimesKey.setTextColor(openTextColor);
			remindTime1Key.setTextColor(openTextColor);
			remindTime2Key.setTextColor(openTextColor);
			remindTime3Key.setTextColor(openTextColor);
			remindTime3Time.setTextColor(openTextColor);
			remindTime4Key.setTextColor(openTextColor);
			remindTime5Key.setTextColor(openTextColor);
			remindDurationDaysKey.setTextColor(openTextColor);
			remindStartKey.setTextColor(openTextColor);

			int openEditTextColor = getResources().getColor(R.color.npc_setting_edittext_color);
			remindType.setTextColor(openEditTextColor);
			remindTimesValue.setTextColor(openEditTextColor);
			remindTime1Time.setTextColor(openEditTextColor);
			remindTime1Quantity.setTextColor(openEditTextColor);
			remindTime2Time.setTextColor(openEditTextColor);
			remindTime2Quantity.setTextColor(openEditTextColor);
			remindTime3Time.setTextColor(openEditTextColor);
			remindTime3Quantity.setTextColor(openEditTextColor);
			remindTime4Time.setTextColor(openEditTextColor);
			remindTime4Quantity.setTextColor(openEditTextColor);
			remindTime5Time.setTextColor(openEditTextColor);
			remindTime5Quantity.setTextColor(openEditTextColor);
			remindDurationDaysValue.setTextColor(openEditTextColor);
			remindStartDate.setTextColor(openEditTextColor);

			// setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so
			// right-to-left puts the arrow on the left and left-to-right on the right.
			if (PluralUtil.isRtl(locale)) {
				remindType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTimesValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime1Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime1Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime2Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime2Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime3Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime3Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime4Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime4Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime5Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindTime5Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindDurationDaysValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
				remindStartDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.npc_icon_setting_edittext_arraw, 0, 0, 0);
			} else {
				remindType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTimesValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime1Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime1Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime2Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime2Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime3Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime3Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime4Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime4Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime5Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindTime5Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindDurationDaysValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
				remindStartDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.npc_icon_setting_edittext_arraw, 0);
			}

			// The name field is enabled and given the medium typeface; if creating that typeface
			// throws, the error is printed and the field keeps its current one.
			pillNameInput.setEnabled(true);
			pillNameInput.setTextColor(openEditTextColor);

			try {
				pillNameInput.setTypeface(Typeface.create(getString(R.string.roboto_medium), 0));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Disabled look: the same labels and values take the light grey colour and the
			// calendar arrow.
			hideLayout.setVisibility(View.GONE);
			int closeTextColor = getResources().getColor(R.color.md_text_light_gray);
			remindTypeKey.setTextColor(closeTextColor);
			remindTimesKey.setTextColor(closeTextColor);
			remindTime1Key.setTextColor(closeTextColor);
			remindTime2Key.setTextColor(closeTextColor);
			remindTime3Key.setTextColor(closeTextColor);
			remindTime3Time.setTextColor(closeTextColor);
			remindTime4Key.setTextColor(closeTextColor);
			remindTime5Key.setTextColor(closeTextColor);
			remindDurationDaysKey.setTextColor(closeTextColor);
			remindStartKey.setTextColor(closeTextColor);

			remindType.setTextColor(closeTextColor);
			remindTimesValue.setTextColor(closeTextColor);
			remindTime1Time.setTextColor(closeTextColor);
			remindTime1Quantity.setTextColor(closeTextColor);
			remindTime2Time.setTextColor(closeTextColor);
			remindTime2Quantity.setTextColor(closeTextColor);
			remindTime3Time.setTextColor(closeTextColor);
			remindTime3Quantity.setTextColor(closeTextColor);
			remindTime4Time.setTextColor(closeTextColor);
			remindTime4Quantity.setTextColor(closeTextColor);
			remindTime5Time.setTextColor(closeTextColor);
			remindTime5Quantity.setTextColor(closeTextColor);
			remindDurationDaysValue.setTextColor(closeTextColor);
			remindStartDate.setTextColor(closeTextColor);

			if (PluralUtil.isRtl(locale)) {
				remindType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTimesValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime1Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime1Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime2Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime2Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime3Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime3Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime4Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime4Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime5Time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindTime5Quantity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindDurationDaysValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
				remindStartDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calendar_arrow, 0, 0, 0);
			} else {
				remindType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTimesValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime1Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime1Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime2Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime2Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime3Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime3Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime4Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime4Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime5Time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindTime5Quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindDurationDaysValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
				remindStartDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_calendar_arrow, 0);
			}

			// A new entry opened with from = 1 starts switched off but still needs a name, so it
			// gets the same name watcher and focus styling as the active branch and takes focus.
			if (isNewPill && fromSource == 1) {

				pillNameInput.addTextChangedListener(new TextWatcher() {
					boolean wasDefault = false;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						setTitle(s);
						if (isPillNameDuplicate(s.toString())) {
							pillNameTip.setVisibility(View.VISIBLE);
							pillNameTip.setText(getString(R.string.has_exsit, s.toString()));
						} else {
							pillNameTip.setVisibility(View.GONE);
							pillNameTip.setText("");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						if (notificationText.getText().toString().equals(getString(R.string.take_common_pill_text, s))) {
							wasDefault = true;
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (wasDefault) {
							wasDefault = false;
							notificationText.setText(getString(R.string.take_common_pill_text, s));
							notificationText.setSelection(notificationText.getText().toString().length());
						}
					}
				});
				pillNameInput.requestFocus();
				pillNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						ImageView underline = (ImageView) findViewById(R.id.pill_text_underline);
						ViewGroup.LayoutParams params = underline.getLayoutParams();
						if (hasFocus) {
							pillNameInput.setTextColor(getResources().getColor(R.color.npc_setting_edittext_color));
							underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_color));
							params.height = (int) (2 * getResources().getDisplayMetrics().density);
						} else {
							params.height = (int) (1 * getResources().getDisplayMetrics().density);
							underline.setImageDrawable(getResources().getDrawable(R.color.npc_setting_edittext_underline_color));
						}
						underline.setLayoutParams(params);
					}
				});
			}
		}
	}

	private void updateRemindType() {
		// Every row this method can hide is shown first, so leaving type 5 brings them back; rows
		// 2 to 5 are then set by updateRemindTimes.
		remindTimesLayout.setVisibility(View.VISIBLE);
		remindTime1Layout.setVisibility(View.VISIBLE);
		remindDurationDaysLayout.setVisibility(View.VISIBLE);
		remindStartDateLayout.setVisibility(View.VISIBLE);
		notificationTextLayout.setVisibility(View.VISIBLE);
		repeatLayout.setVisibility(View.VISIBLE);
		soundTitle.setVisibility(View.VISIBLE);
		vibrateLayout.setVisibility(View.VISIBLE);
		soundLayout.setVisibility(View.VISIBLE);
		switchLayout.setVisibility(View.VISIBLE);
		// The chosen type is pushed into pillCommon before the summary text is built.
		pillCommon.setRepeat(remindTypeId);
		// 1 每天，2 每周指定几天，3 每隔x天，4 每月指定几号，5 按需服用
		switch (remindTypeId) {

		// Month days follow a leading space and are joined by commas, so intervals [1, 15] give "
		// 1,15" inside the detail text.
		case 4:
			StringBuffer monthDays = new StringBuffer();
			monthDays.append(" ");
			for (int i = 0; i < pillCommon.getRepeatIntervals().size(); i++) {
				monthDays.append(pillCommon.getRepeatIntervals().get(i));
				if (i != pillCommon.getRepeatIntervals().size() - 1) {
					monthDays.append(",");
				}
			}
			remindType.setText(getString(R.string.repeat_month_detail, monthDays.toString()));
			updateRemindTimes();
			break;
		case 2:
			// Weekday names are joined by commas in list order; a value outside 0 to 6 adds no
			// name but still gets its separator.
			StringBuffer weekDays = new StringBuffer();
			for (int i = 0; i < pillCommon.getRepeatIntervals().size(); i++) {
				// 0 为周日，6 为周六
				switch (pillCommon.getRepeatIntervals().get(i)) {
				case 0:
					weekDays.append(getString(R.string.sunday));
					break;
				case 1:
					weekDays.append(getString(R.string.monday));
					break;
				case 2:
					weekDays.append(getString(R.string.tuesday));
					break;
				case 3:
					weekDays.append(getString(R.string.wednesday));
					break;
				case 4:
					weekDays.append(getString(R.string.thursday));
					break;
				case 5:
					weekDays.append(getString(R.string.friday));
					break;
				case 6:
					weekDays.append(getString(R.string.saturday));
					break;
				default:
					break;
				}
				if (i != pillCommon.getRepeatIntervals().size() - 1) {
					weekDays.append(",");
				}
			}
			remindType.setText(getString(R.string.repeat_week_detail, weekDays.toString()));
			updateRemindTimes();
			break;
		case 3:
			// Only the first interval is used: 1 gives the every-day wording, any other value the
			// every-N-days wording. An empty list leaves the previous text.
			if (pillCommon.getRepeatIntervals().size() > 0) {
				if (pillCommon.getRepeatIntervals().get(0) == 1) {
					remindType.setText(getString(R.string.remind_every_day_tip));
				} else {
					remindType.setText(getString(R.string.remind_every_day_tips, pillCommon.getRepeatIntervals().get(0)));
				}
			}
			updateRemindTimes();
			break;
		case 5:
			// As-needed hides the switch and all schedule, message and sound rows, and resets the
			// frequency list to the single 8:00 default through setRemindTimesCount(1).
			switchLayout.setVisibility(View.GONE);
			remindTimesLayout.setVisibility(View.GONE);
			remindTime1Layout.setVisibility(View.GONE);
			remindTime2Layout.setVisibility(View.GONE);
			remindTime3Layout.setVisibility(View.GONE);
			remindTime4Layout.setVisibility(View.GONE);
			remindTime5Layout.setVisibility(View.GONE);
			remindDurationDaysLayout.setVisibility(View.GONE);
			remindStartDateLayout.setVisibility(View.GONE);
			notificationTextLayout.setVisibility(View.GONE);
			repeatLayout.setVisibility(View.GONE);
			soundTitle.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
			remindType.setText(getString(R.string.take_as_need));
			setRemindTimesCount(1);
			break;
		default:
			// Type 1 and any unlisted code show the every-day text.
			remindType.setText(getString(R.string.occur_everyday));
			updateRemindTimes();
			break;

		}
	}

	private void updateRemindTimes() {
		// Fills up to five rows from the frequency list; entries past the fifth have no row. Doses
		// drop a .0, so 1.0 shows as 1 while 1.5 stays 1.5.
		for (int i = 0; i < pillCommon.getFrequencyList().size(); i++) {
			FrequencyModel model = pillCommon.getFrequencyList().get(i);
			String time = TimeFormatter.formatTime(CommonSetActivity.this, model.getHour(), model.getMinute());
			String quantity = String.valueOf(model.getCount()).replace(".0", "");
			switch (i) {
			case 0:
				remindTime1Time.setText(time);
				remindTime1Quantity.setText(quantity);
				break;
			case 1:
				remindTime2Time.setText(time);
				remindTime2Quantity.setText(quantity);
				break;
			case 2:
				remindTime3Time.setText(time);
				remindTime3Quantity.setText(quantity);
				break;
			case 3:
				remindTime4Time.setText(time);
				remindTime4Quantity.setText(quantity);
				break;
			case 4:
				remindTime5Time.setText(time);
				remindTime5Quantity.setText(quantity);
				break;
			default:
				break;
			}
		}

		// Rows 2 to 5 are shown for the first timesPerDay reminders; row 1 is governed by
		// updateRemindType. Any count outside 2 to 5 is drawn as one.
		switch (timesPerDay) {
		case 2:
			remindTimesValue.setText(getString(R.string.frenquency_times_2));

			remindTime2Layout.setVisibility(View.VISIBLE);
			remindTime3Layout.setVisibility(View.GONE);
			remindTime4Layout.setVisibility(View.GONE);
			remindTime5Layout.setVisibility(View.GONE);
			break;
		case 3:
			remindTimesValue.setText(getString(R.string.frenquency_times_3));

			remindTime2Layout.setVisibility(View.VISIBLE);
			remindTime3Layout.setVisibility(View.VISIBLE);
			remindTime4Layout.setVisibility(View.GONE);
			remindTime5Layout.setVisibility(View.GONE);
			break;
		case 4:
			remindTimesValue.setText(getString(R.string.frenquency_times_4));

			remindTime2Layout.setVisibility(View.VISIBLE);
			remindTime3Layout.setVisibility(View.VISIBLE);
			remindTime4Layout.setVisibility(View.VISIBLE);
			remindTime5Layout.setVisibility(View.GONE);
			break;
		case 5:
			remindTimesValue.setText(getString(R.string.frenquency_times_5));

			remindTime2Layout.setVisibility(View.VISIBLE);
			remindTime3Layout.setVisibility(View.VISIBLE);
			remindTime4Layout.setVisibility(View.VISIBLE);
			remindTime5Layout.setVisibility(View.VISIBLE);
			break;
		default:
			remindTimesValue.setText(getString(R.string.frenquency_times_1));

			remindTime2Layout.setVisibility(View.GONE);
			remindTime3Layout.setVisibility(View.GONE);
			remindTime4Layout.setVisibility(View.GONE);
			remindTime5Layout.setVisibility(View.GONE);
			break;
		}
	}

	private void showRemindTypePopup(View parent) {
		try {
			View popupView;
			if (PluralUtil.isRtl(this.locale)) {
				popupView = LayoutInflater.from(this).inflate(R.layout.ldrtl_dialog_reminder_pill_type, null);
			} else {
				popupView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_pill_type, null);
			}
			// A focusable popup sized to its content with a transparent background, so only the
			// inflated option list is visible.
			final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupView.findViewById(R.id.type_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A type's default intervals are stored only when the type actually changes;
					// tapping the current type keeps its days. Defaults: types 1 and 5 empty, type
					// 2 [1] (Monday), type 3 [2], type 4 [1].
					if (remindTypeId != 1) {
						remindTypeId = 1;
						remindDays.clear();
						pillCommon.setRepeatIntervals(remindDays);
						updateRemindType();
					}
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (remindTypeId != 2) {
						remindTypeId = 2;
						remindDays.clear();
						remindDays.add(1);
						pillCommon.setRepeatIntervals(remindDays);
						updateRemindType();
					}
					// The weekday dialog opens even when type 2 was already chosen, so tapping it
					// again edits the current days; cancelling keeps whatever intervals were
					// stored just above.
					showWeekDialog();
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (remindTypeId != 3) {
						remindTypeId = 3;
						remindDays.clear();
						remindDays.add(2);
						pillCommon.setRepeatIntervals(remindDays);
						updateRemindType();
					}
					// Opens the same way for re-editing; after a fresh switch to this type,
					// cancelling leaves interval 2.
					showEveryXDaysDialog();
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (remindTypeId != 4) {
						remindTypeId = 4;
						remindDays.clear();
						remindDays.add(1);
						pillCommon.setRepeatIntervals(remindDays);
						updateRemindType();
					}
					// Month-day picker, likewise opened after any default is stored.
					showMonthDayDialog();
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_5).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (remindTypeId != 5) {
						remindTypeId = 5;
						remindDays.clear();
						pillCommon.setRepeatIntervals(remindDays);
						updateRemindType();
					}
					popupWindow.dismiss();
				}
			});

			// The popup is drawn at the anchor's screen coordinates minus the popup's getHeight
			// value; any exception while inflating or showing is printed and ignored.
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRemindTimesCount(int count) {
		// Replaces the whole schedule: the count and zero-based frequency are set, all existing
		// times and doses are dropped, and presets with one dose each are added. 1 gives 8:00; 2
		// gives 8:00 and 18:00; 3 adds 13:00 between them; 4 gives 8:00, 11:00, 14:00 and 17:00; 5
		// adds 20:00 to those.
		timesPerDay = count;
		pillCommon.setFrequency(timesPerDay - 1);

		pillCommon.getFrequencyList().clear();
		switch (timesPerDay) {
		case 2:
			FrequencyModel model_1 = new FrequencyModel();
			model_1.setHour(8);
			model_1.setMinute(0);
			model_1.setCount(1.0);
			pillCommon.getFrequencyList().add(model_1);

			FrequencyModel model_2 = new FrequencyModel();
			model_2.setHour(18);
			model_2.setMinute(0);
			model_2.setCount(1.0);
			pillCommon.getFrequencyList().add(model_2);

			break;
		case 3:
			FrequencyModel model_3 = new FrequencyModel();
			model_3.setHour(8);
			model_3.setMinute(0);
			model_3.setCount(1.0);
			pillCommon.getFrequencyList().add(model_3);

			FrequencyModel model_4 = new FrequencyModel();
			model_4.setHour(13);
			model_4.setMinute(0);
			model_4.setCount(1.0);
			pillCommon.getFrequencyList().add(model_4);

			FrequencyModel model_5 = new FrequencyModel();
			model_5.setHour(18);
			model_5.setMinute(0);
			model_5.setCount(1.0);
			pillCommon.getFrequencyList().add(model_5);
			break;
		case 4:
			FrequencyModel model_6 = new FrequencyModel();
			model_6.setHour(8);
			model_6.setMinute(0);
			model_6.setCount(1.0);
			pillCommon.getFrequencyList().add(model_6);

			FrequencyModel model_7 = new FrequencyModel();
			model_7.setHour(11);
			model_7.setMinute(0);
			model_7.setCount(1.0);
			pillCommon.getFrequencyList().add(model_7);

			FrequencyModel model_8 = new FrequencyModel();
			model_8.setHour(14);
			model_8.setMinute(0);
			model_8.setCount(1.0);
			pillCommon.getFrequencyList().add(model_8);

			FrequencyModel model_9 = new FrequencyModel();
			model_9.setHour(17);
			model_9.setMinute(0);
			model_9.setCount(1.0);
			pillCommon.getFrequencyList().add(model_9);
			break;
		case 5:
			FrequencyModel model_10 = new FrequencyModel();
			model_10.setHour(8);
			model_10.setMinute(0);
			model_10.setCount(1.0);
			pillCommon.getFrequencyList().add(model_10);

			FrequencyModel model_11 = new FrequencyModel();
			model_11.setHour(11);
			model_11.setMinute(0);
			model_11.setCount(1.0);
			pillCommon.getFrequencyList().add(model_11);

			FrequencyModel model_12 = new FrequencyModel();
			model_12.setHour(14);
			model_12.setMinute(0);
			model_12.setCount(1.0);
			pillCommon.getFrequencyList().add(model_12);

			FrequencyModel model_13 = new FrequencyModel();
			model_13.setHour(17);
			model_13.setMinute(0);
			model_13.setCount(1.0);
			pillCommon.getFrequencyList().add(model_13);

			FrequencyModel model_14 = new FrequencyModel();
			model_14.setHour(20);
			model_14.setMinute(0);
			model_14.setCount(1.0);
			pillCommon.getFrequencyList().add(model_14);
			break;
		// Any count other than 2 to 5 gets the single 8:00 entry, while timesPerDay keeps the
		// value passed in.
		default:
			FrequencyModel model_15 = new FrequencyModel();
			model_15.setHour(8);
			model_15.setMinute(0);
			model_15.setCount(1.0);
			pillCommon.getFrequencyList().add(model_15);
			break;
		}
		// Redraws the rows so they match the new list and count.
		updateRemindTimes();
	}

	/**
	 * Same popup mechanics and placement as showRemindTypePopup, with one option per daily count
	 * from 1 to 5.
	 */
	private void showRemindTimesPopup(View parent) {
		try {
			View popupView;
			if (PluralUtil.isRtl(this.locale)) {
				popupView = LayoutInflater.from(this).inflate(R.layout.ldrtl_dialog_reminder_pill_times, null);
			} else {
				popupView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_pill_times, null);
			}

			final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupView.findViewById(R.id.type_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every option, including the current count, goes through setRemindTimesCount,
					// so picking any count discards custom times and doses.
					setRemindTimesCount(1);
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRemindTimesCount(2);
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRemindTimesCount(3);
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRemindTimesCount(4);
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.type_5).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRemindTimesCount(5);
					popupWindow.dismiss();
				}
			});

			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEveryXDaysDialog() {
		// Starts from the first stored interval; remindDays must not be empty here, since get(0)
		// throws on an empty list. Switching to type 3 stores [2] before this runs.
		intervalDays = remindDays.get(0);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		View rootView;
		if (PluralUtil.isRtl(locale)) {
			rootView = LayoutInflater.from(this).inflate(R.layout.ldrtl_dialog_reminder_select_every_x_day, null);
		} else {
			rootView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_select_every_x_day, null);
		}

		final TextView valueView = (TextView) rootView.findViewById(R.id.remind_type_every_value);
		ImageView add = (ImageView) rootView.findViewById(R.id.remind_type_every_add);
		ImageView minus = (ImageView) rootView.findViewById(R.id.remind_type_every_minus);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus has no upper bound; minus stops at 1. A value of 1 shows the every-day
				// wording, others the every-N-days wording.
				intervalDays = intervalDays + 1;
				if (intervalDays == 1) {
					valueView.setText(getString(R.string.remind_every_day_tip));
				} else {
					valueView.setText(getString(R.string.remind_every_day_tips, intervalDays));
				}
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (intervalDays > 1) {
					intervalDays = intervalDays - 1;
					if (intervalDays == 1) {
						valueView.setText(getString(R.string.remind_every_day_tip));
					} else {
						valueView.setText(getString(R.string.remind_every_day_tips, intervalDays));
					}
				}
			}
		});
		// The initial text follows the same rule.
		if (intervalDays == 1) {
			valueView.setText(getString(R.string.remind_every_day_tip));
		} else {
			valueView.setText(getString(R.string.remind_every_day_tips, intervalDays));
		}
		builder.setTitle(R.string.repeat_days_interval);
		builder.setView(rootView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// OK stores the interval as a one-item list and sets the summary text directly;
				// cancel leaves remindDays and pillCommon as they were.
				remindDays.clear();
				remindDays.add(intervalDays);
				pillCommon.setRepeatIntervals(remindDays);
				if (intervalDays == 1) {
					remindType.setText(getString(R.string.remind_every_day_tip));
				} else {
					remindType.setText(getString(R.string.remind_every_day_tips, intervalDays));
				}
				arg0.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}

	private void showWeekDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		View rootView;
		if (PluralUtil.isRtl(locale)) {
			rootView = LayoutInflater.from(this).inflate(R.layout.ldrtl_dialog_reminder_multi_select_week, null);
		} else {
			rootView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_multi_select_week, null);
		}
		RelativeLayout week_0_layout = (RelativeLayout) rootView.findViewById(R.id.week_0_layout);
		final CheckBox week_0 = (CheckBox) rootView.findViewById(R.id.week_0_cb);
		RelativeLayout week_1_layout = (RelativeLayout) rootView.findViewById(R.id.week_1_layout);
		final CheckBox week_1 = (CheckBox) rootView.findViewById(R.id.week_1_cb);
		RelativeLayout week_2_layout = (RelativeLayout) rootView.findViewById(R.id.week_2_layout);
		final CheckBox week_2 = (CheckBox) rootView.findViewById(R.id.week_2_cb);
		RelativeLayout week_3_layout = (RelativeLayout) rootView.findViewById(R.id.week_3_layout);
		final CheckBox week_3 = (CheckBox) rootView.findViewById(R.id.week_3_cb);
		RelativeLayout week_4_layout = (RelativeLayout) rootView.findViewById(R.id.week_4_layout);
		final CheckBox week_4 = (CheckBox) rootView.findViewById(R.id.week_4_cb);
		RelativeLayout week_5_layout = (RelativeLayout) rootView.findViewById(R.id.week_5_layout);
		final CheckBox week_5 = (CheckBox) rootView.findViewById(R.id.week_5_cb);
		RelativeLayout week_6_layout = (RelativeLayout) rootView.findViewById(R.id.week_6_layout);
		final CheckBox week_6 = (CheckBox) rootView.findViewById(R.id.week_6_cb);

		// Pre-checks the boxes for the stored weekdays, 0 being Sunday.
		for (int i = 0; i < pillCommon.getRepeatIntervals().size(); i++) {
			switch (pillCommon.getRepeatIntervals().get(i)) {
			case 0:
				week_0.setChecked(true);
				break;
			case 1:
				week_1.setChecked(true);
				break;
			case 2:
				week_2.setChecked(true);
				break;
			case 3:
				week_3.setChecked(true);
				break;
			case 4:
				week_4.setChecked(true);
				break;
			case 5:
				week_5.setChecked(true);
				break;
			case 6:
				week_6.setChecked(true);
				break;
			default:
				break;
			}
		}

		// Tapping a row toggles its checkbox, so the whole row is a target.
		week_0_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_0.setChecked(!week_0.isChecked());
			}
		});
		week_1_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_1.setChecked(!week_1.isChecked());
			}
		});
		week_2_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_2.setChecked(!week_2.isChecked());
			}
		});
		week_3_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_3.setChecked(!week_3.isChecked());
			}
		});
		week_4_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_4.setChecked(!week_4.isChecked());
			}
		});
		week_5_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_5.setChecked(!week_5.isChecked());
			}
		});
		week_6_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				week_6.setChecked(!week_6.isChecked());
			}
		});

		builder.setTitle(R.string.select_days);
		builder.setView(rootView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Days are collected Sunday first, whatever order they were ticked in.
				ArrayList<Integer> days = new ArrayList<Integer>();
				if (week_0.isChecked()) {
					days.add(0);
				}
				if (week_1.isChecked()) {
					days.add(1);
				}
				if (week_2.isChecked()) {
					days.add(2);
				}
				if (week_3.isChecked()) {
					days.add(3);
				}
				if (week_4.isChecked()) {
					days.add(4);
				}
				if (week_5.isChecked()) {
					days.add(5);
				}
				if (week_6.isChecked()) {
					days.add(6);
				}
				// With nothing ticked the intervals stay unchanged, a fresh dialog preset from
				// them opens, and a toast explains.
				if (days.size() == 0) {
					showWeekDialog();
					ToastUtils.show(new WeakReference<>(CommonSetActivity.this), getString(R.string.no_date_selected),
							"显示toast/普通服药设置页/未选择提醒日期");
				} else {
					pillCommon.setRepeatIntervals(days);
					updateRemindType();
					arg0.dismiss();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}

	private void showMonthDayDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_multi_select_day, null);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
		// The adapter gets a copy, so selections made in the grid reach pillCommon only when OK is
		// pressed.
		ArrayList<Integer> days = new ArrayList<Integer>();
		days.addAll(pillCommon.getRepeatIntervals());
		final DaySelectAdapter adapter = new DaySelectAdapter(this, 31, days);
		gridView.setAdapter(adapter);

		builder.setTitle(R.string.select_days);
		builder.setView(rootView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// An empty selection reopens the picker from the unchanged intervals with a toast;
				// otherwise the selection is stored and the summary redrawn. The current dialog is
				// dismissed either way.
				if (adapter.getSelectedDays().size() == 0) {
					showMonthDayDialog();
					ToastUtils.show(new WeakReference<>(CommonSetActivity.this), getString(R.string.no_date_selected),
							"显示toast/普通服药设置页/未选择提醒日期");
				} else {
					pillCommon.setRepeatIntervals(adapter.getSelectedDays());
					updateRemindType();
				}
				arg0.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();

	}

	private void showTimeQuantityDialog(final TextView timeView, final TextView quantityView, final int index) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		View rootView;
		if (PluralUtil.isRtl(locale)) {
			rootView = LayoutInflater.from(this).inflate(R.layout.ldrtl_dialog_reminder_set_time_quantity, null);
		} else {
			rootView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder_set_time_quantity, null);
		}

		final TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker);
		final TextView quantityValue = (TextView) rootView.findViewById(R.id.remind_quantity_value);
		ImageView add = (ImageView) rootView.findViewById(R.id.remind_quantity_add);
		ImageView minus = (ImageView) rootView.findViewById(R.id.remind_quantity_minus);

		// The clock mode follows the system 12 or 24 hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		// index must be below the frequency list's size, or get throws.
		timePicker.setCurrentHour((int) pillCommon.getFrequencyList().get(index).getHour());
		timePicker.setCurrentMinute(pillCommon.getFrequencyList().get(index).getMinute());
		doseCount = pillCommon.getFrequencyList().get(index).getCount();
		// The unit word is singular for 1 or less and plural above it: 1 shows Dose, 1.5 and 2
		// show Doses.
		quantityValue.setText(String.valueOf(doseCount).replace(".0", "") + " " + getString(doseCount > 1 ? R.string.Doses : R.string.Dose));

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus adds one whole dose with no upper bound.
				doseCount = doseCount + 1;
				quantityValue.setText(String.valueOf(doseCount).replace(".0", "") + " " + getString(doseCount > 1 ? R.string.Doses : R.string.Dose));
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus works only above 1.5, so 2 drops to 1, while 1.5 and 1 stay put and 2.5
				// stops at 1.5.
				if (doseCount > 1.5) {
					doseCount = doseCount - 1;
					quantityValue.setText(String.valueOf(doseCount).replace(".0", "") + " " + getString(doseCount > 1 ? R.string.Doses : R.string.Dose));
				}
			}
		});

		builder.setTitle(R.string.set_time_quantity);
		builder.setView(rootView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// OK copies the picked time and dose into the frequency entry and the row text;
				// cancel leaves the entry unchanged, and the next opening reloads doseCount from
				// it.
				pillCommon.getFrequencyList().get(index).setHour(timePicker.getCurrentHour());
				pillCommon.getFrequencyList().get(index).setMinute(timePicker.getCurrentMinute());
				pillCommon.getFrequencyList().get(index).setCount(doseCount);

				timeView.setText(TimeFormatter.formatTime(CommonSetActivity.this, timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
				quantityView.setText(String.valueOf(doseCount).replace(".0", ""));
				arg0.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}

	private void showStartDatePicker() {
		Calendar calendar = Calendar.getInstance();
		// The picker opens on the stored start date.
		calendar.setTimeInMillis(pillCommon.getPill().getStartDate());
		// Bounds passed are 0 and now plus 3000 days; the callback stores the new start and
		// formats it the same way initData does, and the end date is recomputed from durationDays
		// only in savePill.
		DatePickerDialog datePickDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// The new start is midnight local time of the picked day, with milliseconds
				// cleared.
				calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				pillCommon.getPill().setStartDate(calendar.getTimeInMillis());
				if (PluralUtil.isRtl(locale)) {
					remindStartDate.setText(AppSettings.dateHelper.formatDate(CommonSetActivity.this, pillCommon.getPill().getStartDate(), locale) + " ");
				} else {
					remindStartDate.setText(AppSettings.dateHelper.formatDate(CommonSetActivity.this, pillCommon.getPill().getStartDate(), locale));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0L, AppSettings.dateHelper.addDays(System.currentTimeMillis(), 3000),
				AppConfig.getInstance().locale);
		datePickDialog.setTexts(getString(R.string.start_date), getString(R.string.date_time_set), getString(R.string.cancel));
		datePickDialog.setUseDefaultMaxDate(true);
		datePickDialog.show();
	}


	private boolean isPillNameValid() {
		// Trims the input and returns true only for a non-empty name that isPillNameDuplicate
		// accepts. Each failure focuses the field and shows a toast; a duplicate also moves the
		// cursor to the end of the trimmed name.
		String trimmedName = pillNameInput.getText().toString().trim();
		String msg = "" + trimmedName;
		boolean result = false;
		if (msg.equals("")) {
			pillNameInput.requestFocus();
			ToastUtils.show(new WeakReference<>(CommonSetActivity.this), getString(R.string.please_input_pill_name), "显示toast/普通药提醒设置页/药物名称为空");
		} else {
			if (isPillNameDuplicate(msg)) {
				pillNameInput.requestFocus();
				pillNameInput.setSelection(msg.length());
				ToastUtils.show(new WeakReference<>(CommonSetActivity.this), getString(R.string.has_exsit, msg), "显示toast/普通药提醒设置页/重名");
			} else {
				result = true;
			}
		}
		return result;
	}

	private boolean isPillNameDuplicate(String pillName) {
		// Counts exact, case-sensitive matches among the loaded names. A renamed entry with one
		// match is a duplicate; an existing entry keeping its name never is; a new entry keeping
		// its name is one only with two or more matches, since its own inserted row can supply
		// one.
		boolean isDeplicated = false;
		int duplicateNameCount = 0;
		for (String name : existingPillNames) {
			if (name.equals(pillName)) {
				duplicateNameCount += 1;
			}
		}

		if (!originalPillName.equals(pillName)) {
			//名称已改动时，存在同名即为重名
			if (duplicateNameCount >= 1) {
				isDeplicated = true;
			}
		} else {
			//名称未改动时，仅新建且同名数大于1才算重名
			if (isNewPill) {
				if (duplicateNameCount > 1) {
					isDeplicated = true;
				}
			}
		}
		return isDeplicated;
	}

	private void closeActivity() {
		// From source 3, MainActivity is started before this screen finishes; every other source
		// just finishes.
		switch (fromSource) {

		case 3:
			startActivity(new Intent(this, MainActivity.class));
			break;

		default:
			break;
		}
		finish();
	}

	private void savePill() {
		
		// New entries bump the added-pill counter and run an auto check when
		// AppState.needAutoCheck is set.
		if (isNewPill) {
			AppSettings.setAddedPillCount(this, AppSettings.getAddedPillCount(this) + 1);
			if (AppState.getInstance().needAutoCheck) {
				AutoCheckManager.getInstance().check(this, true);
			}
		}
		

		// Inverse of initData: 7 days gives an end date of start plus 6 days; 0 stores no end.
		if (durationDays == 0) {
			pillCommon.setEndRepeat(0L);
		} else {
			pillCommon.setEndRepeat(AppSettings.dateHelper.addDays(pillCommon.getPill().getStartDate(), durationDays - 1));
		}

		// The trimmed name is stored on its own through updateName, and listeners are notified,
		// before the full save below.
		pillCommon.getPill().setName(pillNameInput.getText().toString().trim());
		AppSettings.pillManager.updateName(this, pillCommon.getPill().getName(), pillCommon.getPill().getPillId());		
		AppSettings.pillManager.notifyChanged(this);

		// The checkbox decides the stored switch, overriding the 0 set in initData for from = 1.
		pillCommon.getPill().setNotificationSwitch(closeCheckBox.isChecked() ? 1 : 0);
		// A blank message falls back to the default text for the final name.
		if (notificationText.getText().toString().trim().equals("")) {
			pillCommon.getPill().setDescribe(getString(R.string.take_common_pill_text, pillCommon.getPill().getName()));
		} else {
			pillCommon.getPill().setDescribe(notificationText.getText().toString().trim());
		}

		// Persists schedule, message, snooze and alert settings together.
		AppSettings.pillManager.savePillCommon(this, pillCommon);

		closeActivity();
	}

	@Override
	public void initPageName() {
		// Label used as the page name in the event log calls.
		pageName = "提醒页面";
	}

	private void confirmSaveOrDiscard() {
		// Shown only for new entries on the back key. Save validates and saves, and a name that
		// fails validation leaves the screen open. The negative button discards: the inserted
		// record is deleted, AppState.needAutoCheck cleared and the screen closed. Errors while
		// building the dialog go to ErrorReporter.
		try {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);

			builder.setMessage(getString(R.string.save_changes));
			builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (isPillNameValid()) {
						savePill();
					}
				}
			});

			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					pillCommon.getPill().setNotificationSwitch(2);
					AppSettings.pillManager.deletePill(CommonSetActivity.this, pillCommon.getPill().getPillId());
					AppState.getInstance().needAutoCheck = false;
					closeActivity();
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
		// Back is always consumed: new entries get the save-or-discard dialog, existing ones save
		// when the name is valid and otherwise stay with a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pillNameInput.getWindowToken(), 0);
			if (isNewPill) {
				confirmSaveOrDiscard();
				return true;
			}
			if (isPillNameValid()) {
				savePill();
				return true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateSnoozeSummary() {
		// Records with both snooze values 0 and the repeat-remind flag set are changed in memory
		// to a 15-minute interval repeated 3 times, with the flag cleared; savePill stores the
		// result.
		if (pillCommon.getPill().getSnoozeInterval() == 0 && pillCommon.getPill().getSnoozeRepeat() == 0 && pillCommon.getPill().isRepeatRemind()) {
			pillCommon.getPill().setSnoozeInterval(15);
			pillCommon.getPill().setSnoozeRepeat(3);
			pillCommon.getPill().setRepeatRemind(false);
		}
		StringBuilder summary = new StringBuilder();

		int interval = pillCommon.getPill().getSnoozeInterval();
		String snoozeInterval = getString(R.string.mintues);

		int repeat = pillCommon.getPill().getSnoozeRepeat();
		String snoozeRepeat = getString(R.string.times);

		// For interval 15 and repeat 3 the summary is 15, a space, the minutes text, " , ", 3, a
		// space and the times text.
		summary.append(interval + " " + snoozeInterval + " , " + repeat + " " + snoozeRepeat);
		repeatSetting.setText(summary.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {


		// Ringtone picker result, applied only on RESULT_OK. A null picked uri means silent: uri
		// and title are cleared and the silent label shown. Otherwise the pick is kept only if
		// RingtoneManager returns a Ringtone for it; its uri, title and sound flag are stored and
		// the ringtone's own title displayed.
		case 0:
			if (resultCode == Activity.RESULT_OK) {

				Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri == null) {
					pillCommon.getPill().getAlertSetting().setRingtoneUri("");
					pillCommon.getPill().getAlertSetting().setRingtoneTitle("");
					ringtoneName.setText(R.string.silent);
				} else {
					Ringtone rt = RingtoneManager.getRingtone(this, uri);
					if (rt != null) {

						pillCommon.getPill().getAlertSetting().setRingtoneUri(uri.toString());
						pillCommon.getPill().getAlertSetting().setRingtoneTitle(RingtoneUtil.getRingtoneTitle(this, uri));
						pillCommon.getPill().getAlertSetting().setSoundEnabled(true);
						ringtoneName.setText(rt.getTitle(this));
					}
				}
			}
			break;
		// Snooze result: applied whenever data comes back, whatever the result code, with missing
		// extras read as 0; the summary is redrawn and the choice logged.
		case 1:
			if (intent != null && pillCommon != null && pillCommon.getPill() != null) {
				pillCommon.getPill().setSnoozeInterval(intent.getIntExtra("interval", 0));
				pillCommon.getPill().setSnoozeRepeat(intent.getIntExtra("repeat", 0));
				updateSnoozeSummary();
				EventTracker.getInstance().logEvent(this, pageName, "点击设置重复提醒", pillCommon.getPill().getSnoozeInterval() + "-" + pillCommon.getPill().getSnoozeRepeat(), null);
			}
			break;
		default:
			break;
		}
	}
}
