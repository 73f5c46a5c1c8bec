/*
 * Shows the mood list on a settings screen. The moods come from MoodCatalog as an ordered map, and
 * their keys are copied in order into a SymptomAdapter with the constant 1. Home and Back just
 * close the screen, since nothing is saved here.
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
import com.dralavia.periodcalendar.view.MoodCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MoodSettingActivity extends BaseSettingActivity {
    private ListView symptomList;
    /**
     * Key order from getOrderedMoods is kept by LinkedHashMap, and it sets the row order.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> symptomMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.isRtl(locale)) {
            setContentView(R.layout.ldrtl_setting_appearance_sypm);
        } else {
            setContentView(R.layout.setting_appearance_sypm);
        }
        initViews();
        loadSymptoms();
        setupList();
    }

    public void initViews() {
        symptomList = (ListView) this.findViewById(R.id.symp_list);
    }

    public void loadSymptoms() {
        symptomMap = new MoodCatalog(MoodSettingActivity.this).getOrderedMoods();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setupList() {
        setActionBarTitle(getString(R.string.notelist_mood));

        // Collects the keys in the map's own order, so the adapter gets both the map and that
        // sequence.
        Iterator<Integer> i = symptomMap.keySet()
                .iterator();
        ArrayList<Integer> orderedValues = new ArrayList<Integer>();
        while (i.hasNext()) {
            Integer tmp = i.next();
            orderedValues.add(tmp);
        }
        SymptomAdapter adapter = new SymptomAdapter(this, symptomMap, orderedValues, 1);
        symptomList.setAdapter(adapter);
    }

    public void closeActivity() {
        this.finish();
    }

    /**
     * Back finishes right away; there is no save prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getScreenName() {
        screenName = "心情设置页面";
    }
}
