/*
 * Settings screen for period length, with two rows: manual entry, which opens LengthActivity for a
 * result, and an average-value choice dialog. A positive length returned for request 0 is stored
 * with calc type 4. Alarms are then rescheduled and the screen finishes with RESULT_OK for its
 * caller. The back button and the back key both call onPageLeave before finishing.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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

public class PeriodActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	private ListView settingList;
	/**
	 * Row maps for SettingAdapter holding "title" and "img" resource ids; position 0 is manual
	 * entry and position 1 the choice dialog, as tested in onItemClick.
	 */
	private ArrayList<HashMap<String, Integer>> items;

	/**
	 * Sent as the "model" extra to LengthActivity; the cycle and ovulation screens send 2 and 1
	 * instead.
	 */
	private final int model = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/经期长度设置页");
		}

		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		settingList = (ListView) findViewById(R.id.setting_list);

		items = new ArrayList<HashMap<String, Integer>>();
		HashMap<String, Integer> itemInfo = new HashMap<String, Integer>();
		itemInfo.put("title", R.string.manual_setting);
		itemInfo.put("img", R.drawable.icon);
		items.add(itemInfo);

		HashMap<String, Integer> itemInfo1 = new HashMap<String, Integer>();
		itemInfo1.put("title", R.string.average_value);
		itemInfo1.put("img", R.drawable.icon);
		itemInfo1.put("is_pop", 1);
		items.add(itemInfo1);

		onViewsReady();
		backButton.setOnClickListener(new PeriodBackListener(this));

		titleText.setText(getString(R.string.set_period_length));
		rightButton.setVisibility(View.GONE);

		SettingAdapter adapter = new SettingAdapter(this, items);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Intent intent = new Intent(this, LengthActivity.class);
			// The picker starts one above the stored period length, so a stored 5 opens it at 6.
			intent.putExtra("value", AppSettings.getPeriodLength(this) + 1);
			intent.putExtra("title", getString(R.string.set_period_length_tip));
			intent.putExtra("top_title_id", R.string.set_period_length);
			intent.putExtra("model", model);
			onPageLeave();
			// Request code 0 is the only one onActivityResult acts on.
			startActivityForResult(intent, 0);
		} else if (position == 1) {
			// The stored period calc type is the preselected index, and the tapped choice goes to
			// PeriodTypeListener.
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.cycle_dialog_title)).setSingleChoiceItems(getResources().getStringArray(R.array.cycle_dialog_values), AppSettings.getPeriodCalcType(this), new PeriodTypeListener(this));
			customBuilder.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// A missing "value" extra yields 0, so the positive-length check below rejects it
				// and the screen stays open.
				int length = data.getIntExtra("value", 0);
				if (length > 0) {
					AppSettings.setPeriodCalcType(this, 4);
					AppSettings.setPeriodLength(this, length);
					// Alarms are rescheduled after both settings are written, then RESULT_OK is
					// reported before finishing.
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
		// Consumes the back key after onPageLeave; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPageLeave();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
