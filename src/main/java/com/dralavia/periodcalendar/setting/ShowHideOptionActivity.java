/*
 * Builds a settings list of show/hide switches plus two rows that open sub-screens, and flips the
 * matching stored preference when a row is tapped. refreshOptions rebuilds the shared items list
 * from SettingsPrefs and AppConfig and tells the adapter to redraw. It runs on every resume and
 * after each change a click makes, so the checkboxes reflect stored state rather than the tap
 * itself. onCreate must run findView, initData and initView in that order, because initData
 * attaches the adapter to the ListView that findView looks up.
 */
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import ne.AppConfig;

import prefs.SettingsPrefs;

import qe.AlertDialogCompat;

import util.EventTracker;
import rf.ToolbarHelper;

import com.dralavia.periodcalendar.report.ErrorReporter;
import ue.LogHelper;

import com.dralavia.periodcalendar.model.SettingItem;

import ye.NotificationScheduler;

public class ShowHideOptionActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {


    private SettingItemAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter built in initData keeps working on the same instance.
     */
    private ArrayList<SettingItem> items;


    private ListView listView;

    @Override
    public void setTAG() {
        // Label passed as the screen name to every tracking call in onItemClick.
        TAG = "显示隐藏选项页面";
    }

    /**
     * Type 0 rows open another screen and carry no checked state, while type 1 rows are switches
     * whose checked flag is read from storage here. Each row's title resource id is what
     * onItemClick matches on.
     */
    private void refreshOptions() {
        // Clearing first is needed because this runs on every resume and after each toggle;
        // without it the rows would be appended again each time.
        items.clear();
        SettingItem item0 = new SettingItem();
        item0.setType(0);
        item0.setTitleRes(R.string.notelist_symptom);
        item0.setTitle(getString(R.string.notelist_symptom));
        items.add(item0);

        SettingItem item1 = new SettingItem();
        item1.setType(0);
        item1.setTitleRes(R.string.notelist_mood);
        item1.setTitle(getString(R.string.notelist_mood));
        items.add(item1);

        SettingItem item2 = new SettingItem();
        item2.setType(1);
        item2.setTitleRes(R.string.notelist_intercourse);
        item2.setTitle(getString(R.string.notelist_intercourse));
        item2.setChecked(SettingsPrefs.isIntercourseEnabled(this));
        items.add(item2);
        // The condom row exists only while intercourse is enabled, so the list has 10 rows with it
        // and 9 without, and every later row moves up one position when it is hidden.
        if (SettingsPrefs.isIntercourseEnabled(this)) {
            SettingItem item3 = new SettingItem();
            item3.setType(1);
            item3.setTitleRes(R.string.set_condom_option);
            item3.setTitle(getString(R.string.set_condom_option));
            item3.setChecked(SettingsPrefs.isCondomEnabled(this));
            items.add(item3);
        }

        SettingItem item4 = new SettingItem();
        item4.setType(1);
        item4.setTitleRes(R.string.pregnancy_chance);
        item4.setTitle(getString(R.string.pregnancy_chance));
        // This switch reads from AppConfig rather than SettingsPrefs, and onItemClick writes it
        // back through AppConfig too.
        item4.setChecked(AppConfig.isPregnancyChance(this));
        items.add(item4);

        SettingItem item5 = new SettingItem();
        item5.setType(1);
        item5.setTitleRes(R.string.set_has_ovulation);
        item5.setTitle(getString(R.string.set_has_ovulation));
        item5.setChecked(SettingsPrefs.isOvulationEnabled(this));
        items.add(item5);

        SettingItem item6 = new SettingItem();
        item6.setType(1);
        item6.setTitleRes(R.string.future_period);
        item6.setTitle(getString(R.string.future_period));
        item6.setChecked(SettingsPrefs.isFuturePeriodEnabled(this));
        items.add(item6);

        SettingItem item7 = new SettingItem();
        item7.setType(1);
        item7.setTitleRes(R.string.contraceptive_medicine);
        item7.setTitle(getString(R.string.contraceptive_medicine));
        item7.setChecked(SettingsPrefs.isContraceptiveEnabled(this));
        items.add(item7);

        SettingItem item8 = new SettingItem();
        item8.setType(1);
        item8.setTitleRes(R.string.set_forum);
        item8.setTitle(getString(R.string.set_forum));
        item8.setChecked(SettingsPrefs.isForumEnabled(this));
        items.add(item8);

        SettingItem item9 = new SettingItem();
        item9.setType(1);
        item9.setTitleRes(R.string.age_appropriate_ads);
        item9.setTitle(getString(R.string.age_appropriate_ads));
        // Checked is the inverse of the stored value, so a stored false shows as checked. The
        // click handler flips the stored value, and the checkbox still flips with it.
        item9.setChecked(!AppConfig.isAgeAppropriateAds(this));
        items.add(item9);

        // The adapter sees the new contents only after this call.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        items = new ArrayList<>();
        adapter = new SettingItemAdapter(this, items);
        // Depends on findView having run first, since listView is set there.
        listView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // From API 23 the light-status-bar flag gives dark icons over the light background colour.
        // Older versions lack that flag, so a black bar is used to keep the default light icons
        // readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            setStatusBarColor(getResources().getColor(R.color.bg_root));
        } else {
            setStatusBarColor(Color.BLACK);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_show_options));
        toolbar.setTitleTextColor(getResources().getColor(R.color.pin_text_on));
        toolbar.setNavigationIcon(R.drawable.vector_back);
        // The helper may not find a title view, so bolding is skipped when it returns null.
        TextView tvTitle = ToolbarHelper.getTitleView(toolbar);
        if (tvTitle != null) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Routes row taps to onItemClick below.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.a_show_hide_option);

        findView();
        initData();
        initView();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the list as last rebuilt. Matching on the title resource id instead
        // of the position keeps dispatch correct whether or not the condom row is present.
        SettingItem item = items.get(i);
        if (item.getTitleRes() == R.string.notelist_symptom) {
            EventTracker.getInstance().track(this, TAG, "症状", "");
            startActivity(new Intent(ShowHideOptionActivity.this, SypmSettingActivity.class));
        } else if (item.getTitleRes() == R.string.notelist_mood) {
            EventTracker.getInstance().track(this, TAG, "心情", "");
            startActivity(new Intent(ShowHideOptionActivity.this, MoodSettingActivity.class));
        } else if (item.getTitleRes() == R.string.notelist_intercourse) {
            EventTracker.getInstance().track(this, TAG, "同房", "");
            // Flipping this and refreshing adds or removes the condom row beneath it.
            SettingsPrefs.setIntercourseEnabled(this, !SettingsPrefs.isIntercourseEnabled(this));
            refreshOptions();
        } else if (item.getTitleRes() == R.string.set_condom_option) {
            EventTracker.getInstance().track(this, TAG, "同房避孕套", "");
            // The condom option is stored as an int: 2 is written when it is currently enabled and
            // 1 when it is not, and isCondomEnabled reads it back for the checkbox.
            SettingsPrefs.setCondomOption(this, SettingsPrefs.isCondomEnabled(this) ? 2 : 1);
            refreshOptions();
        } else if (item.getTitleRes() == R.string.set_has_ovulation) {
            EventTracker.getInstance().track(this, TAG, "排卵日和受孕期", "");
            // Turning ovulation off also clears the bits worth 2 and 4 in the stored flags; for
            // example, flags 7 become 1. Turning it on leaves the flags as they are.
            if (SettingsPrefs.isOvulationEnabled(this)) {
                SettingsPrefs.setOvulationEnabled(this, false);
                SettingsPrefs.setFlags(this, SettingsPrefs.getFlags(this) & ~2 & ~4);
            } else {
                SettingsPrefs.setOvulationEnabled(this, true);
            }
            // Notifications are rescheduled after either direction of the change, so scheduled
            // reminders follow the new setting.
            NotificationScheduler.getInstance().reschedule(this, true);
            refreshOptions();
        } else if (item.getTitleRes() == R.string.future_period) {
            EventTracker.getInstance().track(this, TAG, "经期预测", "");
            if (SettingsPrefs.isFuturePeriodEnabled(this)) {
                SettingsPrefs.setFuturePeriodEnabled(this, false);
                // Turning predictions off clears the bits worth 1, 2, 4 and 0x40; for example,
                // flags 0x47 become 0. Turning them on leaves the flags untouched.
                SettingsPrefs.setFlags(this, SettingsPrefs.getFlags(this) & ~1 & ~2 & ~4 & ~0x40);
            } else {
                SettingsPrefs.setFuturePeriodEnabled(this, true);
            }
            NotificationScheduler.getInstance().reschedule(this, true);
            refreshOptions();
        } else if (item.getTitleRes() == R.string.set_forum) {
            EventTracker.getInstance().track(this, TAG, "论坛", "");
            SettingsPrefs.setForumEnabled(this, !SettingsPrefs.isForumEnabled(this));
            refreshOptions();
        } else if (item.getTitleRes() == R.string.contraceptive_medicine) {
            EventTracker.getInstance().track(this, TAG, "避孕药", "");
            if (SettingsPrefs.isContraceptiveEnabled(this)) {
                // Hiding is confirmed first only when pillManager returns at least one entry for
                // the current user. With none, the row is hidden at once. Showing it again never
                // asks.
                if (AppConfig.pillManager.getBirthControlPills(this, SettingsPrefs.getUserId(this), true).size() > 0) {
                    try {
                        EventTracker.getInstance().track(this, TAG, "有通知隐藏避孕药", "");
                        AlertDialog.Builder setChange = new AlertDialogCompat.DialogBuilder(this);
                        setChange.setTitle(getString(R.string.tip));
                        setChange.setMessage(getString(R.string.disable_reminder));
                        // Only the positive button changes the setting and refreshes. The negative
                        // button just dismisses, so the row stays visible.
                        setChange.setPositiveButton(R.string.hide, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                LogHelper.getInstance().logEvent(ShowHideOptionActivity.this, "隐藏避孕药-有服药通知");
                                SettingsPrefs.setContraceptiveVisible(ShowHideOptionActivity.this, false);
                                refreshOptions();
                                dialog.dismiss();
                            }
                        });
                        setChange.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        setChange.create();
                        setChange.show();
                    } catch (final Exception e) {
                        ErrorReporter.getInstance().report(this, e);
                    }
                } else {
                    LogHelper.getInstance().logEvent(this, "隐藏避孕药-无服药通知");
                    SettingsPrefs.setContraceptiveVisible(this, false);
                    refreshOptions();
                }
            } else {
                LogHelper.getInstance().logEvent(this, "显示避孕药");
                SettingsPrefs.setContraceptiveVisible(this, true);
                refreshOptions();
            }
        } else if (item.getTitleRes() == R.string.age_appropriate_ads) {
            EventTracker.getInstance().track(this, TAG, "成人广告", "");
            AppConfig.setAgeAppropriateAds(this, !AppConfig.isAgeAppropriateAds(this));
            refreshOptions();
        } else if (item.getTitleRes() == R.string.pregnancy_chance) {
            EventTracker.getInstance().track(this, TAG, "怀孕几率", "");
            AppConfig.setPregnancyChance(this, !AppConfig.isPregnancyChance(this));
            refreshOptions();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back simply closes the screen; every change has already been saved when its row was
        // tapped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate never fills the list, so this first call on resume is what populates it. It
        // also picks up changes made in the symptom and mood sub-screens on return.
        refreshOptions();
    }
}
