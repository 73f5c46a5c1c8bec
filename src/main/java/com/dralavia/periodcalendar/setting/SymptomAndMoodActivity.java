/*
 * Shows a two-row settings list and opens the symptom or the mood settings screen for the tapped
 * row. onCreate finds the list view, binds an adapter to an empty item list, and registers this
 * activity as the click listener. onResume then fills that shared list and tells the adapter to
 * redraw. Clicks are routed by the string resource id stored in each item, not by row position.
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

import java.util.ArrayList;

public class SymptomAndMoodActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

    private ListView settingList;
    private ArrayList<SettingItem> items;
    private SettingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // initViews must run first because initAdapter and initListeners both use the list view it
        // finds.
        initViews();
        initAdapter();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here refreshes the rows each time the screen comes back to the foreground.
        loadItems();
    }

    public void initViews() {
        settingList = (ListView) findViewById(R.id.setting_list);
    }

    public void initListeners() {
        setActionBarTitle(getString(R.string.notelist_symptom));

        settingList.setOnItemClickListener(this);
    }

    public void initAdapter() {
        items = new ArrayList<>();
        adapter = new SettingAdapter(this, items);
        settingList.setAdapter(adapter);
    }

    private void loadItems() {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        items.clear();
        SettingItem item = new SettingItem();
        item.setType(0);
        item.setId(R.string.notelist_symptom);
        item.setTitle(getString(R.string.notelist_symptom));
        items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.notelist_mood);
        item.setTitle(getString(R.string.notelist_mood));
        // Only the mood row hides its arrow; the symptom row keeps whatever SettingItem defaults
        // to.
        item.setArrowVisible(false);
        items.add(item);


        // The adapter holds this same list, so it redraws only after this notification.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = items.get(position);
        int thisId = settingItem.getId();

        // A row whose id matches neither string does nothing when tapped.
        if (thisId == R.string.notelist_symptom) {
            Intent intent = new Intent(SymptomAndMoodActivity.this, SypmSettingActivity.class);
            startActivity(intent);
        } else if (thisId == R.string.notelist_mood) {
            Intent intent = new Intent(SymptomAndMoodActivity.this, MoodSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPageName() {
        pageName = "心情症状设置页面";
    }
}
