/*
 * Models a general medicine reminder with several daily dose times and a repeat pattern. After the
 * base copy, loadFromJson either builds defaults or parses pill_type_json. The defaults are one
 * dose at 9:00 with count 1, repeat 1, frequency 0, no end, and today as the start. Parsing reads
 * the dose list from frenquency_list, then repeat, frenquency, end_repeat, repeat_Interval and
 * snooze. toSubtypeJson writes the same keys back, with both lists as JSON arrays.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import com.dralavia.periodcalendar.model_compat.AlertSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class PillCommon extends Pill {
 
	public PillCommon(Pill pill) {
		super(pill);
		loadFromJson();
	}

	/**
	 * Unlike the other subclasses, this sets no reminder time, end date or pill type. The base
	 * hour and minute stay 0, and times come from the dose list.
	 */
	private void initDefaults() {
		frequencyList=new ArrayList<FrequencyModel>();
		FrequencyModel model = new FrequencyModel();
		model.setHour(9);
		model.setMinute(0);
		model.setCount(1);
		frequencyList.add(model);
		repeatIntervals=new ArrayList<Integer>();
		setRepeat(1);
		setFrequency(0);
		
		setEndRepeat(0);
		setStartDate(DateUtils.instance.getToday());
	}
	
	private void loadFromJson() {
		if (getPillTypeJson()==null||getPillTypeJson().equals("")) {
			initDefaults();
		} else {
			try {
				JSONObject jSONObject = new JSONObject(getPillTypeJson());
				frequencyList=new ArrayList<FrequencyModel>();
				// optString returns the text of whatever value is stored, so the array that
				// toSubtypeJson writes comes back as "[...]" text and is parsed again below.
				String frenquencyList = jSONObject.optString("frenquency_list", "");

				// Must be set before repeat_Interval is read below, because that step tests the
				// repeat field.
				setRepeat(jSONObject.optInt("repeat", 1));

				setFrequency(jSONObject.optInt("frenquency",0));

				setEndRepeat(jSONObject.optLong("end_repeat",0));

				setDescribe(jSONObject.optString("describe", ""));

				setAlertSetting(new AlertSetting(jSONObject.optString(
						"alert_setting", "")));
				
				// A missing list falls back to one dose at 9:00 with count 1. The text "[]" is not
				// empty, so it yields an empty dose list. Inside an entry, a missing hour, minute
				// or count falls back to 9, 0 and 1.
				if(!frenquencyList.equals("")){
					JSONArray array=new JSONArray(frenquencyList);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						FrequencyModel model = new FrequencyModel();
						model.setHour(object.optInt("hour",9));
						model.setMinute(object.optInt("minute",0));
						model.setCount(object.optDouble("count",1));
						frequencyList.add(model);
					}
				}else{
					FrequencyModel model = new FrequencyModel();
					model.setHour(9);
					model.setMinute(0);
					model.setCount(1);
					frequencyList.add(model);
				}
				repeatIntervals=new ArrayList<Integer>();
				try {
					String str = jSONObject.optString("repeat_Interval", "");

					if (!str.equals("")) {
						// An array holds one number per entry. A plain number is kept only when
						// repeat is 3, so a plain number with any other repeat leaves the list
						// empty.
						if (str.startsWith("[")) {
							JSONArray jSONArray = new JSONArray(str);
							for (int i = 0; i < jSONArray.length(); i++) {
								int week = jSONArray.getInt(i);
								// Reads the repeat field set above, not the snooze local declared
								// further down. Example: with repeat 4, the entry 102 becomes (102
								// - 100) + 1 = 3 and 5 stays 5. toSubtypeJson writes back 3, which
								// reads as 3 next time because it is below 100.
								if (repeat == 4
										&& week >= 100) {
									// Entries from 100 on carry an offset of 100
									repeatIntervals.add((week - 100) + 1);
								} else {
									repeatIntervals.add(week);
								}
							}
						} else {
							if(3==repeat){
								repeatIntervals.add(jSONObject.optInt("repeat_Interval", 0));
							}
						}
					}
				} catch (JSONException e) {
					// A bad repeat_Interval only stops this list; the snooze parsing below still
					// runs.
					e.printStackTrace();
				}
				// Applies the same repeat_remind upgrade as the other subclasses: the flag set
				// with both values at 0 gives 3 repeats at interval 15.
				int interval = jSONObject.optInt("snooze_interval", 0);
				int repeat = jSONObject.optInt("snooze_repeat", 0);
				boolean repeat_remind = jSONObject.optBoolean("repeat_remind", false);
				if (repeat_remind && interval == 0 && repeat == 0) {
					setSnoozeRepeat(3);
					setSnoozeInterval(15);
				} else {
					setSnoozeRepeat(repeat);
					setSnoozeInterval(interval);
				}
			} catch (JSONException e) {
				// A failure here skips every later step in this block, and values set before it
				// stay.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toSubtypeJson() {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("startDate",
					DateUtils.instance.formatDate(getStartDate()));
			// Each dose becomes an object with hour, minute and count, the keys the loader reads.
			JSONArray frenquencyList = new JSONArray();
			for (int i = 0; i < getFrequencyList().size(); i++) {
				FrequencyModel model = getFrequencyList().get(i);
				JSONObject object=new JSONObject();
				object.put("hour", model.getHour());
				object.put("minute", model.getMinute());
				object.put("count", model.getCount());
				frenquencyList.put(object);
			}
			jSONObject.put("frenquency_list", frenquencyList);
			JSONArray array = new JSONArray();
			for (int i = 0; i < getRepeatIntervals().size(); i++) {
				array.put(getRepeatIntervals().get(i));
			}
			
			// Writes the stored values as they are, so a 100 offset removed on load is not put
			// back.
			jSONObject.put("repeat_Interval", array);

			jSONObject.put("repeat", getRepeat());
			jSONObject.put("frenquency", getFrequency());
			jSONObject.put("end_repeat", getEndRepeat());
			jSONObject.put("describe", getDescribe());
			jSONObject.put("alert_setting", getAlertSetting().toJsonString());
			jSONObject.put("snooze_interval", getSnoozeInterval());
			jSONObject.put("snooze_repeat", getSnoozeRepeat());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSONObject.toString();
	}
	
	/**
	 * Reading has a side effect: when compareDate of the start date against the stored end returns
	 * -1, the field is reset to 0. The end then stays cleared for every later read and for
	 * toSubtypeJson.
	 */
	public long getEndRepeat() {
		if(DateUtils.instance.compareDate(getStartDate(), endRepeat)==-1){
			endRepeat=0;
		}
		return endRepeat;
	}

	public int getFrequency() {
		return frequency;
	}

	public ArrayList<FrequencyModel> getFrequencyList() {
		return frequencyList;
	}

	public int getRepeat() {
		return repeat;
	}

	public ArrayList<Integer> getRepeatIntervals() {
		return repeatIntervals;
	}

	public void setEndRepeat(long endRepeat) {
		this.endRepeat = endRepeat;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}


	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * Sorts the caller's list in place, in ascending order, and keeps that same list. Later
	 * changes the caller makes to it show up here.
	 */
	public void setRepeatIntervals(ArrayList<Integer> repeatIntervals) {
		Collections.sort(repeatIntervals, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				if (lhs.intValue() < rhs.intValue()) {
					return -1;
				} else {
					return 1;
				}

			}
		});
		this.repeatIntervals = repeatIntervals;
	}


	private int repeat;
	private ArrayList<Integer> repeatIntervals;
	private int frequency;
	private ArrayList<FrequencyModel> frequencyList;
	private long endRepeat;

	// The form the older medicine editor (pill/notification/CommonSetActivity) uses: the medicine is its own pill.
	public PillCommon(Context context, Pill pill) {
		// Takes the same copy-and-load path as the one-argument constructor.
		this(pill);
	}

	/**
	 * The medicine is this object itself.
	 */
	public Pill getPill() {
		return this;
	}
}
