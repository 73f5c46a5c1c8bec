/*
 * Screen that sets how many days away a reminder fires, for the type given by the "model" intent
 * extra: 1, 2, 4 or 64, which are also that type's bits in the reminder flag mask. initData reads
 * the stored JSON for the type from SettingsUtils to prefill the number, and initView wires the
 * text field, the plus and minus buttons and the next actions. saveReminder merges the chosen day
 * into that JSON, sets the type's bit, stores both and moves on to CycleSetTimeActivity.
 * reminder_type is the state that every handler switches on.
 */
package com.dralavia.periodcalendar.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

import app.log.CrashReporter;

import app.remoteconfig.SettingsUtils;

import app.backup2.ToastHelper;
import app.backup2.LanguageUtils;

public class CycleSetDaysActivity extends BaseSettingActivity {

	/**
	 * Must run before initData and initView, which both use these views.
	 */
	@Override
	public void findView() {
		input = (EditText) (EditText) findViewById(R.id.data);
		up = (Button) findViewById(R.id.data_up);
		down = (Button) findViewById(R.id.data_down);
		tip = (TextView) findViewById(R.id.data_tip);
		unit = (TextView) findViewById(R.id.data_unit);
		next = (Button) findViewById(R.id.next);
	}
	
	private EditText input;
	private Button up, down;
	private TextView tip, unit;
	private Button next;

