/*
 * Lists three backup help videos and, on a tap, opens HelpWebviewActivity with the chosen title
 * and one-entry lists of URL keys and values. initData builds the three rows, each tagged with its
 * title string resource, and initView binds them through SettingItemAdapter. onItemClick picks the
 * video by comparing the tapped row's title resource, then the device language picks the variant:
 * ru and es get their own key and URL, and any other language gets the en one. The key is what
 * HelpWebviewActivity looks up in its stored JSON override before it falls back to the URL.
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

public class HowBackupVideoActivity extends BaseSettingActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Rows in display order; the list position passed to onItemClick indexes this list directly.
     */
    private ArrayList<SettingItem> videoItems;

    @Override
    public void setTAG() {
        TAG = "视频帮助-如何备份";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewCustom(R.layout.setting);

        findView();
        initData();
        initView();
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        videoItems = new ArrayList<>();

        SettingItem item = new SettingItem();
        // Type 0 rows are marked clickable, and the title resource is kept so onItemClick can tell
        // rows apart without comparing text.
        item.setType(0);
        item.setTitleRes(R.string.how_to_backup_aa);
        item.setTitle(getString(R.string.how_to_backup_aa));
        item.setClickable(true);
        videoItems.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setTitleRes(R.string.how_to_backup_af);
        item.setTitle(getString(R.string.how_to_backup_af));
        item.setClickable(true);
        videoItems.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setTitleRes(R.string.how_to_backup_y);
        item.setTitle(getString(R.string.how_to_backup_y));
        item.setClickable(true);
        videoItems.add(item);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.legend_title));

        SettingItemAdapter adapter = new SettingItemAdapter(this, videoItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
                            long id) {
        // Rows are matched by title resource, not by position, so changing the order in initData
        // does not change which video opens.
        int textRes = videoItems.get(position).getTitleRes();
        // Only the language is read, not the country, so every ru or es locale maps to the same
        // variant.
        String lang = locale.getLanguage().toLowerCase();
        if (textRes == R.string.how_to_backup_aa) {
            Intent intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_aa);
            ArrayList<String> urlKeys = new ArrayList<>();
            ArrayList<String> urlValues = new ArrayList<>();
            // Example: a ru locale on the first row sends key RU_BACKUP_TO_GD with the ru video
            // URL.
            if (lang.equals("ru")) {
                urlKeys.add("RU_BACKUP_TO_GD");
                urlValues.add("https://video.app-help.example/videos/ru/BACKUP_TO_GD.mp4");
            } else if (lang.equals("es")) {
                urlKeys.add("ES_BACKUP_TO_GD");
                urlValues.add("https://video.app-help.example/videos/es/BACKUP_TO_GD.mp4");
            } else {
                urlKeys.add("EN_BACKUP_TO_GD");
                urlValues.add("https://video.app-help.example/videos/en/BACKUP_TO_GD.mp4");
            }
            // Keys and URLs travel as separate serializable lists that HelpWebviewActivity pairs
            // by index; with one entry each, it plays the video once and leaves the controller
            // shown when it ends.
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        } else if (textRes == R.string.how_to_backup_af) {
            Intent intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_af);
            ArrayList<String> urlKeys = new ArrayList<>();
            ArrayList<String> urlValues = new ArrayList<>();
            if (lang.equals("ru")) {
                urlKeys.add("RU_BACKUP_TO_DROPBOX");
                urlValues.add("https://video.app-help.example/videos/ru/BACKUP_TO_DROPBOX.mp4");
            } else if (lang.equals("es")) {
                urlKeys.add("ES_BACKUP_TO_DROPBOX");
                urlValues.add("https://video.app-help.example/videos/es/BACKUP_TO_DROPBOX.mp4");
            } else {
                urlKeys.add("EN_BACKUP_TO_DROPBOX");
                urlValues.add("https://video.app-help.example/videos/en/BACKUP_TO_DROPBOX.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        } else if (textRes == R.string.how_to_backup_y) {
            Intent intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_y);
            ArrayList<String> urlKeys = new ArrayList<>();
            ArrayList<String> urlValues = new ArrayList<>();

            // Same language choice as the rows above, with keys and URLs for the third video.
            if (lang.equals("ru")) {
                urlKeys.add("RU_BACKUP_TO_EMAIL");
                urlValues.add("https://video.app-help.example/videos/ru/BACKUP_TO_EMAIL.mp4");
            } else if (lang.equals("es")) {
                urlKeys.add("ES_BACKUP_TO_EMAIL");
                urlValues.add("https://video.app-help.example/videos/es/BACKUP_TO_EMAIL.mp4");
            } else {
                urlKeys.add("EN_BACKUP_TO_EMAIL");
                urlValues.add("https://video.app-help.example/videos/en/BACKUP_TO_EMAIL.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this list directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
