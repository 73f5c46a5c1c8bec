/*
 * Shows a settings-style list of five help entries and sends each tap to a video screen, the
 * legend screen or a feedback dialog. onCreate marks the help tip state, binds the list view,
 * builds the entry list and then attaches the adapter, which needs both the view and the list.
 * Taps are routed by the title resource id stored on each entry. Every branch logs an analytics
 * event that carries the page name set by setPageName.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.LegendActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;

public class VideoHelpListActivity extends BaseSettingActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayList<SettingItem> helpItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // The value is written only when it differs, so after this call the stored state is always
        // 1.
        if(AppSettings.getHelpTipState(this) != 1) {
            AppSettings.setHelpTipState(this, 1);
        }
        initViews();
        loadHelpItems();
        initAdapter();
    }

    @Override
    public void setPageName() {
        // pageName is the label passed to the analytics calls in onItemClick.
        pageName = "视频帮助列表页面";
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    public void initAdapter() {
        setActionBarTitle(getString(R.string.help_video));
        // initAdapter relies on initViews having bound listView and on loadHelpItems having filled
        // helpItems.
        SettingAdapter settingAdapter = new SettingAdapter(this, helpItems);
        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this);
    }

    public void loadHelpItems() {
        helpItems = new ArrayList<>();
        // Each entry keeps its title both as display text and as a resource id. onItemClick
        // matches on the id, so the entries can be reordered without breaking the click routing.
        SettingItem item = new SettingItem();
        item.setType(0);
        item.setTitleResId(R.string.how_to_backup_ag);
        item.setTitle(getString(R.string.how_to_backup_ag));
        item.setArrowVisible(true);
        helpItems.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleResId(R.string.how_to_backup_ah);
        item.setTitle(getString(R.string.how_to_backup_ah));
        item.setArrowVisible(true);
        helpItems.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleResId(R.string.set_backup);
        item.setTitle(getString(R.string.set_backup));
        item.setArrowVisible(true);
        helpItems.add(item);
        // The legend and contact entries leave the arrow flag at its SettingItem default, unlike
        // the three video entries above.
        item = new SettingItem();
        item.setType(0);
        item.setTitleResId(R.string.legend);
        item.setTitle(getString(R.string.legend));
        helpItems.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setTitleResId(R.string.contact_for_help);
        item.setTitle(getString(R.string.contact_for_help));
        helpItems.add(item);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes helpItems directly, which holds because the adapter was built from
        // this same list.
        int titleRes = helpItems.get(i).getTitleResId();
        if (titleRes == R.string.how_to_backup_ag) {
            AnalyticsTracker.getInstance().trackEventWithSettings(
                    VideoHelpListActivity.this, pageName, "如何更换手机", "", null);
            Intent intent = new Intent(VideoHelpListActivity.this,
                    HowSwitchVideoActivity.class);
            startActivity(intent);
        } else if (titleRes == R.string.how_to_backup_ah) {
            AnalyticsTracker.getInstance().trackEventWithSettings(
                    VideoHelpListActivity.this, pageName, "经期相关", "", null);
            Intent intent = new Intent(VideoHelpListActivity.this,
                    AboutPeriodVideoActivity.class);
            // The extra is a string resource id, not text, so the receiving screen must read it as
            // an int.
            intent.putExtra("title", R.string.setting_qa_y);
            startActivity(intent);
        } else if (titleRes == R.string.set_backup) {
            AnalyticsTracker.getInstance().trackEventWithSettings(
                    VideoHelpListActivity.this, pageName, "备份恢复相关", "", null);
            Intent intent = new Intent(VideoHelpListActivity.this,
                    AboutBackupVideoActivity.class);
            intent.putExtra("title", R.string.setting_qa_e);
            startActivity(intent);
        } else if (titleRes == R.string.legend) {
            AnalyticsTracker.getInstance().trackEventWithSettings(
                    VideoHelpListActivity.this, pageName, "图例", "", null);
            Intent intent = new Intent(VideoHelpListActivity.this,
                    LegendActivity.class);
            startActivity(intent);
        } else if (titleRes == R.string.contact_for_help) {
            // This entry opens a dialog instead of a new screen and logs through
            // trackEventWithTracker under a feedback category, unlike the other branches.
            FeedbackSender sender = new FeedbackSender(
                    VideoHelpListActivity.this, null, "Help feedback");
            sender.showFeedbackDialog();
            AnalyticsTracker.getInstance().trackEventWithTracker(
                    this, "feedback", "Help", pageName, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and returns true, so the superclass does not handle the key
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
