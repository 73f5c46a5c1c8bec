/*
 * Edits the day count of one reminder, chosen by the "model" extra (1 period, 2 fertility, 4
 * ovulation, 64 period input, the same values as the notification mode bits). onCreate loads that
 * reminder's stored JSON, shows its "day" in a two-digit field, sets the titles, and wires the up
 * and down buttons to changeDays and the right button to saveDays. saveDays writes the day back
 * into the reminder JSON, creating a new object with the current hour and minute if none is
 * usable, turns on the reminder's mode bit and finishes. No alarm is scheduled here;
 * NotificationCycleReminderActivity reschedules in its onResume.
 */
package com.dralavia.periodcalendar.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCycleSetDaysActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	/**
	 * The unit label switches between singular and plural wording as the field's text changes.
	 */
	TextView cycleDaysUnit;
	EditText cycleDaysInput;
	private LinearLayout cycleDaysLayout;
	private TextView cycleTitle;
	private Button cycleDaysUpButton;
	private Button cycleDaysDownButton;
	private TextView wikiLink;
	/**
	 * The reminder's bit value; it chooses which setting onCreate, changeDays, saveDays and
	 * defaultDescribe read and write.
	 */
	int model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_notification_cycle_set_days);
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/提醒天数设置页");
		}
		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		cycleTitle = (TextView) findViewById(R.id.cycle_title);
		cycleDaysLayout = (LinearLayout) findViewById(R.id.layout_cycle_days);
		cycleDaysInput = (EditText) findViewById(R.id.cycle_days);
		cycleDaysUnit = (TextView) findViewById(R.id.cycle_days_unit);
		cycleDaysUpButton = (Button) findViewById(R.id.cycle_days_up);
		cycleDaysDownButton = (Button) findViewById(R.id.cycle_days_down);
		wikiLink = (TextView) findViewById(R.id.wiki);

		// With no extra the screen edits the period reminder.
		model = getIntent().getIntExtra("model", 1);
		// Shown when nothing is stored or "day" is absent: 1 for the first three reminders, 0 for
		// period input.
		int rday = 1;
		String json = "";
		// An unknown model leaves json empty, so the field shows 1.
		switch (model) {
		case 1:
			json = AppSettings.getPeriodReminder(this);
			break;
		case 2:
			json = AppSettings.getFertilityReminder(this);
			break;
		case 4:
			json = AppSettings.getOvulationReminder(this);
			break;
		case 64:
			json = AppSettings.getPeriodInputReminder(this);
			rday = 0;
			break;
		}
		if (!json.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A stored "day" replaces the default; if parsing fails the default stays.
				int day = jsonObject.optInt("day", rday);
				rday = day;
			} catch (JSONException e) {
				Analytics.logException(this, "NotificationCycleSetDaysActivity1", e, true);
				e.printStackTrace();
			}
		}
		cycleDaysInput.setText("" + rday);
		// Counts of 2 or more use plural wording; 0 and 1 use singular.
		if (rday > 1) {
			cycleDaysUnit.setText(getString(R.string.days));
		} else {
			cycleDaysUnit.setText(getString(R.string.day));
		}
		initOnlyPad();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leavePage();
				finish();
			}
		});
		// An unknown model leaves the title and tip text as the layout sets them.
		switch (model) {
		case 1:
			titleText.setText(getString(R.string.period_alert));
			cycleTitle.setText(getString(R.string.period_before_days_tip));
			wikiLink.setVisibility(View.GONE);
			break;
		case 2:
			titleText.setText(getString(R.string.fertility_alert));
			cycleTitle.setText(getString(R.string.fertility_before_days_tip));
			wikiLink.setVisibility(View.GONE);
			break;
		case 4:
			titleText.setText(getString(R.string.ovulation_alert));
			cycleTitle.setText(getString(R.string.ovulation_before_days_tip));
			wikiLink.setVisibility(View.GONE);
			break;
		case 64:
			titleText.setText(getString(R.string.period_input_reminder_title));
			cycleTitle.setText(getString(R.string.period_input_after_days_tip));
			wikiLink.setVisibility(View.GONE);
			break;
		}

		// The right button is the only save path; the back button and back key leave without
		// saving.
		rightButton.setBackgroundResource(R.drawable.button_next_page);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDays();
			}
		});
		// A tap anywhere on the row moves focus to the field and asks for the soft keyboard; the
		// call is skipped if the service is unavailable.
		cycleDaysLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cycleDaysInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(cycleDaysInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		// 设置最大输入为2位数字
		cycleDaysInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		// The unit label follows the typed text: "12" gives plural, while "1", "" or text that is
		// not a number counts as at most 1 and gives singular.
		cycleDaysInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int days = 0;
				try {
					days = Integer.parseInt(s.toString().trim());
				} catch (NumberFormatException e) {
					days = 0;
				}
				if (days > 1) {
					cycleDaysUnit.setText(getString(R.string.days));
				} else {
					cycleDaysUnit.setText(getString(R.string.day));
				}
			}
		});
		cycleDaysUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeDays(cycleDaysInput, true);
			}
		});
		cycleDaysDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeDays(cycleDaysInput, false);
			}
		});
	}

	/**
	 * Steps by one from the current text, and empty text starts at 0, so "" with up gives 1. Going
	 * below zero shows a toast and clamps to 0: "0" with down gives -1, then 0. Going up stops at
	 * 99, the most the two-digit field holds.
	 */
	private void changeDays(EditText input, boolean increase) {
		try {
			String text = String.valueOf(input.getText().toString());
			// Empty text becomes "0" only for the four known models; for any other model the empty
			// text fails to parse and ends in the catch.
			if (text.equals("")) {
				switch (model) {
				case 1:
				case 2:
				case 4:
				case 64:
					text = "0";
					break;
				default:
					break;
				}
			}
			int days = Integer.parseInt(text);
			if (increase) {
				if (days < 99) {
					days++;
				}
			} else {
				// Down has no floor here; the model switch below clamps values under zero.
				days--;
			}
			switch (model) {
			case 1:
				if (days < 0) {
					ToastHelper.showToast(new WeakReference<>(this), getString(R.string.number_invalid),
							"显示toast/提醒天数设置页/经期提醒天数输入错误");
					days = 0;
				}
				break;
			case 2:
				if (days < 0) {
					ToastHelper.showToast(new WeakReference<>(this), getString(R.string.number_invalid),
							"显示toast/提醒天数设置页/受孕期提醒天数输入错误");
					days = 0;
				}
				break;
			case 4:
				if (days < 0) {
					ToastHelper.showToast(new WeakReference<>(this), getString(R.string.number_invalid),
							"显示toast/提醒天数设置页/排卵日提醒天数输入错误");
					days = 0;
				}
				break;
			case 64:
				if (days < 0) {
					ToastHelper.showToast(new WeakReference<>(this), getString(R.string.number_invalid),
							"显示toast/提醒天数设置页/经期输入提醒天数输入错误");
					days = 0;
				}
				break;
			default:
				break;
			}
			// Setting the text triggers the TextWatcher, which updates the unit label.
			input.setText(String.valueOf(days));
		} catch (NumberFormatException e) {
			// On a parse failure the known models reset the field to "0" with singular wording.
			Analytics.logException(this, "NotificationCycleSetDaysActivity", e, false);
			e.printStackTrace();
			switch (model) {
			case 1:
			case 2:
			case 4:
			case 64:
				input.setText("0");
				cycleDaysUnit.setText(getString(R.string.day));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the field as the day count, with an empty field saved as 0, then merges it into the
	 * reminder's JSON as described below.
	 */
	private void saveDays() {
		int day = 0;
		if (!cycleDaysInput.getText().toString().trim().equals("")) {
			day = Integer.parseInt(cycleDaysInput.getText().toString().trim());
		}
		String json = "";
		switch (model) {
		case 1:
			json = AppSettings.getPeriodReminder(this);
			break;
		case 2:
			json = AppSettings.getFertilityReminder(this);
			break;
		case 4:
			json = AppSettings.getOvulationReminder(this);
			break;
		case 64:
			json = AppSettings.getPeriodInputReminder(this);
			break;
		default:
			break;
		}
		JSONObject jsonObject;
		if (!json.equals("")) {
			try {
				new JSONObject(json);
			} catch (JSONException e) {
				Analytics.logException(this, "NotificationCycleSetDaysActivity3", e, true);
				json = "";
			}
		}
		// First save for this reminder, or stored JSON that fails to parse: the alarm time
		// defaults to the current hour and minute,
		// and the description uses singular wording below 2 days.
		if (json.equals("")) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			jsonObject = null;
			try {
				jsonObject = new JSONObject();
				// A first save at 21:05 stores hour 21 and minute 5.
				jsonObject.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
				jsonObject.put("minute", calendar.get(Calendar.MINUTE));
				jsonObject.put("day", day);
				switch (model) {
				case 1:
					if (day < 2) {
						jsonObject.put("describe", getString(R.string.period_is_coming_in_day, day));
					} else {
						jsonObject.put("describe", getString(R.string.period_is_coming_in_days, day));
					}
					break;
				case 2:
					if (day < 2) {
						jsonObject.put("describe", getString(R.string.fertility_is_coming_in_day, day));
					} else {
						jsonObject.put("describe", getString(R.string.fertility_is_coming_in_days, day));
					}
					break;
				case 4:
					if (day < 2) {
						jsonObject.put("describe", getString(R.string.ovulation_is_coming_in_day, day));
					} else {
						jsonObject.put("describe", getString(R.string.ovulation_is_coming_in_days, day));
					}
					break;
				case 64:
					// The period input description is fixed text and carries no day count.
					jsonObject.put("describe", getString(R.string.period_input_default_notificaiton_text));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				Analytics.logException(this, "NotificationCycleSetDaysActivity2", e, true);
				e.printStackTrace();
			}
		} else {
			jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				switch (model) {
				case 1:
				case 2:
				case 4: {
					// The default description is rebuilt with the wording for the new day count.
					// In other text every occurrence of the old number's text is replaced, and the
					// surrounding wording stays as stored.
					int oldDay = jsonObject.optInt("day", 0);
					// Example with a custom text: oldDay 3, describe "Alert 3 days early", new day
					// 5 gives "Alert 5 days early".
					String oldDescribe = jsonObject.optString("describe", "");
					String describe = oldDescribe.equals(defaultDescribe(oldDay)) ? defaultDescribe(day)
							: oldDescribe.replace(String.valueOf(oldDay), String.valueOf(day));
					jsonObject.put("day", day);
					jsonObject.put("describe", describe);
					break;
				}
				// Period input keeps its stored description; only "day" changes.
				case 64:
					jsonObject.put("day", day);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				Analytics.logException(this, "NotificationCycleSetDaysActivity3", e, true);
				e.printStackTrace();
			}
		}
		// Saving also turns on the reminder's mode bit: mode 0x2 saved with model 1 becomes 0x3.
		// With an unknown model the mode is written back unchanged.
		int mode = AppSettings.getNotificationMode(this);
		switch (model) {
		case 1:
			AppSettings.setPeriodReminder(this, jsonObject.toString());
			mode |= 0x1;
			break;
		case 2:
			AppSettings.setFertilityReminder(this, jsonObject.toString());
			mode |= 0x2;
			break;
		case 4:
			AppSettings.setOvulationReminder(this, jsonObject.toString());
			mode |= 0x4;
			break;
		case 64:
			mode |= 0x40;
			AppSettings.setPeriodInputReminder(this, jsonObject.toString());
			break;
		default:
			break;
		}
		AppSettings.setNotificationMode(this, mode);
		leavePage();
		finish();
	}

	/**
	 * Returns the default description for a day count: singular wording for 0 and 1, plural from
	 * 2, with the day as the format argument. Any other model, including 64, gets "". saveDays
	 * compares against it to tell whether the user has edited the stored text.
	 */
	private String defaultDescribe(int day) {
		switch (model) {
		case 1:
			return getString(day < 2 ? R.string.period_is_coming_in_day : R.string.period_is_coming_in_days, day);
		case 2:
			return getString(day < 2 ? R.string.fertility_is_coming_in_day : R.string.fertility_is_coming_in_days, day);
		case 4:
			return getString(day < 2 ? R.string.ovulation_is_coming_in_day : R.string.ovulation_is_coming_in_days, day);
		default:
			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves without saving, the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leavePage();
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
