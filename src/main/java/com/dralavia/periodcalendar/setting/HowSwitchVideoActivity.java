/*
 * Lists three backup methods and, when one is tapped, opens HelpWebviewActivity with two help
 * video links picked for that method and the device language. onCreate sets the layout and then
 * calls findView, initData and initView in that order, because initView needs both the ListView
 * and the videoItems list. onItemClick reads the tapped row back from that same list and logs a
 * tracking event before it starts the help screen.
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

import java.util.ArrayList;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import util.EventTracker;

import com.dralavia.periodcalendar.model.SettingItem;

/**
 * Implements OnItemClickListener itself, so the list's click callback lands in onItemClick below.
 */
public class HowSwitchVideoActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

    private ListView settingList;

    /**
     * Rows shown in the list, in display order; built once in initData and read again in
     * onItemClick by the clicked position.
     */
    private ArrayList<SettingItem> videoItems;

    @Override
    public void findView() {
        settingList = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        // Entries are added in the order how_to_backup_ad, how_to_backup_ae, how_to_backup_u, so
        // the list shows them at positions 0, 1 and 2.
        videoItems = new ArrayList<>();
        SettingItem item = new SettingItem();
        // Each entry gets type 0 and is enabled; only the string resource differs between the
        // three.
        item.setType(0);
        // The resource id is stored as well as the text because onItemClick tells rows apart by
        // this id, so reordering the entries here does not change which videos a row opens.
        item.setTitleRes(R.string.how_to_backup_ad);
        item.setTitle(getString(R.string.how_to_backup_ad));
        item.setEnabled(true);
        videoItems.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setTitleRes(R.string.how_to_backup_ae);
        item.setTitle(getString(R.string.how_to_backup_ae));
        item.setEnabled(true);
        videoItems.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setTitleRes(R.string.how_to_backup_u);
        item.setTitle(getString(R.string.how_to_backup_u));
        item.setEnabled(true);
        videoItems.add(item);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.legend_title));
        // The adapter is built over videoItems itself, so a position reported by the ListView
        // indexes the same list that onItemClick reads.
        SettingItemAdapter settingAdapter = new SettingItemAdapter(this, videoItems);
        settingList.setAdapter(settingAdapter);

        settingList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setting_list is looked up only after this layout call, and initData runs before initView
        // because initView passes videoItems to the adapter.
        setContentViewCustom(R.layout.setting);
        findView();
        initData();
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is identified by its title resource id; an id that matches none of the
        // three branches below opens nothing.
        int item = videoItems.get(position).getTitleRes();
        // Only "ru" and "es" get their own videos; any other language, for example "de", falls
        // through to the English set in each branch.
        String languageCode = locale.getLanguage().toLowerCase();
        if (item == R.string.how_to_backup_u) {
            // 使用Email备份
            EventTracker.getInstance().trackEvent(this, TAG, "通过Email", "");

            Intent intent = new Intent(this, HelpWebviewActivity.class);
            // The title extra carries the int resource id, not the resolved text.
            intent.putExtra("title", R.string.how_to_backup_u);

            // urlKey and urlValue are filled in step, so index i of one belongs with index i of
            // the other; each branch adds two pairs, a backup video and then a restore video.
            ArrayList<String> urlKey = new ArrayList<>();
            ArrayList<String> urlValue = new ArrayList<>();
            if (languageCode.equals("ru")) {
                urlKey.add("RU_BACKUP_TO_EMAIL");
                urlValue.add("https://video.app-help.example/videos/ru/BACKUP_TO_EMAIL.mp4");
                urlKey.add("RU_RESTORE_FROM_EMAIL");
                urlValue.add("https://video.app-help.example/videos/ru/RESTORE_FROM_EMAIL.mp4");

            } else if (languageCode.equals("es")) {
                urlKey.add("ES_BACKUP_TO_EMAIL");
                urlValue.add("https://video.app-help.example/videos/es/BACKUP_TO_EMAIL.mp4");
                urlKey.add("ES_RESTORE_FROM_EMAIL");
                urlValue.add("https://video.app-help.example/videos/es/RESTORE_FROM_EMAIL.mp4");
            } else {
                urlKey.add("EN_BACKUP_TO_EMAIL");
                urlValue.add("https://video.app-help.example/videos/en/BACKUP_TO_EMAIL.mp4");
                urlKey.add("EN_RESTORE_FROM_EMAIL");
                urlValue.add("https://video.app-help.example/videos/en/RESTORE_FROM_EMAIL.mp4");
            }
            // Both lists go out with the intent under the names "url_key" and "url_value".
            intent.putExtra("url_key", urlKey);
            intent.putExtra("url_value", urlValue);
            startActivity(intent);
        } else if (item == R.string.how_to_backup_ad) {
            // 使用GoogleDrive备份
            EventTracker.getInstance().trackEvent(this, TAG, "通过Googledrive", "");
            Intent intent = new Intent(this, HelpWebviewActivity.class);
            // Same pattern as the Email branch: the title id, then two key and URL pairs picked by
            // language, the second of them for switching phones.
            intent.putExtra("title", R.string.how_to_backup_ad);

            ArrayList<String> urlKey = new ArrayList<>();
            ArrayList<String> urlValue = new ArrayList<>();
            if (languageCode.equals("ru")) {
                urlKey.add("RU_BACKUP_TO_GD");
                urlValue.add("https://video.app-help.example/videos/ru/BACKUP_TO_GD.mp4");
                urlKey.add("RU_SWITCH_PHONE_GD");
                urlValue.add("https://video.app-help.example/videos/ru/SWITCH_PHONE_GD.mp4");
            } else if (languageCode.equals("es")) {
                urlKey.add("ES_BACKUP_TO_GD");
                urlValue.add("https://video.app-help.example/videos/es/BACKUP_TO_GD.mp4");
                urlKey.add("ES_SWITCH_PHONE_GD");
                urlValue.add("https://video.app-help.example/videos/es/SWITCH_PHONE_GD.mp4");
            } else {
                urlKey.add("EN_BACKUP_TO_GD");
                urlValue.add("https://video.app-help.example/videos/en/BACKUP_TO_GD.mp4");
                urlKey.add("EN_SWITCH_PHONE_GD");
                urlValue.add("https://video.app-help.example/videos/en/SWITCH_PHONE_GD.mp4");
            }
            intent.putExtra("url_key", urlKey);
            intent.putExtra("url_value", urlValue);
            startActivity(intent);
        } else if (item == R.string.how_to_backup_ae) {
            // 使用Dropbox备份
            EventTracker.getInstance().trackEvent(this, TAG, "通过Dropbox", "");

            Intent intent = new Intent(this, HelpWebviewActivity.class);
            // The Dropbox entry uses the same two-pair layout; with languageCode "es" it sends
            // ES_BACKUP_TO_DROPBOX and ES_SWITCH_PHONE_DROPBOX with their matching Spanish URLs.
            intent.putExtra("title", R.string.how_to_backup_ae);

            ArrayList<String> urlKey = new ArrayList<>();
            ArrayList<String> urlValue = new ArrayList<>();
            if (languageCode.equals("ru")) {
                urlKey.add("RU_BACKUP_TO_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/ru/BACKUP_TO_DROPBOX.mp4");
                urlKey.add("RU_SWITCH_PHONE_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/ru/SWITCH_PHONE_DROPBOX.mp4");

            } else if (languageCode.equals("es")) {
                urlKey.add("ES_BACKUP_TO_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/es/BACKUP_TO_DROPBOX.mp4");
                urlKey.add("ES_SWITCH_PHONE_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/es/SWITCH_PHONE_DROPBOX.mp4");
            } else {
                urlKey.add("EN_BACKUP_TO_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/en/BACKUP_TO_DROPBOX.mp4");
                urlKey.add("EN_SWITCH_PHONE_DROPBOX");
                urlValue.add("https://video.app-help.example/videos/en/SWITCH_PHONE_DROPBOX.mp4");
            }
            intent.putExtra("url_key", urlKey);
            intent.putExtra("url_value", urlValue);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and returns true so the event is consumed; every
        // other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setTAG() {
        // TAG labels the events this screen sends to EventTracker in onItemClick.
        TAG = "视频帮助-如何切换手机";
    }
}
