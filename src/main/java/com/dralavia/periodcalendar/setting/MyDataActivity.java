/*
 * Shows three rows, for period length, cycle length and ovulation length, and opens
 * DataDetailActivity for the tapped row. loadItems rebuilds the items list from AppSettings and
 * runs from onCreate and from every onResume, so values edited on the detail screen appear on
 * return. For each row, the stored mode becomes either an averaging window or a manual value, then
 * a summary plus a day count with singular or plural units.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;

public class MyDataActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<SettingItem> items;
	private SettingAdapter adapter;
	private final int typeFirst = 0;
	private final int typeSecond = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// 新用户第一次使用打开界面统计
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			// Counted only when both the new-user setting and the process-wide first-launch flag
			// are set.
			AnalyticsTracker.trackScreen(this, "新用户/第一次使用打开/经期和排卵日页");
		}
		listView = (ListView) findViewById(R.id.setting_list);
		items = new ArrayList<SettingItem>();
		// The adapter is given this list object, and loadItems refills it in place and then
		// notifies the adapter.
		adapter = new SettingAdapter(MyDataActivity.this, items);

		listView.setAdapter(adapter);
		initActionBar();
		setActionBarTitle(getString(R.string.set_mydata));
		listView.setOnItemClickListener(this);
		// 加载数据
		loadItems();
	}

	public void onResume() {
		super.onResume();
		// Reloads after returning from DataDetailActivity; on first start this repeats the load
		// done in onCreate.
		loadItems();
	}

	private void loadItems() {
		items.clear();
		SettingItem item = new SettingItem();
		// 0：现在/+1：现在-月经期 /+3：现在-月经期 / +6：现在-月经期 / +其他：现在-月经期 /手动输入
		item.setType(typeFirst);
		item.setTitleResId(R.string.set_period_length);
		item.setTitle(getString(R.string.set_period_length));
		// flag first holds the averaging window (modes 0 to 3 give 1, 3 or 6 months, or the period
		// count) or the manual day count, and is later reused for the displayed day count.
		int flag = 1;
		// 0：手动设置，1：平均值
		int valueType = 1;
		switch (AppSettings.getPeriodLengthMode(MyDataActivity.this)) {
		case 0:
			flag = 1;
			break;
		case 1:
			flag = 3;
			break;
		case 2:
			flag = 6;
			break;
		case 3:
			// The window is the number of stored periods, shown with the months label; an empty
			// list gives 0, which takes the singular month suffix because only values above 1 use
			// the plural.
			flag = AppSettings.getPeriodList().size();
			break;
		case 4:
			// Manual period length is shown one higher than the stored number, after taking its
			// absolute value; a stored 4 displays as 5 days.
			flag = Math.abs(AppSettings.getPeriodLength(MyDataActivity.this)) + 1;
			valueType = 0;
			break;
		default:
			// Any unknown mode is shown as a manual setting of 3.
			flag = 3;
			valueType = 0;
			break;
		}
		switch (valueType) {
		case 0:
			item.setSummary(getString(R.string.manual_setting));
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		case 1:
			String s = "";
			if (flag > 1) {
				s = flag + getString(R.string.months);
			} else {
				s = flag + getString(R.string.month);
			}
			item.setSummary(getString(R.string.average_value) + " (" + s + ")");

			// The average is also shown one higher, like the manual value; an average of 4
			// displays as 5 days.
			flag = AppSettings.cycleCalculator.getAveragePeriodLength(this) + 1;
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		}
		items.add(item);

		item = new SettingItem();
		item.setType(0);
		item.setTitleResId(R.string.set_default_cycle);
		item.setTitle(getString(R.string.set_default_cycle));
		valueType = 1;
		switch (AppSettings.getCycleLengthMode(MyDataActivity.this)) {
		case 0:
			flag = 1;
			break;
		case 1:
			flag = 3;
			break;
		case 2:
			flag = 6;
			break;
		case 3:
			flag = AppSettings.getPeriodList().size();
			break;
		case 4:
			// Reads the manual cycle length with 28 passed as the second argument; unlike period
			// length it is shown as stored.
			flag = AppSettings.getCycleLength(MyDataActivity.this, 28);
			valueType = 0;
			break;
		default:
			flag = 3;
			valueType = 0;
			break;
		}
		switch (valueType) {
		case 0:
			item.setSummary(getString(R.string.manual_setting));
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		case 1:
			String s = "";
			if (flag > 1) {
				s = flag + getString(R.string.months);
			} else {
				s = flag + getString(R.string.month);
			}
			item.setSummary(getString(R.string.average_value) + " (" + s + ")");
			// Average cycle length is computed with a fresh PeriodCompat and shown without
			// adjustment.
			flag = AppSettings.cycleCalculator.getAverageCycleLength(this, new PeriodCompat());
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		}
		items.add(item);

		item = new SettingItem();
		item.setType(0);
		item.setTitleResId(R.string.set_ovulation_length);
		item.setTitle(getString(R.string.set_ovulation_length));

		valueType = 1;
		switch (AppSettings.getOvulationLengthMode(MyDataActivity.this)) {
		case 0:
			flag = 1;
			break;
		case 1:
			flag = 3;
			break;
		case 2:
			flag = 6;
			break;
		case 3:
			flag = AppSettings.getPeriodList().size();
			break;
		case 4:
			flag = AppSettings.getOvulationLength(MyDataActivity.this);
			valueType = 0;
			break;
		default:
			flag = 3;
			valueType = 0;
			break;
		}
		switch (valueType) {
		case 0:
			item.setSummary(getString(R.string.manual_setting));
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		case 1:
			String s = "";
			if (flag > 1) {
				s = flag + getString(R.string.months);
			} else {
				s = flag + getString(R.string.month);
			}
			item.setSummary(getString(R.string.average_value) + " (" + s + ")");
			flag = AppSettings.cycleCalculator.getAverageOvulationLength(this, AppSettings.userDao);
			if (flag > 1) {
				item.setValue(flag + getString(R.string.days));
			} else {
				item.setValue(flag + getString(R.string.day));
			}
			break;
		}
		items.add(item);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MyDataActivity.this, DataDetailActivity.class);
		// Rows are matched by title resource rather than position, and the type codes differ from
		// list order: period 0, cycle 2, ovulation 1.
		int titleResId = items.get(position).getTitleResId();
		if (titleResId == R.string.set_period_length) {
			intent.putExtra("type", 0);
		} else if (titleResId == R.string.set_default_cycle) {
			intent.putExtra("type", 2);
		} else if (titleResId == R.string.set_ovulation_length) {
			intent.putExtra("type", 1);
		}
		// A title matching none of the three starts the detail screen with no type extra.
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen and consumes the key, so the superclass never sees it.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
