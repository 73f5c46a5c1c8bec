/*
 * Lists theme settings: a row that opens the theme list, and a pet-choice row shown only while the
 * stored theme package name is empty. The rows are rebuilt in onResume, so the pet row appears or
 * disappears after the user switches themes. The theme list is opened for a result. A RESULT_OK
 * coming back is passed on to this screen's caller before this screen closes, so one successful
 * theme change closes the settings screens in a chain.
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
import com.dralavia.periodcalendar.theme.ThemeHelper;

import java.util.ArrayList;

public class ThemeActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    private ListView settingList;

    private ArrayList<SettingItem> items;
    private SettingAdapter adapter;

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
        setActionBarTitle(getString(R.string.theme));
        settingList.setOnItemClickListener(this);
    }

    public void initAdapter() {
        items = new ArrayList<>();
        adapter = new SettingAdapter(this, items);
        settingList.setAdapter(adapter);
    }

    private void loadItems() {
        // Cleared first so that each resume rebuilds the rows from scratch instead of appending to
        // them.
        items.clear();
        SettingItem item = new SettingItem();
        item.setType(0);
        item.setId(R.string.theme);
        item.setTitle(getString(R.string.theme));
        items.add(item);

        String currentSkinPackageName = ThemeHelper.getThemePackageName(this);
        // The pet row is added only when the stored package name is empty; any other theme leaves
        // just the theme row.
        if (currentSkinPackageName.equals("")) {
            item = new SettingItem();
            item.setType(0);
            item.setId(R.string.choose_pet);
            item.setTitle(getString(R.string.choose_pet));
            items.add(item);
        }

        // The adapter shares the items list, so this call is what makes the rebuilt rows appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem item = items.get(position);
        int thisId = item.getId();

        if (thisId == R.string.theme) {
            Intent intent = new Intent(ThemeActivity.this, ThemeListActivity.class);
            // Started for a result so that onActivityResult can react when a theme is applied.
            startActivityForResult(intent, 0);
        } else if (thisId == R.string.choose_pet) {
            Intent intent = new Intent(ThemeActivity.this, ChoosePetActivity.class);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the theme list is the only screen started for a result here,
        // so its RESULT_OK closes this screen and sends RESULT_OK upward.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setPageName() {
        pageName = "主题设置页面";
    }
}
