/*
 * Lists six help entries about backing up and restoring data. Tapping one logs an analytics event
 * and opens HelpWebviewActivity with that entry's title and a video URL picked by device language.
 * onCreate runs findViews, loadItems and setupAdapter in that order, because the adapter needs
 * both the ListView and the filled item list. onItemClick finds the tapped entry by the title
 * string resource that loadItems stored on it, so the two methods must use the same resource ids.
 * The locale and screenName fields are inherited from BaseSettingActivity, and initTitle fills
 * screenName for the analytics calls.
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
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Acts as its own item-click listener, so every tap on the list arrives in onItemClick below.
 */
public class AboutBackupVideoActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

	/**
	 * Bound in findViews; it stays null until then, and setupAdapter would fail on it.
	 */
	private ListView listView;
	/**
	 * Rebuilt from scratch by loadItems; the adapter and onItemClick both read this same list
	 * instance.
	 */
	private ArrayList<SettingItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared setting layout must contain the setting_list view that findViews looks up.
		setContentView(R.layout.setting);
		findViews();
		loadItems();
		setupAdapter();
	}

	public void findViews() {
		listView = (ListView) findViewById(R.id.setting_list);
	}

	public void setupAdapter() {
		// The bar title is set here rather than in onCreate, so it is applied only once the list
		// is wired.
		setActionBarTitle(getString(R.string.legend_title));
		SettingAdapter adapter = new SettingAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void loadItems() {
		// A fresh list replaces any earlier one, so calling loadItems again does not duplicate
		// entries.
		items = new ArrayList<SettingItem>();
		SettingItem item;
		
		item = new SettingItem();
		// Every entry uses type 0, presumably the adapter's plain row style; no entry here is a
		// header or divider.
		item.setType(0);
		// The resource id is kept alongside the resolved text because onItemClick compares ids,
		// not display strings that change with language.
		item.setTitleRes(R.string.how_to_backup_aa);
		item.setTitle(getString(R.string.how_to_backup_aa));
		item.setEnabled(true);
		items.add(item);
		
		item = new SettingItem();
		item.setType(0);
		item.setTitleRes(R.string.how_to_backup_ad);
		item.setTitle(getString(R.string.how_to_backup_ad));
		item.setEnabled(true);
		items.add(item);

		item = new SettingItem();
		item.setType(0);
		item.setTitleRes(R.string.how_to_backup_af);
		item.setTitle(getString(R.string.how_to_backup_af));
		item.setEnabled(true);
		items.add(item);
		
		item = new SettingItem();
		item.setType(0);
		item.setTitleRes(R.string.how_to_backup_ae);
		item.setTitle(getString(R.string.how_to_backup_ae));
		item.setEnabled(true);
		items.add(item);

		item = new SettingItem();
		item.setType(0);
		item.setTitleRes(R.string.how_to_backup_y);
		item.setTitle(getString(R.string.how_to_backup_y));
		item.setEnabled(true);
		items.add(item);

		item = new SettingItem();
		item.setType(0);
		item.setTitleRes(R.string.how_to_backup_u);
		item.setTitle(getString(R.string.how_to_backup_u));
		item.setEnabled(true);
		items.add(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into items, which holds only while the adapter
		// shows exactly these entries in this order.
		SettingItem item = items.get(position);
		int stringRes = item.getTitleRes();
		// A lowercased language code picks the video, for example "ru" gives the RU_ key, and "fr"
		// or any other unlisted code falls to the EN_ entry.
		String language = locale.getLanguage().toLowerCase();
		// Each branch follows the same steps: log the event, pass the title resource, then build
		// one key and one URL. An id that matches no branch does nothing.
		if (stringRes == R.string.how_to_backup_u) {
			// Each event passes the screen name set in initTitle, the page label, a per-video
			// label, and null for the last argument.
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
					screenName, "备份恢复相关页", "如何从Email恢复数据",null);
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			// The title is passed as an int resource id, not text, so the receiving screen must
			// resolve it itself.
			intent.putExtra("title", R.string.how_to_backup_u);
			// The key and value lists are parallel: the entry at index 0 of each forms one pair,
			// and every branch adds exactly one pair.
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_RESTORE_FROM_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10715100_703168133102187_1493502495_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_RESTORE_FROM_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/1489955_1530976250452429_1133226740_n.mp4");
			} else {
				keyList.add("EN_RESTORE_FROM_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10508987_685633931517351_2082944159_n.mp4");
			}
			// An ArrayList goes through the Serializable overload of putExtra under these two
			// extra names, which the receiver must read back.
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
		} else if(stringRes == R.string.how_to_backup_ad){
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
					screenName, "备份恢复相关页", "如何从GD恢复数据",null);
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			intent.putExtra("title", R.string.how_to_backup_ad);
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_RESTORE_FROM_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10688607_371947079620934_312286376_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_RESTORE_FROM_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10715296_799077066802745_759094851_n.mp4");
			} else {
				keyList.add("EN_RESTORE_FROM_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10507248_589179274530870_273959295_n.mp4");
			}
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
		}else if(stringRes == R.string.how_to_backup_ae){
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
					screenName, "备份恢复相关页", "如何从Dropbox恢复数据",null);
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			intent.putExtra("title", R.string.how_to_backup_ae);
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_RESTORE_FROM_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10714999_1492377084382297_1222307176_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_RESTORE_FROM_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10715542_1466547583610405_2113490973_n.mp4");
			} else {
				keyList.add("EN_RESTORE_FROM_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10511781_581322638647647_1845853142_n.mp4");
			}
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
		}else if(stringRes == R.string.how_to_backup_aa){
			// 如何备份数据到GD 视频
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
								screenName, "备份恢复相关页", "如何备份数据到GD",null);
			// Backup to GD; its list position is first, but its order in this chain does not
			// matter because ids are compared.
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			intent.putExtra("title", R.string.how_to_backup_aa);
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_BACKUP_TO_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10716332_458404994297506_1637462899_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_BACKUP_TO_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10709082_777130105661594_1513165084_n.mp4");
			} else {
				keyList.add("EN_BACKUP_TO_GD");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10705970_810794625626931_1643260397_n.mp4");
			}
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
			
		}else if(stringRes == R.string.how_to_backup_af){
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
					screenName, "备份恢复相关页", "如何备份数据到Dropbox",null);
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			intent.putExtra("title", R.string.how_to_backup_af);
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_BACKUP_TO_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10714931_818235394894494_1679129893_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_BACKUP_TO_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/1928026_1533213063581221_1061212632_n.mp4");
			} else {
				keyList.add("EN_BACKUP_TO_DROPBOX");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10504758_258775064329425_602153283_n.mp4");
			}
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
		}else if(stringRes == R.string.how_to_backup_y){
			AnalyticsTracker.getInstance().trackEventUa6(AboutBackupVideoActivity.this,
					screenName, "备份恢复相关页", "如何备份数据到Email",null);
			Intent intent = new Intent(this, HelpWebviewActivity.class);
			intent.putExtra("title", R.string.how_to_backup_y);
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			if (language.equals("ru")) {
				keyList.add("RU_BACKUP_TO_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/1928080_726772104070066_16122880_n.mp4");
			}else if (language.equals("es")) {
				keyList.add("ES_BACKUP_TO_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10716446_819630364755275_99903030_n.mp4");
			} else {
				keyList.add("EN_BACKUP_TO_EMAIL");
				valueList.add("http://scontent.cdninstagram.com/t50.2886-16/10507273_524739407654893_191885388_n.mp4");
			}
			intent.putExtra("url_key", keyList);
			intent.putExtra("url_value", valueList);
			startActivity(intent);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and returns true to consume the event; every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
 

	@Override
	public void initTitle() {
		// Sets the screen name that every trackEventUa6 call above reports.
		screenName = "视频帮助";
	}
}
