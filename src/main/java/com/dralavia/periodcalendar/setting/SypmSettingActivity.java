/*
 * Shows the symptom list in a layout chosen by text direction, filled once at creation from the
 * map that SymptomTypeData returns. onCreate finds the list view, loads the map, and then builds
 * the adapter. This order matters because initAdapter reads symptomMap. Both the back key and the
 * action bar home button close the screen.
 */
package com.dralavia.periodcalendar.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SymptomAdapter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SypmSettingActivity extends BaseSettingActivity {
    private LinkedHashMap<Integer, HashMap<String, Integer>> symptomMap;
    private ListView symptomList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain symp_list, because initViews looks it up whichever layout is
        // chosen.
        if (AppSettings.isRtlLayout(this)) {
            setContentView(R.layout.ldrtl_setting_appearance_sypm);
        } else {
            setContentView(R.layout.setting_appearance_sypm);
        }
        initViews();
        loadSymptoms();
        initAdapter();
    }

    public void initViews() {
        symptomList = (ListView) findViewById(R.id.symp_list);
    }

    public void loadSymptoms() {
        SymptomTypeData symptomPicker = new SymptomTypeData(this);
        // The map is a LinkedHashMap, so its key order is the order in which entries were
        // inserted.
        symptomMap = symptomPicker.getSymptoms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button in the action bar closes the screen just as the back key does.
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initAdapter() {
        setActionBarTitle(getString(R.string.notelist_symptom));
        // Copying the keys into a list gives the adapter its row order, which follows the map's
        // key order.
        Iterator<Integer> iterator = symptomMap.keySet().iterator();
        ArrayList<Integer> symptomIds = new ArrayList<>();
        while (iterator.hasNext()) {
            int symptomId = iterator.next();
            symptomIds.add(symptomId);
        }

        // The adapter receives both the full map and the ordered key list.
        SymptomAdapter adapter = new SymptomAdapter(this, symptomMap, symptomIds, 0);
        symptomList.setAdapter(adapter);

    }

    public void goBack() {
        finish();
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
        pageName = "症状设置页面";
    }
}
