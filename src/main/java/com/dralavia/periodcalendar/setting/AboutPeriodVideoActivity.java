/*
 * Shows a list of eight help topics and, when a row is tapped, opens a screen for that topic.
 * onCreate sets the layout and then calls findView, initData and initView in that order, because
 * initView needs both the ListView found by findView and the item list built by initData.
 * onItemClick maps the tapped row back to its title resource id. For seven of the topics it logs
 * an analytics event and starts HelpWebviewActivity with a title id and a key list and URL list
 * chosen by device language; the remaining topic opens HowToSeeActivity instead.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import analytics.EventTracker;

import com.dralavia.periodcalendar.model.SettingItem;

/**
 * The activity registers itself as the list's click listener in initView, so taps on any row
 * arrive at onItemClick below.
 */
public class AboutPeriodVideoActivity extends BaseSettingActivity implements OnItemClickListener {
    /**
     * Row order in this list is the order shown on screen; the adapter and onItemClick both read
     * this same list, so position N in a click always refers to items.get(N).
     */
    private ArrayList<SettingItem> items;
    private ListView settingList;

    @Override
    public void findView() {
        // Relies on the layout set by setContentViewCustom in onCreate, which runs before this
        // call.
        this.settingList = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        // Each entry stores its title resource id as well as the resolved text; the id is what
        // onItemClick compares against to pick a branch, so the text can vary by language without
        // affecting dispatch.
        this.items = new ArrayList();
        SettingItem item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_ai);
        item.setTitle(getString(R.string.how_to_backup_ai));
        item.setClickable(true);
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_aj);
        item.setTitle(getString(R.string.how_to_backup_aj));
        item.setClickable(true);
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_ak);
        item.setTitle(getString(R.string.how_to_backup_ak));
        item.setClickable(true);
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_al);
        item.setTitle(getString(R.string.how_to_backup_al));
        item.setClickable(true);
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_am);
        item.setTitle(getString(R.string.how_to_backup_am));
        item.setClickable(true);
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.how_to_backup_an);
        item.setTitle(getString(R.string.how_to_backup_an));
        item.setClickable(true);
        this.items.add(item);
        // Unlike the other seven entries, this one does not call setClickable(true); whether a tap
        // on it reaches onItemClick depends on how SettingItemAdapter uses that flag.
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.setting_qa_l);
        item.setTitle(getString(R.string.setting_qa_l));
        this.items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleId(R.string.setting_qa_t);
        item.setTitle(getString(R.string.setting_qa_t));
        item.setClickable(true);
        this.items.add(item);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.legend_title));
        // The adapter is given the same list instance held in items, which keeps row positions and
        // list indices in step.
        this.settingList.setAdapter(new SettingItemAdapter(this, this.items));
        this.settingList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findView so that the setting_list view exists when it is looked up.
        setContentViewCustom(R.layout.setting);
        findView();
        initData();
        initView();
    }

    @Override
    public void setTAG() {
        // TAG is passed as the screen name in every sendEvent call in onItemClick.
        this.TAG = "视频帮助";
    }

    /**
     * The back key closes this screen directly and returns true so the base
     * class does not handle the key again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Branching is on the title id rather than the raw position, so reordering entries in
        // initData does not change which screen a topic opens.
        int titleId = this.items.get(position).getTitleId();
        // locale comes from the base class. Only "ru" and "es" get their own videos; any other
        // language uses the English one. For example, a locale of es_MX gives "es" and selects the
        // ES_ key and the /es/ URL, while fr_FR gives "fr" and selects EN_.
        String lan = this.locale.getLanguage().toLowerCase();
        Intent intent;
        // Each branch below follows one pattern: log an event, build an intent for
        // HelpWebviewActivity, then add one key and one matching URL. An id that matches no branch
        // starts nothing.
        if(titleId == R.string.how_to_backup_ai){
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何添加新经期");
            intent = new Intent(this, HelpWebviewActivity.class);
            // The title is sent as an int resource id, not as resolved text, so the receiving
            // screen must look it up itself.
            intent.putExtra("title", R.string.how_to_backup_ai);
            // urlKeys and urlValues are parallel lists: the key at index i names the video at
            // index i. Each key is the language prefix plus a topic name that matches the file
            // name in the URL.
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_ADD_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/ru/ADD_PERIOD.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_ADD_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/es/ADD_PERIOD.mp4");
            }else{
                urlKeys.add("EN_ADD_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/en/ADD_PERIOD.mp4");
            }
            // Both lists go as ArrayList<String> extras under "url_key" and "url_value"; here each
            // holds exactly one element.
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.how_to_backup_aj){
            // Same pattern as above, with the DELETE_PERIOD video and its own event label.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何删除经期");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_aj);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_DELETE_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/ru/DELETE_PERIOD.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_DELETE_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/es/DELETE_PERIOD.mp4");
            }else{
                urlKeys.add("EN_DELETE_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/en/DELETE_PERIOD.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.how_to_backup_ak){
            // Same pattern, with the CHANGE_PERIOD_FIRST_DAY video.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何调整经期开始日");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_ak);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_CHANGE_PERIOD_FIRST_DAY");
                urlValues.add("https://videos.cdn.example/videos/ru/CHANGE_PERIOD_FIRST_DAY.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_CHANGE_PERIOD_FIRST_DAY");
                urlValues.add("https://videos.cdn.example/videos/es/CHANGE_PERIOD_FIRST_DAY.mp4");
            }else{
                urlKeys.add("EN_CHANGE_PERIOD_FIRST_DAY");
                urlValues.add("https://videos.cdn.example/videos/en/CHANGE_PERIOD_FIRST_DAY.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.how_to_backup_al){
            // Same pattern, with the CHANGE_MENSE_LENGTH video.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何调整流血日长度");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_al);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_CHANGE_MENSE_LENGTH");
                urlValues.add("https://videos.cdn.example/videos/ru/CHANGE_MENSE_LENGTH.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_CHANGE_MENSE_LENGTH");
                urlValues.add("https://videos.cdn.example/videos/es/CHANGE_MENSE_LENGTH.mp4");
            }else{
                urlKeys.add("EN_CHANGE_MENSE_LENGTH");
                urlValues.add("https://videos.cdn.example/videos/en/CHANGE_MENSE_LENGTH.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.how_to_backup_am){
            // Same pattern, with the ADD_PREVIOUS_PERIOD video.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何添加过去的经期");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_am);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_ADD_PREVIOUS_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/ru/ADD_PREVIOUS_PERIOD.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_ADD_PREVIOUS_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/es/ADD_PREVIOUS_PERIOD.mp4");
            }else{
                urlKeys.add("EN_ADD_PREVIOUS_PERIOD");
                urlValues.add("https://videos.cdn.example/videos/en/ADD_PREVIOUS_PERIOD.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.how_to_backup_an){
            // Same pattern, with the ADJUST_OVULATION video.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何调整排卵期");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.how_to_backup_an);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_ADJUST_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/ru/ADJUST_OVULATION.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_ADJUST_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/es/ADJUST_OVULATION.mp4");
            }else{
                urlKeys.add("EN_ADJUST_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/en/ADJUST_OVULATION.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }else if(titleId == R.string.setting_qa_l){
            // This topic opens a different screen, with no analytics event and no extras.
            intent = new Intent(this, HowToSeeActivity.class);
            startActivity(intent);
        }else if(titleId == R.string.setting_qa_t){
            // Same pattern as the video branches, with the HIDE_OVULATION video and setting_qa_t
            // as the title.
            EventTracker.getInstance().sendEvent(this, TAG, "经期相关页", "如何隐藏排卵期和受孕日");
            intent = new Intent(this, HelpWebviewActivity.class);
            intent.putExtra("title", R.string.setting_qa_t);
            ArrayList<String> urlKeys = new ArrayList();
            ArrayList<String> urlValues = new ArrayList();
            if(lan.equals("ru")){
                urlKeys.add("RU_HIDE_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/ru/HIDE_OVULATION.mp4");
            }else if(lan.equals("es")){
                urlKeys.add("ES_HIDE_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/es/HIDE_OVULATION.mp4");
            }else{
                urlKeys.add("EN_HIDE_OVULATION");
                urlValues.add("https://videos.cdn.example/videos/en/HIDE_OVULATION.mp4");
            }
            intent.putExtra("url_key", urlKeys);
            intent.putExtra("url_value", urlValues);
            startActivity(intent);
        }

    }
}
