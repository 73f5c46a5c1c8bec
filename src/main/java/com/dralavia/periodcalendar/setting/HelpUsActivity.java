/*
 * Shows a one-row settings-style list under a "help us" title, with the right toolbar button
 * hidden, and opens LocalizationActivity when that row is tapped. An analytics event is logged on
 * creation for a new user on first launch, and another when the row is tapped. The back button and
 * the hardware back key both leave the screen through this class's listener or onKeyDown.
 */
package com.dralavia.periodcalendar.setting;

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
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton backButton, rightButton;
	private TextView titleView;
	private ListView settingList;
	/**
	 * Each row maps the keys "title", "img" and "tip" to resource ids; SettingAdapter gets the
	 * rows in list order.
	 */
	private ArrayList<HashMap<String, Integer>> itemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The event is logged only when both the new-user setting and the shared first-launch flag
		// are true.
		if (AppSettings.isNewUser(this)) {
			if (AppState.getInstance().firstLaunch) {
				Analytics.logEvent(this, "新用户/第一次使用打开/帮助我们页");
			}
		}
		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleView = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		settingList = (ListView) findViewById(R.id.setting_list);
		itemList = new ArrayList<HashMap<String, Integer>>();

		HashMap<String, Integer> item = new HashMap<String, Integer>();
		item.put("title", R.string.localization_title);
		item.put("img", R.drawable.icon);
		// The tip reuses the title's string resource.
		item.put("tip", R.string.localization_title);
		itemList.add(item);

		initPage();
		titleView.setText(getString(R.string.help_us));
		backButton.setOnClickListener(new HelpUsBackListener(this));
		rightButton.setVisibility(View.GONE);
		SettingAdapter adapter = new SettingAdapter(this, itemList);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Position 0 is the only row, so any other position does nothing.
		switch (position) {
		case 0:
			// onLeavePage runs before the event is logged and the next activity starts.
			onLeavePage();
			Analytics.logEvent(this, "设置页/点击帮助我们");
			intent = new Intent(this, LocalizationActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that onLeavePage runs before finish; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeavePage();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
