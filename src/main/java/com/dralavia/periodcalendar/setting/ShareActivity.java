/*
 * Feedback screen with two rows. Row 0 shows a non-cancelable progress dialog and starts
 * ShareThread on a new thread. Row 1 opens the app's store page and falls back to a browser intent
 * when no app can handle the store intent. The progress dialog, date helper, period DAO and
 * handler are package-private fields, so classes in this package that receive the activity can
 * reach them. The back button and the back key both call onPageLeave before finishing.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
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
import app.core.DateHelper;
import com.dralavia.periodcalendar.data.AppState;
import app.core.PeriodDao;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	private ListView settingList;
	private ArrayList<HashMap<String, Integer>> items;
	/**
	 * Package-private, so other classes in this package holding the activity can reach the dialog
	 * shown in onItemClick.
	 */
	ProgressDialog progressDialog;
	DateHelper calcHelper;
	PeriodDao periodDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/分享页");
		}

		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		settingList = (ListView) findViewById(R.id.setting_list);

		calcHelper = AppSettings.dateHelper;
		periodDao =  AppSettings.periodDao;

		items = new ArrayList<HashMap<String, Integer>>();
		// Each row also carries a "tip" string id; row order matches the positions handled in
		// onItemClick.
		HashMap<String, Integer> itemInfo = new HashMap<String, Integer>();
		itemInfo.put("title", R.string.feedback);
		itemInfo.put("img", R.drawable.icon);
		itemInfo.put("tip", R.string.feedback_tip);
		items.add(itemInfo);

		HashMap<String, Integer> itemInfo1 = new HashMap<String, Integer>();
		itemInfo1.put("title", R.string.rate_market);
		itemInfo1.put("img", R.drawable.icon);
		itemInfo1.put("tip", R.string.rate_market_tip);
		items.add(itemInfo1);

		onViewsReady();
		backButton.setOnClickListener(new ShareBackListener(this));

		titleText.setText(getString(R.string.feedback));
		rightButton.setVisibility(View.GONE);

		SettingAdapter adapter = new SettingAdapter(this, items);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0: {

			progressDialog = ProgressDialog.show(this, null, getString(R.string.loding));
			// Not cancelable, so the back key cannot dismiss it while the background thread runs.
			progressDialog.setCancelable(false);

			// The work runs off the UI thread, and ShareThread receives the activity itself.
			new Thread(new ShareThread(this)).start();
			break;
		}
		case 1:
			// Only the first startActivity is guarded; ActivityNotFoundException is thrown when no
			// installed app handles the store intent.
			try {
				startActivity(IntentUtil
						.getPlayStoreIntent("http://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
			} catch (ActivityNotFoundException anf) {

				// 手机没有安装market
				// 丢异常的方式打开网页市场
				startActivity(IntentUtil
						.getBrowserIntent("http://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after onPageLeave; other keys pass to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPageLeave();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created by the field initializer when the activity object is built, so it already exists
	 * before onCreate runs and before any ShareThread starts.
	 */
	Handler handler = new ShareHandler(this);
}
