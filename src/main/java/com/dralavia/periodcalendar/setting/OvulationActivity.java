/*
 * Settings screen for ovulation length, with two rows: manual entry, which opens LengthActivity
 * for a result, and an average-value choice dialog. A positive length returned for request 0 is
 * saved with calc type 4. Alarms are then rescheduled and the screen finishes with RESULT_OK so
 * its caller can react. The back button and the back key both leave through onPageLeave and
 * finish.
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

public class OvulationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	private ListView settingList;
	/**
	 * Rows for SettingAdapter, keyed by "title" and "img" resource ids; row 0 is manual entry and
	 * row 1 the choice dialog, matching the switch in onItemClick.
	 */
	private ArrayList<HashMap<String, Integer>> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/排卵期设置页");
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
		backButton.setOnClickListener(new OvulationBackListener(this));

		titleText.setText(getString(R.string.set_ovulation_length));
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
			// The picker starts at the stored ovulation length and is tagged with model 1.
			intent.putExtra("value", AppSettings.getOvulationLength(this));
			intent.putExtra("title", getString(R.string.set_ovulation_length_tip));
			intent.putExtra("top_title_id", R.string.set_ovulation_length);
			intent.putExtra("model", 1);
			onPageLeave();
			// Request code 0 is the only one onActivityResult handles.
			startActivityForResult(intent, 0);
			break;
		case 1:

			// The stored ovulation calc type is used as the preselected index, and the tapped
			// choice is handled by OvulationTypeListener.
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.cycle_dialog_title)).setSingleChoiceItems(getResources().getStringArray(R.array.cycle_dialog_values), AppSettings.getOvulationCalcType(this), new OvulationTypeListener(this));
			customBuilder.show();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// A missing "value" extra reads as 0, which fails the check below, so nothing is
				// saved and the screen stays open.
				int length = data.getIntExtra("value", 0);
				if (length > 0) {
					AppSettings.setOvulationCalcType(this, 4);
					AppSettings.setOvulationLength(this, length);
					// Reschedule only after both settings are written, then report RESULT_OK
					// before finishing.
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
		// Consumes the back key after onPageLeave; any other key falls through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPageLeave();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
