/*
 * Lists three restore-help video entries and, on a tap, opens HelpWebviewActivity with that
 * entry's title and a one-item video key/URL pair chosen by the device language. initData builds
 * the entries, initView hands them to a SettingItemAdapter and registers this activity as the
 * click listener, and onItemClick maps the tapped row back to its entry by position. Russian and
 * Spanish each get their own video; every other language falls back to English.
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

import com.dralavia.periodcalendar.model.SettingItem;

public class HowRestoreVideoActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Entries in display order. The adapter and onItemClick share this list, so a click position
     * indexes it directly.
     */
    private ArrayList<SettingItem> items;

    @Override
    public void setTAG() {
        TAG = "视频帮助-如何恢复";
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        items = new ArrayList<SettingItem>();
        // Each entry stores its title resource id as well as the resolved text. onItemClick
        // branches on the id, so these three ids decide which video a row opens.
        SettingItem googleDrive = new SettingItem();
        googleDrive.setType(0);
        googleDrive.setTitleRes(R.string.how_to_backup_ad);
        googleDrive.setTitle(getString(R.string.how_to_backup_ad));
        googleDrive.setClickable(true);
        items.add(googleDrive);

        SettingItem dropbox = new SettingItem();
        dropbox.setType(0);
        dropbox.setTitleRes(R.string.how_to_backup_ae);
        dropbox.setTitle(getString(R.string.how_to_backup_ae));
        dropbox.setClickable(true);
        items.add(dropbox);

        SettingItem email = new SettingItem();
        email.setType(0);
        email.setTitleRes(R.string.how_to_backup_u);
        email.setTitle(getString(R.string.how_to_backup_u));
        email.setClickable(true);
        items.add(email);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.legend_title));
        SettingItemAdapter adapter = new SettingItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the view lookup, the data and the view setup, because
        // initView needs both the list view and the items.
        setContentViewCustom(R.layout.setting);
        findView();
        initData();
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the clicked position, and the entry's title resource id selects the branch
        // below.
        int type = items.get(arg2).getTitleRes();
        // Only the language is used, so es-MX and es-ES both match es; the country is ignored.
        String lang = locale.getLanguage().toLowerCase();
        // An id that matches none of the three branches starts nothing.
        if (type == R.string.how_to_backup_u) {
            Intent webview_intent = new Intent(this, HelpWebviewActivity.class);
            // The title is passed as a resource id (an int), not as text.
            webview_intent.putExtra("title", R.string.how_to_backup_u);
            // url_key and url_value are parallel lists holding one entry each here; with locale
            // ru, for example, the key is RU_RESTORE_FROM_EMAIL and the value is the matching ru
            // video URL.
            ArrayList<String> urlKeyList = new ArrayList<String>();
            ArrayList<String> urlValueList = new ArrayList<String>();
            if (lang.equals("ru")) {
                urlKeyList.add("RU_RESTORE_FROM_EMAIL");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/ru/RESTORE_FROM_EMAIL.mp4");
            } else if (lang.equals("es")) {
                urlKeyList.add("ES_RESTORE_FROM_EMAIL");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/es/RESTORE_FROM_EMAIL.mp4");
            } else {
                urlKeyList.add("EN_RESTORE_FROM_EMAIL");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/en/RESTORE_FROM_EMAIL.mp4");
            }
            webview_intent.putExtra("url_key", urlKeyList);
            webview_intent.putExtra("url_value", urlValueList);
            startActivity(webview_intent);
        } else if (type == R.string.how_to_backup_ad) {
            Intent webview_intent = new Intent(this, HelpWebviewActivity.class);
            webview_intent.putExtra("title", R.string.how_to_backup_ad);
            ArrayList<String> urlKeyList = new ArrayList<String>();
            ArrayList<String> urlValueList = new ArrayList<String>();
            if (lang.equals("ru")) {
                urlKeyList.add("RU_RESTORE_FROM_GD");
                urlValueList.add("https://video.period-calendar.com/videos/ru/RESTORE_FROM_GD.mp4");
            } else if (lang.equals("es")) {
                urlKeyList.add("ES_RESTORE_FROM_GD");
                urlValueList.add("https://video.period-calendar.com/videos/es/RESTORE_FROM_GD.mp4");
            } else {
                urlKeyList.add("EN_RESTORE_FROM_GD");
                urlValueList.add("https://video.period-calendar.com/videos/en/RESTORE_FROM_GD.mp4");
            }
            webview_intent.putExtra("url_key", urlKeyList);
            webview_intent.putExtra("url_value", urlValueList);
            startActivity(webview_intent);
        } else if (type == R.string.how_to_backup_ae) {
            Intent webview_intent = new Intent(this, HelpWebviewActivity.class);
            webview_intent.putExtra("title", R.string.how_to_backup_ae);
            ArrayList<String> urlKeyList = new ArrayList<String>();
            ArrayList<String> urlValueList = new ArrayList<String>();
            if (lang.equals("ru")) {
                urlKeyList.add("RU_RESTORE_FROM_DROPBOX");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/ru/RESTORE_FROM_DROPBOX.mp4");
            } else if (lang.equals("es")) {
                urlKeyList.add("ES_RESTORE_FROM_DROPBOX");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/es/RESTORE_FROM_DROPBOX.mp4");
            } else {
                urlKeyList.add("EN_RESTORE_FROM_DROPBOX");
                urlValueList.add(
                        "https://video.period-calendar.com/videos/en/RESTORE_FROM_DROPBOX.mp4");
            }
            webview_intent.putExtra("url_key", urlKeyList);
            webview_intent.putExtra("url_value", urlValueList);
            startActivity(webview_intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back simply finishes the screen, and returning true stops the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
