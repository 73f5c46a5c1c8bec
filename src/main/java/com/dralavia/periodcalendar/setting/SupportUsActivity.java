/*
 * Shows four support actions (translation help, rating, sharing and bug reporting) and dispatches
 * taps by each row's title resource. The rows are rebuilt in onResume rather than onCreate, so the
 * list is empty until the activity resumes and is refilled on each return. Bug reporting shows a
 * blocking progress dialog and starts BugReportRunnable on a new thread. The dialog and the
 * SupportUsHandler built at construction are package-visible fields, reachable from other classes
 * in this package.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.IntentUtil;
import com.dralavia.periodcalendar.utils.Analytics;

import java.util.ArrayList;

public class SupportUsActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<SettingItem> items;
	private SettingAdapter adapter;
	ProgressDialog progressDialog;
	private final int defaultType = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// 新用户第一次使用打开界面统计
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			AnalyticsTracker.trackScreen(this, "新用户/第一次使用打开/支持我们页");
		}
		listView = (ListView) findViewById(R.id.setting_list);
		items = new ArrayList<SettingItem>();
		adapter = new SettingAdapter(this, items);

		listView.setAdapter(adapter);
		initActionBar();
		setActionBarTitle(getString(R.string.set_support_us));
		listView.setOnItemClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from appending duplicate rows.
		items.clear();
		SettingItem item = new SettingItem();
		item.setType(defaultType);
		item.setTitleResId(R.string.help_us_localization);
		item.setTitle(getString(R.string.help_us_localization));
		items.add(item);
		item = new SettingItem();
		item.setType(defaultType);
		item.setTitleResId(R.string.rate_market);
		item.setTitle(getString(R.string.rate_market));
		items.add(item);
		item = new SettingItem();
		item.setType(defaultType);
		item.setTitleResId(R.string.share_with_friend);
		item.setTitle(getString(R.string.share_with_friend));
		items.add(item);
		item = new SettingItem();
		item.setType(defaultType);
		item.setTitleResId(R.string.bug_dialog_title);
		item.setTitle(getString(R.string.bug_dialog_title));
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button closes the screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch uses the title resource, so reordering the rows in onResume does not change
		// which action runs.
		int titleResId = items.get(position).getTitleResId();
		if (titleResId == R.string.help_us_localization) {
			AnalyticsTracker.trackEvent(SupportUsActivity.this, "支持我们界面",
					"点击帮助我们翻译", "");
			startActivity(new Intent(this, LocalizationActivity.class));
		} else if (titleResId == R.string.rate_market) {
			try {
				AnalyticsTracker.trackEvent(SupportUsActivity.this, "支持我们界面",
						"点击评星", "");
				// Opens the store listing; if no app can handle that intent, the same listing is
				// opened through a browser intent.
				Intent intent = IntentUtil
						.getPlayStoreIntent("http://play.google.com/store/apps/details?id=com.dralavia.periodcalendar");
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// A failure here is not caught, since this call sits in the catch block.
				startActivity(IntentUtil
						.getBrowserIntent("http://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
			}
		} else if (titleResId == R.string.share_with_friend) {
			try {
				AnalyticsTracker.trackEvent(SupportUsActivity.this, "支持我们界面",
						"点击与朋友分享", "");
				// Plain-text share with the share title as subject and the share tip as body.
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.share_title));
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.share_tip));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// If nothing can receive the share, the exception is logged and the tap does
				// nothing else.
				Analytics.logException(SupportUsActivity.this,
						"SupportUsActivity", e, true);
				e.printStackTrace();
			}
		} else if (titleResId == R.string.bug_dialog_title) {
			// 进度条
			progressDialog = ProgressDialog.show(SupportUsActivity.this, null,
					getString(R.string.loding));
			// The back key cannot dismiss the dialog, so it stays until it is dismissed in code.
			progressDialog.setCancelable(false);
			// The report runs off the main thread and receives this activity.
			new Thread(new BugReportRunnable(this)).start();
		}
	}

	/**
	 * Created once, when the activity object is constructed.
	 */
	Handler handler = new SupportUsHandler(this);

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes and consumes the key.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
