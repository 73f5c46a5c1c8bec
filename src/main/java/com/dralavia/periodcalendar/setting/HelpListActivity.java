/*
 * Shows a fixed list of help topics and opens a matching screen for each one. setupExtras builds
 * the SettingItem list, each with a display title and its string resource id; initAdapter binds
 * that list to the ListView and registers this activity as the click listener. onItemClick reads
 * the clicked item's resource id, logs an event with pageName, and starts the target activity.
 * onCreate also sets the help tip state to 1 and must call setupExtras before initAdapter, since
 * the adapter takes data as it stands.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dralavia.periodcalendar.LegendActivity;
import com.dralavia.periodcalendar.LegendActivity154;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.model.SettingItem;
import app.theme.ThemeResources;
import com.dralavia.periodcalendar.utils.EventTracker;

import java.util.ArrayList;

public class HelpListActivity extends ToolbarActivity implements OnItemClickListener {
    private ListView listView;
    private ArrayList<SettingItem> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);
        // Writes the help tip state only when it is not already 1.
        if (AppSettings.getHelpTipState(this) != 1) {
            AppSettings.setHelpTipState(this, 1);
        }

        setupViews();
        setupExtras();
        initAdapter();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        listView = (ListView) findViewById(R.id.setting_list);
    }

    public void initAdapter() {
        setTitle(getString(R.string.legend_title));
        // Receives the list built in setupExtras; calling this first would hand the adapter a null
        // list.
        SettingAdapter dateAdapter = new SettingAdapter(this, data);
        listView.setAdapter(dateAdapter);
        listView.setOnItemClickListener(this);

    }

    public void setupExtras() {
        data = new ArrayList<>();
        // Every item keeps its title resource id as well as the text, because onItemClick
        // dispatches on that id; a new topic needs both an item here and a branch there.
        SettingItem item1 = new SettingItem();
        item1.setType(0);
        item1.setTitleRes(R.string.how_to_change_phone);
        item1.setTitle(getString(R.string.how_to_change_phone));
        data.add(item1);


        SettingItem item2 = new SettingItem();
        item2.setType(0);
        item2.setTitleRes(R.string.setting_qa_y);
        item2.setTitle(getString(R.string.setting_qa_y));
        data.add(item2);

        // List order is the order of add calls, so this entry is third despite its name.
        SettingItem item1_b = new SettingItem();
        item1_b.setType(0);
        item1_b.setTitleRes(R.string.how_to_backup_u);
        item1_b.setTitle(getString(R.string.how_to_backup_u));
        data.add(item1_b);

        SettingItem item3 = new SettingItem();
        item3.setType(0);
        item3.setTitleRes(R.string.setting_qa_a);
        item3.setTitle(getString(R.string.setting_qa_a));
        data.add(item3);

        SettingItem item4 = new SettingItem();
        item4.setType(0);
        item4.setTitleRes(R.string.setting_qa_e);
        item4.setTitle(getString(R.string.setting_qa_e));
        data.add(item4);

        SettingItem item5 = new SettingItem();
        item5.setType(0);
        item5.setTitleRes(R.string.legend);
        item5.setTitle(getString(R.string.legend));
        data.add(item5);

        SettingItem item6 = new SettingItem();
        item6.setType(0);
        item6.setTitleRes(R.string.setting_qa_l);
        item6.setTitle(getString(R.string.setting_qa_l));
        data.add(item6);

        SettingItem item7 = new SettingItem();
        item7.setType(0);
        item7.setTitleRes(R.string.setting_qa_t);
        item7.setTitle(getString(R.string.setting_qa_t));
        data.add(item7);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Dispatch by resource id rather than position, so reordering setupExtras keeps each topic
        // tied to its screen; an id with no branch does nothing.
        int resId = data.get(position)
                .getTitleRes();
        if (resId == R.string.how_to_change_phone) {
            // Each branch logs a tracking event before starting its screen; two branches pass an
            // empty label.
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "如何更换手机", "", null);
            Intent intent = new Intent(this, HowSwitchActivity.class);
            startActivity(intent);
        } else if (resId == R.string.setting_qa_y) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "", "", null);
            Intent intent = new Intent(this, HowToUseGDActivity.class);
            startActivity(intent);
        } else if (resId == R.string.how_to_backup_u) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "如何恢复数据", "", null);
            Intent intent = new Intent(this, HowRestoreActivity.class);
            // The only branch that passes an extra: key "type" with value 2.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (resId == R.string.setting_qa_a) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "如何修改经期", "", null);
            Intent intent = new Intent(this, HowToEditActivity.class);
            startActivity(intent);
        } else if (resId == R.string.setting_qa_e) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "如何调整排卵日", "", null);
            Intent intent = new Intent(this, HowToAdjustActivity.class);
            startActivity(intent);
        } else if (resId == R.string.legend) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "", "", null);
            Intent intent;
            // A theme package equal to the empty string opens LegendActivity154; any other value
            // opens LegendActivity.
            if (ThemeResources.getThemePackage(this)
                    .equals("")) {
                intent = new Intent(this, LegendActivity154.class);
            } else {
                intent = new Intent(this, LegendActivity.class);
            }
            startActivity(intent);
        } else if (resId == R.string.setting_qa_l) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "为什么看不到受孕期", "", null);
            Intent intent = new Intent(this, HowToSeeActivity.class);
            startActivity(intent);
        } else if (resId == R.string.setting_qa_t) {
            EventTracker.getInstance()
                    .trackEvent(this, pageName, "如何隐藏排卵日", "", null);
            Intent intent = new Intent(this, HowToHideActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes and reports the key as handled; other keys get the superclass
        // result.
        boolean isSolve = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            isSolve = super.onKeyDown(keyCode, event);
        }
        return isSolve;
    }

    @Override
    public void setPageTitle() {
        // This label is the first string in every trackEvent call made by onItemClick.
        pageName = "帮助列表页面";
    }
}
