/*
 * Shows the appearance settings list: display options, units, first day of week, date format and,
 * when no pet name is stored, a pet choice. onCreate builds the sample strings and the adapter
 * once. onResume calls loadSettingItems each time the screen comes back, so values changed in
 * dialogs or child screens appear again. onItemClick dispatches on the tapped row's title
 * resource, opening a child activity or a single-choice dialog. That dialog's checked row comes
 * from getFirstDayOfWeekIndex or getDateFormatIndex. The toolbar home button and the back key both
 * restart the main settings screen and finish this one.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.SettingActivity;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.pet.PetPreferences;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ApperanceActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	private ListView settingList;
	private ArrayList<SettingItem> settingItems;
	private SettingAdapter adapter;
	/**
	 * Ten display strings: slot 0 is the system-default label and slots 1 to 9 show the current
	 * date in each pattern. The array is also the date dialog's choice list, so its order must
	 * match the mapping in getDateFormatIndex.
	 */
	private String[] dateFormatSamples;
	/**
	 * Labels indexed by getFirstDayOfWeekIndex, which returns only 0, 1 or 2, so the resource
	 * array needs at least three entries.
	 */
	private String[] firstDayOfWeekNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		// The event is logged only when the user counts as new and the shared app state also marks
		// this as the first launch.
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			AnalyticsTracker.trackEvent(this, "新用户/第一次使用打开/外观设置页");
		}

		settingList = (ListView) findViewById(R.id.setting_list);


		// The samples use the activity's locale field, so month names and the language checks
		// below follow that locale rather than being fixed.
		Locale locale = this.locale;

		dateFormatSamples = new String[10];
		// One timestamp is shared by every sample, so all nine patterns render the same date and
		// differ only in layout.
		Date sampleDate = new Date();
		sampleDate.setTime(System.currentTimeMillis());
		dateFormatSamples[0] = getString(R.string.system_default);
		dateFormatSamples[1] = new SimpleDateFormat("dd/MM/yyyy", locale)
				.format(sampleDate);
		dateFormatSamples[2] = new SimpleDateFormat("MM/dd/yyyy", locale)
				.format(sampleDate);
		dateFormatSamples[3] = new SimpleDateFormat("yyyy/MM/dd", locale)
				.format(sampleDate);
		dateFormatSamples[4] = new SimpleDateFormat("dd MM yyyy", locale)
				.format(sampleDate);
		dateFormatSamples[5] = new SimpleDateFormat("yyyy MM dd", locale)
				.format(sampleDate);
		dateFormatSamples[6] = new SimpleDateFormat("yyyy-MM-dd", locale)
				.format(sampleDate);
		// Slots 7 to 9 pick a pattern by language code: Chinese gets patterns with CJK date
		// markers, German gets its own pattern in slot 8, and every other language uses a month
		// abbreviation.
		dateFormatSamples[7] = locale.getLanguage().toLowerCase()
				.equals("zh") ? new SimpleDateFormat("MM月dd日, yyyy", locale)
				.format(sampleDate) : new SimpleDateFormat("MMM d, yyyy",
				locale).format(sampleDate);
		dateFormatSamples[8] = locale.getLanguage().toLowerCase()
				.equals("zh") ? new SimpleDateFormat("dd日MM月, yyyy", locale)
				.format(sampleDate) : (locale.getLanguage().toLowerCase()
				.equals("de") ? new SimpleDateFormat("d. MMM yyyy", locale)
				.format(sampleDate) : new SimpleDateFormat("d MMM, yyyy",
				locale).format(sampleDate));
		dateFormatSamples[9] = locale.getLanguage().toLowerCase()
				.equals("zh") ? new SimpleDateFormat("yyyy年MM月dd日", locale)
				.format(sampleDate) : new SimpleDateFormat("yyyy MMM d", locale)
				.format(sampleDate);

		firstDayOfWeekNames = getResources().getStringArray(
				R.array.first_day_of_week_array);

		// The adapter holds this same list object, so loadSettingItems must clear and refill it in
		// place rather than assign a new list.
		settingItems = new ArrayList<SettingItem>();
		adapter = new SettingAdapter(this, settingItems);
		settingList.setAdapter(adapter);

		initToolbar();
		setToolbarTitle(getString(R.string.set_personalize));

		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so a setting changed in a child screen or dialog shows its new
		// value on return.
		loadSettingItems();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackToSettings();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}


	/**
	 * onItemClick matches rows by title resource rather than by position, because the pet row at
	 * the end exists only when no pet name is stored.
	 */
	final void loadSettingItems() {
		settingItems.clear();

		SettingItem showOptionItem = new SettingItem();
		showOptionItem.setType(0);
		showOptionItem.setTitleRes(R.string.set_show_options);
		showOptionItem.setTitle(getString(R.string.set_show_options));
		settingItems.add(showOptionItem);

		SettingItem unitItem = new SettingItem();
		unitItem.setType(0);
		unitItem.setTitleRes(R.string.set_units);
		unitItem.setTitle(getString(R.string.set_units));
		settingItems.add(unitItem);
		SettingItem firstDayOfWeek = new SettingItem();
		firstDayOfWeek.setType(0);
		firstDayOfWeek.setTitleRes(R.string.first_day_of_week);
		firstDayOfWeek.setTitle(getString(R.string.first_day_of_week));
		firstDayOfWeek.setValue(firstDayOfWeekNames[getFirstDayOfWeekIndex()]);
		settingItems.add(firstDayOfWeek);
		SettingItem dateFormat = new SettingItem();
		dateFormat.setType(0);
		dateFormat.setTitleRes(R.string.date_format);
		dateFormat.setTitle(getString(R.string.date_format));
		dateFormat.setValue(dateFormatSamples[getDateFormatIndex()]);
		settingItems.add(dateFormat);
		// An empty stored pet name means no pet has been chosen, and only then is the choice row
		// offered.
		if (PetPreferences.getPetName(this).equals("")) {
			SettingItem choosePet = new SettingItem();
			choosePet.setType(0);
			choosePet.setTitleRes(R.string.choose_pet);
			choosePet.setTitle(getString(R.string.choose_pet));
			settingItems.add(choosePet);
		}
		// Required because the list was changed in place; without it the ListView keeps drawing
		// the old rows.
		adapter.notifyDataSetChanged();

	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int titleRes = settingItems.get(position).getTitleRes();
		if (titleRes == R.string.set_show_options) {
			AnalyticsTracker.trackEvent(this, "设置", "外观设置", "点击外观设置");

			startActivity(new Intent(this, ShowHideOptionActivity.class));
		} else if (titleRes == R.string.set_units) {
			AnalyticsTracker.trackEvent(this, "设置", "外观设置", "点击单位设置");

			startActivity(new Intent(this, UnitActivity.class));
		} else if (titleRes == R.string.first_day_of_week) {
			AnalyticsTracker.trackEvent(this, "设置", "外观设置", "点击每周第一天");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The dialog preselects the row for the current setting, and FirstDayOfWeekListener,
			// given this activity, receives the tap.
			builder.setSingleChoiceItems(firstDayOfWeekNames,
					getFirstDayOfWeekIndex(), new FirstDayOfWeekListener(this));

			builder.show();
		} else if (titleRes == R.string.date_format) {
			AnalyticsTracker.trackEvent(this, "设置", "外观设置", "点击日期格式");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.select_date_format_title));

			builder.setSingleChoiceItems(dateFormatSamples,
					getDateFormatIndex(), new DateFormatListener(this));

			builder.show();
		} else if (titleRes == R.string.choose_pet) {
			AnalyticsTracker.trackEvent(this, "设置", "外观设置", "点击选择宠物");

			startActivity(new Intent(this, ChoosePetActivity.class));
		}
	}

	// Maps the stored first-day setting to its position in first_day_of_week_array
	private int getFirstDayOfWeekIndex() {
		int firstDayOfWeekSetting = AppSettings
				.getFirstDayOfWeekSetting(this);
		int index = 0;

		Locale locale = this.locale;

		// Only stored values 1 and 6 have their own rows; every other value falls to the first
		// label. Example: a stored 6 gives index 2, the third label.
		switch (firstDayOfWeekSetting) {
		case 1:
			index = 1;
			break;
		case 6:
			index = 2;
			break;
		default:
			break;
		}

		return index;
	}


	// Stored format 9 is the system default, which is listed first
	private int getDateFormatIndex() {
		int index = AppSettings.getDateFormatSetting(this);
		// Every other stored value shifts up by one. For example, stored 0 gives index 1, the
		// dd/MM/yyyy sample, and stored 8 gives index 9. The ten-slot array therefore covers
		// stored values 0 to 9.
		if (index == 9) {
			index = 0;
		} else {
			index++;
		}
		return index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackToSettings();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Starts the main settings screen explicitly and finishes this one, instead of only popping
	 * back to whatever lay underneath.
	 */
	private void goBackToSettings() {
		startActivity(new Intent(this, SettingActivity.class));
		finish();
	}

}
