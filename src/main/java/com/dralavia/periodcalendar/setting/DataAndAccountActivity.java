/*
 * Shows the data-and-account settings list with four rows: backup, account, password and sending
 * history. onCreate sets up the list and adapter once. onResume refills the shared item list each
 * time, so the backup status, account title and username stay current. onItemClick dispatches on
 * each row's title resource: most rows start another activity and finish this one. Sending history
 * instead shows a progress dialog and runs SendHistoryRunnable on a new thread. The home button
 * and the back key both restart the main settings screen.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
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
import com.dralavia.periodcalendar.SettingActivity;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import util2.AppUtils;

import java.util.ArrayList;

public class DataAndAccountActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {
	private ListView settingList;
	private ArrayList<SettingItem> settingItems;
	private SettingAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			AnalyticsTracker.trackEvent(this, "新用户/第一次使用打开/数据和账户页");
		}

		settingList = (ListView) findViewById(R.id.setting_list);

		settingItems = new ArrayList<SettingItem>();
		adapter = new SettingAdapter(this, settingItems);
		settingList.setAdapter(adapter);

		initToolbar();
		setToolbarTitle(getString(R.string.set_data_and_account));

		settingList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		settingItems.clear();

		SettingItem backupItem = new SettingItem();
		backupItem.setType(0);
		backupItem.setTitleRes(R.string.set_backup);
		backupItem.setTitle(getString(R.string.set_backup));
		// The backup status depends on whether the Google Play services package is installed;
		// without it the row gets a fixed status of 1.
		if (AppUtils.isPackageInstalled(this,
				"com.google.android.gms")) {
			backupItem.setStatus(AppSettings.getDefaultBackupStatus());
		} else {
			backupItem.setStatus(1);
		}


		settingItems.add(backupItem);

		SettingItem trackAnotherPersonItem = new SettingItem();
		trackAnotherPersonItem.setType(0);
		// When the query returns more than one user the row offers switching accounts, otherwise
		// tracking another person; onItemClick treats both titles alike.
		int titleRes = AppSettings.userDao.queryUsers(this, "",
				true).size() > 1 ? R.string.switch_account
				: R.string.track_another_person;
		trackAnotherPersonItem.setTitleRes(titleRes);
		trackAnotherPersonItem.setTitle(getString(titleRes));
		UserCompat user = AppSettings.userDao.getUserCompat(this,
				AppSettings.getCurrentUserId(this));
		// The current username is shown only when the user row exists; otherwise the row carries
		// no value.
		if (user != null) {
			trackAnotherPersonItem.setValue(user.getUsername());
		}
		settingItems.add(trackAnotherPersonItem);

		SettingItem passwordItem = new SettingItem();
		passwordItem.setType(0);
		passwordItem.setTitleRes(R.string.password);
		passwordItem.setTitle(getString(R.string.password));
		settingItems.add(passwordItem);

		SettingItem sendHistoryItem = new SettingItem();
		sendHistoryItem.setType(0);
		sendHistoryItem.setTitleRes(R.string.send_history);
		sendHistoryItem.setTitle(getString(R.string.send_history));
		settingItems.add(sendHistoryItem);

		adapter.notifyDataSetChanged();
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int titleRes = settingItems.get(position).getTitleRes();
		if (titleRes == R.string.set_backup) {
			AnalyticsTracker.trackEvent(this, "数据账户界面", "点击数据备份恢复", "");

			Intent intent = new Intent(this, BackupActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			finish();
		} else if (titleRes == R.string.track_another_person
				|| titleRes == R.string.switch_account) {
			AnalyticsTracker.trackEvent(this, "数据账户界面", "点击账户", "");
			Intent intent = new Intent(this, AccountActivity.class);
			startActivity(intent);
			finish();
		} else if (titleRes == R.string.password) {
			AnalyticsTracker.trackEvent(this, "数据账户界面", "点击密码", "");
			Intent intent;
			UserCompat user = AppSettings.userDao.getUserCompat(this,
					AppSettings.getCurrentUserId(this));
			// A missing user, a null password or an empty one all lead to SetPwdActivity; only a
			// non-empty stored password leads to PasswordActivity.
			if (user != null && user.getPassword() != null) {
				if (user.getPassword().equals("")) {
					intent = new Intent(this, SetPwdActivity.class);
				} else {
					intent = new Intent(this, PasswordActivity.class);
				}
			} else {
				intent = new Intent(this, SetPwdActivity.class);
			}

			startActivity(intent);
			finish();
		} else if (titleRes == R.string.send_history) {
			AnalyticsTracker.trackEvent(this, "数据账户界面", "点击通过邮件发送记录", "");

			// The dialog is stored in a field rather than a local, and it is shown before the
			// thread starts, so it is on screen while the data is prepared.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.prepare_data));
			progressDialog.show();
			// The runnable receives this activity and runs off the main thread, so onItemClick
			// returns at once.
			Thread thread = new Thread(new SendHistoryRunnable(this));
			thread.start();

		}
	}

	/**
	 * These fields are package-visible; the handler is built by a field initializer, so it exists
	 * as soon as the activity object is constructed, before onCreate runs.
	 */
	ProgressDialog progressDialog;
	Handler handler = new ProgressHandler(this);

	/**
	 * Starts the main settings screen explicitly and finishes this one, the same exit used by the
	 * home button and the back key.
	 */
	private void goBackToSettings() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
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

}