	@Override
	public void initData() {
		Intent intent = getIntent();
		// With no extra the default 1 selects the period reminder. The starting value is 1 for
		// types 1, 2 and 4 and 0 for type 64, and a stored "day" overrides it.
		reminder_type = intent.getIntExtra("model", 1);
		int default_value = 1;

		String str = "";
		switch (reminder_type) {
            case 1:
                str = SettingsUtils.getPeriodReminder(CycleSetDaysActivity.this);
                break;
            case 2:
                str = SettingsUtils.getFertilityReminder(CycleSetDaysActivity.this);
                default_value = 1;
                break;
            case 4:
                str = SettingsUtils.getOvulationReminder(CycleSetDaysActivity.this);
                break;
            case 64:
                str = SettingsUtils.getPeriodInputReminder(CycleSetDaysActivity.this);
                default_value = 0;
                break;
        }
		
		// For any other type str stays empty and the field shows 1. Stored text that fails to
		// parse is recorded, and the starting value is kept.
		if (!str.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(str);
				default_value = jsonObject.optInt("day", default_value);
			} catch (JSONException e) {
				CrashReporter.getInstance().recordException2(this, e);
			}
		}
		input.setText(String.valueOf(default_value));
		// Puts the cursor after the digits, e.g. at position 1 after "7".
		input.setSelection(String.valueOf(default_value).length());
		// The unit text is picked for the count shown, so it changes with the number.
		unit.setText(LanguageUtils.getDayLabel(default_value, CycleSetDaysActivity.this));
	}

	/**
	 * Set in initData, so initView and all handlers must run after it.
	 */
	private int reminder_type;

	@Override
	public void initView() {
		switch (reminder_type){
        case 1:
		    setTitle(getString(R.string.period_alert));
		    tip.setText(getString(R.string.period_before_days_tip));
			break;
		case 2:
			setTitle(getString(R.string.fertility_alert));
			tip.setText(getString(R.string.fertility_before_days_tip));
			break;
		case 4:
		    setTitle(getString(R.string.ovulation_alert));
		    tip.setText(getString(R.string.ovulation_before_days_tip));
			break;
        case 64:
            setTitle(getString(R.string.period_input_reminder_title));
            tip.setText(getString(R.string.period_input_after_days_tip));
            break;
		}
		
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Opens the keyboard as the screen appears, so the number can be typed at once.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
		input.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input.requestFocus();
				final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.showSoftInput(input,0);				
			}
		});
	    // Two characters at most, so a non-negative typed value stays within 0 to 99. The plus
	    // button is capped to match.
	    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field writes "0" back. That fires this listener again with "0",
				// which sets the label for zero.
				if (s.toString().equals("")){
					switch (reminder_type) {
                        case 1:
                        case 2:
                        case 4:
                        case 64:
                            input.setText("0");
                            unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                            break;
                    }
					return;
				}
				try {
					// A parse error is recorded and the text is left alone. A negative value shows
					// the invalid-number toast and resets the field to 0. Any other value only
					// updates the unit label, and for types outside the four the label is left
					// unchanged.
					int value = Integer.parseInt(s.toString());
					switch (reminder_type){
                    case 1:
                        if (value < 0) {
                            ToastHelper.showToastOnce(new WeakReference(CycleSetDaysActivity.this), getString(R.string.number_invalid),
                                    "显示toast/提醒天数设置页/经期提醒天数输入错误");
                            input.setText("0");
                            unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                        } else {
                            unit.setText(LanguageUtils.getDayLabel(value, CycleSetDaysActivity.this));
                        }
                        break;
                    case 2:
                        if (value < 0) {
                            ToastHelper.showToastOnce(new WeakReference(CycleSetDaysActivity.this), getString(R.string.number_invalid),
                                    "显示toast/提醒天数设置页/受孕期提醒天数输入错误");
                            input.setText("0");
                            unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                        } else {
                            unit.setText(LanguageUtils.getDayLabel(value, CycleSetDaysActivity.this));
                        }
                        break;
                    case 4:
                        if (value < 0) {
                            ToastHelper.showToastOnce(new WeakReference(CycleSetDaysActivity.this), getString(R.string.number_invalid),
                                    "显示toast/提醒天数设置页/排卵日提醒天数输入错误");
                            input.setText("0");
                            unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                        } else {
                            unit.setText(LanguageUtils.getDayLabel(value, CycleSetDaysActivity.this));
                        }
                        break;
                    case 64:
                        if (value < 0) {
                            ToastHelper.showToastOnce(new WeakReference(CycleSetDaysActivity.this), getString(R.string.number_invalid),
                                    "显示toast/提醒天数设置页/经期输入提醒天数输入错误");
                            input.setText("0");
                            unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                        } else {
                            unit.setText(LanguageUtils.getDayLabel(value, CycleSetDaysActivity.this));
                        }
                        break;
                    }
				} catch (NumberFormatException e) {
					CrashReporter.getInstance().recordException2(CycleSetDaysActivity.this, e);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons go through adjustDay, which clamps the value and rewrites the
				// field. The rewrite then triggers the text listener, which refreshes the unit
				// label.
				adjustDay(input, true);								
			}
		});
		down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adjustDay(input, false);
			}
		});
		
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before saving, since saveReminder closes this screen and
				// opens the next one.
				final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
				saveReminder();
			}
		});
	}
	
	/**
	 * Steps the day by one from the current text, treating empty text as 0 for the four known
	 * types. Example: "98" up gives 99 and "99" up stays 99, while "0" down gives -1, which shows
	 * the toast and is set back to 0.
	 */
	private void adjustDay(EditText input, boolean inc) {
		try {
			String str = "" + input.getText().toString();
			if (str.equals(""))
				switch (reminder_type) {
	            case 1:
	            case 2:
	            case 4:
	            case 64:
	                str = "0";
	                break;
                }
			// For an unknown type an empty str is left as it is, so parseInt throws and the catch
			// below runs.
			int day = Integer.parseInt(str);
			if (inc) {
				// Capped at 99 so the two-character filter does not cut the value.
				day = Math.min(day + 1, 99);
			} else {
				day = day - 1;
			}
			switch (reminder_type) {
            case 1:
                if (day < 0) {
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/经期提醒天数输入错误");
                    day = 0;
                }
                break;
            case 2:
                if (day < 0) {
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/受孕期提醒天数输入错误");
                    day = 0;
                }
                break;
            case 4:
                if (day < 0) {
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/排卵日提醒天数输入错误");
                    day = 0;
                }
                break;
            case 64:
                if (day < 0) {
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/经期输入提醒天数输入错误");
                    day = 0;
                }
                break;
            }
			// Setting the text fires onTextChanged, which updates the unit label for the new day.
			input.setText("" + day);
		} catch (NumberFormatException e) {
			// Text that does not parse is reset to 0 with the matching label, and the error is
			// recorded.
			switch (reminder_type) {
            case 1:
            case 2:
            case 4:
            case 64:
                input.setText("0");
                unit.setText(LanguageUtils.getDayLabel(0, CycleSetDaysActivity.this));
                break;
            }
			CrashReporter.getInstance().recordException2(this, e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Right-to-left locales get a mirrored layout, and both layouts must hold the view ids
		// that findView looks up.
		if(DateUtils.isRightToLeft(locale)) {
			setContentViewCustom(R.layout.ldrtl_setting_length);
		} else {
			setContentViewCustom(R.layout.setting_length);
		}
		// Order matters: initData needs the views from findView, and initView switches on the
		// reminder_type that initData sets.
		findView();
		initData();
		initView();
			
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.next, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the screen without saving, so the stored reminder stays as it was.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	CycleSetDaysActivity.this.finish();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// This menu item does the same as the next button.
		case R.id.menu_next:
			InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager1.hideSoftInputFromWindow(input.getWindowToken(), 0);
	        saveReminder();
			return true;
			
		// Up navigation hides the keyboard and leaves without saving.
		case android.R.id.home:
			InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager2.hideSoftInputFromWindow(input.getWindowToken(), 0);
			CycleSetDaysActivity.this.finish();
		    return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}
	
	/**
	 * Saves the typed day into the reminder JSON for this type, then moves on to the time screen.
	 * Empty text saves 0. Text that does not parse shows the toast, records the error and returns
	 * without saving or leaving the screen.
	 */
	private void saveReminder() {
		
		int day = 0;
		if (!input.getText().toString().trim().equals("")){
			try {
				day = Integer.parseInt(input.getText().toString().trim());
			} catch (NumberFormatException e) {
				switch (reminder_type){
                case 1:
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/经期提醒天数输入错误");
                    break;
                case 2:
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/受孕期提醒天数输入错误");
                    break;
                case 4:
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/排卵日提醒天数输入错误");
                    break;
                case 64:
                    ToastHelper.showToastOnce(new WeakReference(this), getString(R.string.number_invalid),
                            "显示toast/提醒天数设置页/经期输入提醒天数输入错误");
                    break;
                }
				CrashReporter.getInstance().recordException2(this, e);
				return;
			}
		}else{
			day = 0;
		}		
		
		JSONObject jsonObject = null;
		String str = "";
		switch (reminder_type){
		case 1:
		    str = SettingsUtils.getPeriodReminder(CycleSetDaysActivity.this);
		    break;
		case 2:
			str = SettingsUtils.getFertilityReminder(CycleSetDaysActivity.this);
			break;
		case 4:
		    str = SettingsUtils.getOvulationReminder(CycleSetDaysActivity.this);
			break;
        case 64:
            str = SettingsUtils.getPeriodInputReminder(CycleSetDaysActivity.this);
            break;
		}
		// Stored text is only test-parsed here, and if that fails it is dropped so a fresh object
		// is built below.
		if (!str.equals("")) {
			try {
				new JSONObject(str);
			} catch (JSONException e) {
				CrashReporter.getInstance().recordException2(this, e);
				str = "";
			}
		}
		// First save for this type, or stored JSON that fails to parse: the reminder time defaults
		// to the current hour and minute, and the describe text is picked by plural form for the
		// chosen day count.
		if (str.equals("")){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			
			try {
				jsonObject = new JSONObject();
				jsonObject.put("hour", cal.get(Calendar.HOUR_OF_DAY));
				jsonObject.put("minute", cal.get(Calendar.MINUTE));
				jsonObject.put("day", day);
				switch (reminder_type){
				case 1:
					// getString puts the day count into the singular or plural text that
					// pluralChoose picked.
					jsonObject.put("describe", getString(LanguageUtils.pluralChoose(this, day, R.string.period_is_coming_in_day, R.string.period_is_coming_in_days, R.string.period_is_coming_in_days_2), day));
					break;
				case 2:
					jsonObject.put("describe", getString(LanguageUtils.pluralChoose(this, day, R.string.fertility_is_coming_in_day, R.string.fertility_is_coming_in_days, R.string.fertility_is_coming_in_days_2), day));
					break;
				case 4:
				    jsonObject.put("describe", getString(LanguageUtils.pluralChoose(this, day, R.string.ovulation_is_coming_in_day, R.string.ovulation_is_coming_in_days, R.string.ovulation_is_coming_in_days_2), day));
					break;
                case 64:
                    // The period input reminder uses a fixed text with no day count.
                    jsonObject.put("describe", getString(R.string.period_input_default_notificaiton_text));
                    break;
				}
			} catch (JSONException e) {
				CrashReporter.getInstance().recordException2(this, e);
			}
		}else{
			try {
				jsonObject = new JSONObject(str);
				switch (reminder_type){
				case 1:				    
				case 2:
				case 4:
					// A missing day reads as 0 and a missing describe as empty. Example: old day 2
					// with the custom text "Due in 2 days" becomes "Due in 3 days" when the new
					// day is 3.
					int old_day = jsonObject.optInt("day", 0);
					String  old_describe = jsonObject.optString("describe","");
					// The default text is rebuilt with the plural form for the new day count. Other
					// text has its number swapped by plain string replacement.
					String describe = old_describe.equals(defaultDescribe(old_day))
							? defaultDescribe(day) : old_describe.replace("" + old_day, "" + day);
					jsonObject.put("day", day);
					jsonObject.put("describe", describe);
					break;
                // Only the day changes; hour, minute and describe are kept.
                case 64:
                    jsonObject.put("day", day);
                    break;
				}
			} catch (JSONException e) {
				CrashReporter.getInstance().recordException2(this, e);
			}
		}
		// Each reminder type is one bit in the enabled-reminders mask
		int reminder = SettingsUtils.getReminderFlags(CycleSetDaysActivity.this);
		switch (reminder_type){
		case 1:
		    reminder = reminder | 0x1;
		    SettingsUtils.setPeriodReminder(CycleSetDaysActivity.this, jsonObject.toString());
			break;
		case 2:
			reminder = reminder | 0x2;
			SettingsUtils.setFertilityReminder(CycleSetDaysActivity.this, jsonObject.toString());
			break;
		case 4:
		    reminder = reminder | 0x4;
		    SettingsUtils.setOvulationReminder(CycleSetDaysActivity.this, jsonObject.toString());
			break;
        case 64:
            reminder = reminder | 0x40;
            SettingsUtils.setPeriodInputReminder(CycleSetDaysActivity.this, jsonObject.toString());
            break;
		}
		SettingsUtils.setReminderFlags(CycleSetDaysActivity.this, reminder);
		// The screen finishes before the time screen starts, so back from there does not return
		// here. The same "model" value tells the next screen which reminder to edit.
		CycleSetDaysActivity.this.finish();
		Intent intent = new Intent (CycleSetDaysActivity.this, CycleSetTimeActivity.class);
		intent.putExtra("model", reminder_type);
		startActivity(intent);
	}

	/**
	 * Builds the default describe text for a day count, the same text a first save writes, so
	 * saveReminder can tell whether the stored text was edited. Type 64 and unknown types get an
	 * empty string.
	 */
	private String defaultDescribe(int day) {
		switch (reminder_type) {
		case 1:
			return getString(LanguageUtils.pluralChoose(this, day, R.string.period_is_coming_in_day, R.string.period_is_coming_in_days, R.string.period_is_coming_in_days_2), day);
		case 2:
			return getString(LanguageUtils.pluralChoose(this, day, R.string.fertility_is_coming_in_day, R.string.fertility_is_coming_in_days, R.string.fertility_is_coming_in_days_2), day);
		case 4:
			return getString(LanguageUtils.pluralChoose(this, day, R.string.ovulation_is_coming_in_day, R.string.ovulation_is_coming_in_days, R.string.ovulation_is_coming_in_days_2), day);
		}
		return "";
	}

	@Override
	public void setTAG() {
		TAG = "经期提醒设置Date页面";

	}

}
