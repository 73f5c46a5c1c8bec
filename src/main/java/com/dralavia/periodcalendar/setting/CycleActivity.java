/*
 * Settings screen for the default cycle length. It shows a manual-entry row, an average-value row
 * and two checkbox rows for ignoring short and long cycles. Tapping row 0 opens LengthActivity for
 * a result; onActivityResult saves the returned length, recomputes the latest stored period unless
 * it is a pregnancy, reschedules alarms and closes with RESULT_OK. Tapping row 1 opens a
 * single-choice dialog guarded by the shared dialogShowing flag, which showIgnoreNotice also
 * checks before showing its own dialog. The back button and the back key both call onPageLeave
 * before finishing.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

import java.util.ArrayList;
import java.util.HashMap;

public class CycleActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	private ListView settingList;
	/**
	 * Rows for SettingAdapter, each a map of resource ids under "title" and "img"; their order
	 * must match the positions handled in onItemClick, where 0 is manual entry and 1 is the choice
	 * dialog.
	 */
	private ArrayList<HashMap<String, Integer>> items;
	private RelativeLayout ignoreShortLayout;
	CheckBox ignoreShortCheckbox;
	private RelativeLayout ignoreLongLayout;
	CheckBox ignoreLongCheckbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_cycle);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/周期长度设置页");
		}

		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		settingList = (ListView) findViewById(R.id.setting_list);

		ignoreShortLayout = (RelativeLayout) findViewById(R.id.ignore_short_layout);
		ignoreShortCheckbox = (CheckBox) findViewById(R.id.ignore_short_checkbox);
		ignoreLongLayout = (RelativeLayout) findViewById(R.id.ignore_long_layout);
		ignoreLongCheckbox = (CheckBox) findViewById(R.id.ignore_long_checkbox);

		items = new ArrayList<HashMap<String, Integer>>();
		HashMap<String, Integer> itemInfo = new HashMap<String, Integer>();
		itemInfo.put("title", R.string.manual_setting);
		itemInfo.put("img", R.drawable.icon);
		items.add(itemInfo);

		HashMap<String, Integer> itemInfo1 = new HashMap<String, Integer>();
		itemInfo1.put("title", R.string.average_value);
		itemInfo1.put("img", R.drawable.icon);
		// Only the second row carries the "is_pop" flag, which is read by SettingAdapter.
		itemInfo1.put("is_pop", 1);
		items.add(itemInfo1);

		// Both checkboxes start from the saved preferences each time the screen is created.
		if (AppSettings.isIgnoreShortCycle(this)) {
			ignoreShortCheckbox.setChecked(true);
		} else
			ignoreShortCheckbox.setChecked(false);
		if (AppSettings.isIgnoreLongCycle(this)) {
			ignoreLongCheckbox.setChecked(true);
		} else
			ignoreLongCheckbox.setChecked(false);

		onViewsReady();
		backButton.setOnClickListener(new CycleBackListener(this));
		
		// The checkbox is made non-clickable so taps reach the surrounding layout, whose listener
		// handles the toggle; the box itself only reflects state.
		ignoreShortCheckbox.setClickable(false);
		ignoreShortLayout.setOnClickListener(new IgnoreShortClickListener(this));

		ignoreLongCheckbox.setClickable(false);
		ignoreLongLayout.setOnClickListener(new IgnoreLongClickListener(this));
		
		titleText.setText(getString(R.string.set_default_cycle));
		rightButton.setVisibility(View.GONE);

		SettingAdapter adapter = new SettingAdapter(this, items);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent(this, LengthActivity.class);
			// The current cycle length is sent as the picker's starting value, and
			// onActivityResult reads the chosen length back from the same "value" key.
			intent.putExtra("value", AppSettings.getCycleLength(this, 28));
			intent.putExtra("title", getString(R.string.set_default_cycle_tip));
			intent.putExtra("top_title_id", R.string.set_default_cycle);
			// Model 2 is sent here; the ovulation and period screens send 1 and 0.
			intent.putExtra("model", 2);
			onPageLeave();
			// Request code 0 is the only one onActivityResult acts on.
			startActivityForResult(intent, 0);
			break;
		case 1:

			// The flag keeps repeated taps from stacking a second dialog while one is already
			// open.
			if (dialogShowing == false) {
				dialogShowing = true;
				Analytics.logEvent(this, "对话框/周期设置页/选择周期计算类型");
				// The stored cycle calc type doubles as the index of the preselected choice, and
				// the tapped choice is handled by CycleTypeListener.
				AlertDialog.Builder customBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.cycle_dialog_title)).setSingleChoiceItems(getResources().getStringArray(R.array.cycle_dialog_values), AppSettings.getCycleCalcType(this), new CycleTypeListener(this));
				customBuilder.setOnCancelListener(new CycleCancelListener(this));
				customBuilder.show();
			}

			break;
		}

	}

	// type 1: ignore too short cycles, otherwise: ignore too long cycles
	static void showIgnoreNotice(CycleActivity activity, int type) {
		// The whole notice is skipped while another dialog is flagged as showing; type also
		// selects the analytics event and is passed to IgnoreTurnOffListener.
		if (!activity.dialogShowing) {
			if (type == 1) {
				Analytics.logEvent(activity, "对话框/周期设置页/忽略过短周期确认");
			} else {
				Analytics.logEvent(activity, "对话框/周期设置页/忽略过长周期确认");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.set_average_ignore_notice));
			builder.setPositiveButton(activity.getString(R.string.turn_off), new IgnoreTurnOffListener(activity, type));
			// A null listener on the negative button means tapping it only dismisses the dialog.
			builder.setNegativeButton(activity.getString(R.string.cancel), null);
			builder.create();
			builder.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is saved unless the picker returned RESULT_OK for request 0 with a positive
		// length; a missing "value" extra reads as 0 and leaves the screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				int length = data.getIntExtra("value", 0);
				if (length > 0) {
					// Calc type 4 is written alongside every manually entered length.
					AppSettings.setCycleCalcType(this, 4);
					AppSettings.setCycleLength(this, length);
					// setting由手动设置时
					if (app.core.DateUtils.periods.size() > 0 && !app.core.DateUtils.periods.get(0).isPregnancy()) {
						// 更改该次月经周期
						app.core.DateUtils.periods.get(0).setPeriod_length(
								app.core.DateUtils.calculator.calcPeriodLength(this, app.core.DateUtils.periods.get(0)));
						// Persists the recalculated first period, which runs only when the list is
						// non-empty and that period is not a pregnancy; the new settings are
						// already written by this point.
						app.core.DateUtils.periodDao.updatePeriod(this, app.core.DateUtils.periods.get(0));
					}

					// Alarms are rescheduled after every accepted change, and RESULT_OK then tells
					// the caller a setting changed before this screen closes.
					AlarmScheduler.schedule(this);
					setResult(RESULT_OK);
					onPageLeave();
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so default handling does not run; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPageLeave();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
