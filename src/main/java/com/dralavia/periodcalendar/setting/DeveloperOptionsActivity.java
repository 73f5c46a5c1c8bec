/*
 * Lists developer settings: the current user's password, an action that deletes automatic backup
 * files, and one checkbox per ad source. Enabled ad sources are kept in adConfigJson as a JSON
 * array of objects with an id field. The array is read once in initAdapter, changed in memory by
 * toggleAdId, and written back by saveSettings only when the user leaves with the back key or
 * home. The ad ids are distinct powers of two from 1 to 256, the delete row uses id 0, and the
 * password row uses a string resource id. The list is rebuilt in onResume and after each toggle.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import app.backup2.BackupUtils2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeveloperOptionsActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {
	private ListView settingList;
	private ArrayList<SettingItem> items;
	private SettingAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * The what value the deletion thread sends when it is done; it is final with a constant value,
	 * so it can serve as a switch case label.
	 */
	final private int deletedMessage = 1;
	/**
	 * An empty string stands for no configuration; isAdIdEnabled and toggleAdId both treat it as
	 * an empty array.
	 */
	private String adConfigJson = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
		initAdapter();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadItems();
	}

	public void initViews() {
		settingList = (ListView) findViewById(R.id.setting_list);
	}

	public void initListeners() {
		String title = getString(R.string.set_developer_options);
		setActionBarTitle(title);
		settingList.setOnItemClickListener(this);
	}

	public void initAdapter() {
		// Read only here; toggles change this in-memory copy until saveSettings writes it.
		adConfigJson = app.remoteconfig.AppSettings.getAdConfig(this);
		items = new ArrayList<SettingItem>();
		adapter = new SettingAdapter(this, items);
		settingList.setAdapter(adapter);
	}

	private void loadItems() {
		// Rows are rebuilt from scratch, so the order below is the on-screen order, which differs
		// from numeric id order.
		items.clear();
		{
			SettingItem item = new SettingItem();
			item.setType(0);
			item.setId(R.string.password);
			item.setTitle(getString(R.string.password));
			UserCompat user = com.dralavia.periodcalendar.data.AppDataManager.userDao.getUser(this, prefs.SettingsPrefs
					.getCurrentUserId(DeveloperOptionsActivity.this));
			String pw;
			// A null or empty password shows a fixed placeholder summary instead.
			if (user.getPassword() == null || user.getPassword().equals("")) {
				pw = "无";
			} else {
				pw = user.getPassword();
			}
			item.setSummary(pw);
			items.add(item);
		}
		{
			SettingItem item = new SettingItem();
			item.setType(0);
			item.setId(0);
			item.setTitle("删除自动备份文件");
			items.add(item);
		}
		{
			SettingItem item5 = new SettingItem();
			item5.setType(1);
			item5.setChecked(isAdIdEnabled(1));
			item5.setId(1);
			item5.setTitle("AdMob native advanced");
			items.add(item5);
		}
		{
			SettingItem item6 = new SettingItem();
			item6.setType(1);
			item6.setChecked(isAdIdEnabled(2));
			item6.setId(2);
			item6.setTitle("Fan native");
			items.add(item6);
		}
		{
			SettingItem item10 = new SettingItem();
			item10.setType(1);
			item10.setChecked(isAdIdEnabled(16));
			item10.setId(16);
			item10.setTitle("Mobvista");
			items.add(item10);
		}
		{
			SettingItem item10 = new SettingItem();
			item10.setType(1);
			item10.setChecked(isAdIdEnabled(32));
			item10.setId(32);
			item10.setTitle("Altamob");
			items.add(item10);
		}
		{
			SettingItem item6 = new SettingItem();
			item6.setType(1);
			item6.setChecked(isAdIdEnabled(4));
			item6.setId(4);
			item6.setTitle("AdMob Banner");
			items.add(item6);
		}
		{
			SettingItem item7 = new SettingItem();
			item7.setType(1);
			item7.setChecked(isAdIdEnabled(8));
			item7.setId(8);
			item7.setTitle("Fan Banner");
			items.add(item7);
		}
		{
			SettingItem item8 = new SettingItem();
			item8.setType(1);
			item8.setChecked(isAdIdEnabled(64));
			item8.setId(64);
			item8.setTitle("VK");
			items.add(item8);
		}
		{
			SettingItem item8 = new SettingItem();
			item8.setType(1);
			item8.setChecked(isAdIdEnabled(256));
			item8.setId(256);
			item8.setTitle("Baidu");
			items.add(item8);
		}
		{
			SettingItem item8 = new SettingItem();
			item8.setType(1);
			item8.setChecked(isAdIdEnabled(128));
			item8.setId(128);
			item8.setTitle("自家广告");
			items.add(item8);
		}
		adapter.notifyDataSetChanged();
	}

	private void saveAndExit() {
		saveSettings();
		finish();
	}

	private void saveSettings() {
		// Writes the whole in-memory array back, even when nothing was toggled.
		app.remoteconfig.AppSettings.setAdConfig(DeveloperOptionsActivity.this, adConfigJson);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always saves and finishes instead of the default behaviour.
			saveAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Saves and finishes, then still passes the item on to the superclass.
			saveAndExit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		SettingItem item = items.get(position);
		int from = items.get(position).getId();
		// Routes by the row id, not its position: ad ids toggle and redraw, id 0 starts deletion,
		// and the password row's resource id matches no case, so clicking it does nothing.
		switch (from) {
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
		case 32:
		case 64:
		case 128:
		case 256:
			toggleAdId(from);
			loadItems();
			break;
		case 0: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loding));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Deletion runs off the main thread behind a non-cancelable dialog; the handler closes
			// the dialog once both folders have been scanned.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String in_path = BackupUtils2
							.getBackupDir(DeveloperOptionsActivity.this);
					String sd_path = BackupUtils2
							.getExternalBackupDir(DeveloperOptionsActivity.this);
					File inDir = new File(in_path);
					File sdDir = new File(sd_path);
					if (inDir.exists()) {
						File[] files = inDir.listFiles();
						if (files != null) {
							for (File f : files) {
								// Only names ending in .auto.pc are deleted; other files stay. A
								// null listing skips that folder.
								if (f.getName().endsWith(".auto.pc")) {
									f.delete();
								}
							}
						}
					}
					if (sdDir.exists()) {
						File[] files = sdDir.listFiles();
						if (files != null) {
							for (File f : files) {
								if (f.getName().endsWith(".auto.pc")) {
									f.delete();
								}
							}
						}
					}
					// Sent once both folders are processed, whatever each delete() returned.
					handler.sendEmptyMessage(deletedMessage);
				}
			}).start();
		}
			break;
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can dismiss
	 * the dialog and show the toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case deletedMessage:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(DeveloperOptionsActivity.this, "备份文件夹已删除",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Looks for any object whose id equals adId. For example, with [{"id":1},{"id":16}], 16 gives
	 * true and 2 gives false. optInt reads a missing id as 0, and JSON that cannot be parsed
	 * counts as disabled.
	 */
	private boolean isAdIdEnabled(int adId) {
		if (!adConfigJson.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(adConfigJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).optInt("id") == adId) {
						return true;
					}
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Flips membership. With [{"id":1}], adId 4 appends {"id":4}, while adId 1 removes that entry
	 * and leaves []. The new array replaces adConfigJson; if parsing throws, the string stays as
	 * it was.
	 */
	private void toggleAdId(int adId) {
		// check exists
		try {
			JSONArray adJsonArray;
			if (adConfigJson.equals("")) {
				adJsonArray = new JSONArray();
			} else {
				adJsonArray = new JSONArray(adConfigJson);
			}
			int index = -1;
			// When an id occurs more than once, index ends at the last match, and only that entry
			// is removed per toggle.
			for (int i = 0; i < adJsonArray.length(); i++) {
				if (adJsonArray.getJSONObject(i).optInt("id") == adId) {
					index = i;
				}
			}
			if (index != -1) {
				// exist
				// remove
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					adJsonArray.remove(index);
				} else {
					JSONArray temp = new JSONArray();
					for(int i=0;i<adJsonArray.length();i++){
						JSONObject jsonObject = adJsonArray.getJSONObject(i);
						if(i == index){
							continue;
						}
						temp.put(jsonObject);
					}
					adJsonArray = temp;
				}
			} else {
				// not exist
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", adId);
				adJsonArray.put(jsonObject);
			}
			adConfigJson = adJsonArray.toString();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public void setPageName() {
		pageName = "开发者选项界面";
	}

}
