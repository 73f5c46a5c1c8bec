/*
 * Edits the drink-water preferences: reminder on or off, volume unit, a size, a daily value and a
 * cup type. initData copies the stored values into fields, and every later edit changes only those
 * fields until saveSettings writes them all back. Leaving any other way goes through confirmExit,
 * which asks first when isSettingChanged is set. initView rebuilds the rows from the fields and is
 * rerun through markChanged after each edit, so the list always mirrors the staged values. Turning
 * the reminder on may first detour through the system notification settings (request 1) before
 * DrinkWaterReminderActivity opens (request 0), and onActivityResult picks the flow back up from
 * either.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

import unnamed.ActivityCallback;
import unnamed.ActivityUtil;
import unnamed.AdaptiveDimensionListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AlertDialogBuilder;
import unnamed.Analytics2;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.CoroutineScopeFactory;
import unnamed.CupTypeClickListener;
import unnamed.PluralText;
import unnamed.ErrorLogger;
import unnamed.KotlinIntrinsics;
import unnamed.ReminderHelper;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import unnamed.SettingClickListener;
import unnamed.SettingDialogListener;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;
import unnamed.SettingsManager;

public class WaterSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public SettingAdapter adapter;
    public ArrayList<SettingItem> items;
    public ListView listView;

    public static final int DEFAULT_VALUE = 0;

    public AdaptiveLayoutHelper adaptiveHelper;
    /**
     * Set by any edit. It decides whether leaving asks for confirmation and whether saveSettings
     * reports RESULT_OK.
     */
    public boolean isSettingChanged = false;

    //user settings
    public int waterSize;
    /**
     * Staged copies of the stored preferences. waterUnit 0 formats amounts in ml and 1 in oz, and
     * waterType picks one of three cup-type checkboxes (0 to 2).
     */
    public int waterType;
    public boolean isAlert;
    public int waterDaily;
    public int waterUnit;

    @Override
    public void setTAG() {
        TAG = "喝水设置";
    }

    @Override
    public void initData() {
        waterUnit = AppContext2.getWaterUnit(this);
        waterSize = AppContext2.getWaterSize(this);
        waterType = AppContext2.getWaterType(this);
        waterDaily = AppContext2.getWaterDaily(this);
        isAlert = AppContext2.isWaterReminderOn(this);

        ReminderHelper.prepare();

        // A reminder stored as on is still shown as off while notifications are disabled. Only the
        // staged value changes here, but saveSettings will later write it back as off.
        if (CoroutineScopeFactory.areNotificationsDisabled(this)){
            isAlert = false;
        }

    }

    public void initView() {
        setTitle(R.string.water_setting_title);
        // Each call replaces items and the adapter with fresh ones, so rows never pile up when
        // markChanged reruns this method.
        items = new ArrayList<>();
        adapter = new SettingAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The footer stays on the same ListView across calls, so it is inflated and wired only
        // once. Its checkboxes are set from waterType only at that time, and later cup-type taps
        // are handled by CupTypeClickListener, which receives all three boxes.
        if (listView.getFooterViewsCount() == 0) {
            View view;
            // A separate footer layout is used for right-to-left locales.
            if (PluralText.isRightToLeft(locale)) {
                view = LayoutInflater.from(this).inflate(R.layout.ldrtl_setting_cup_type, null);
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.setting_cup_type, null);
            }
            androidx.appcompat.widget.AppCompatCheckBox checkBox1 = (AppCompatCheckBox) view.findViewById(R.id.cup_type_1);
            androidx.appcompat.widget.AppCompatCheckBox checkBox2 = (AppCompatCheckBox) view.findViewById(R.id.cup_type_2);
            androidx.appcompat.widget.AppCompatCheckBox checkBox3 = (AppCompatCheckBox) view.findViewById(R.id.cup_type_3);

            listView.addFooterView(view);
            view.findViewById(R.id.type_1_layout)
                    .setOnClickListener(new CupTypeClickListener(this, checkBox1, checkBox2, checkBox3, 0));
            view.findViewById(R.id.type_2_layout)
                    .setOnClickListener(new CupTypeClickListener(this, checkBox1, checkBox2, checkBox3, 1));
            view.findViewById(R.id.type_3_layout)
                    .setOnClickListener(new CupTypeClickListener(this, checkBox1, checkBox2, checkBox3, 2));

            checkBox1.setChecked(waterType == 0);
            checkBox2.setChecked(waterType == 1);
            checkBox3.setChecked(waterType == 2);
        }

        SettingItem item;
        item = new SettingItem();
        // Type 1 marks the reminder row as checkable. onItemClick reads its checked state to
        // decide between turning the reminder off and on.
        item.setType(1);
        item.setId(R.string.water_reminder_title);
        item.setTitle(getString(R.string.water_reminder_title));
        item.setChecked(isAlert);
        items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.water_unit_title);
        item.setTitle(getString(R.string.water_unit_title));
        // waterUnit 1 picks the first string and any other value the second. The unit dialog lists
        // them in reverse order so that each index equals waterUnit.
        item.setValue(getString(waterUnit == 1 ? R.string.unit_floz : R.string.unit_ml));
        items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.water_target_title);
        item.setTitle(getString(R.string.water_target_title));
        item.setValue(waterUnit == 1
                ? PluralText.formatOz(waterSize, this)
                : PluralText.formatMl(waterSize, this));
        // Only the size row carries its own click listener, in addition to the list's onItemClick.
        item.setClickListener(new SettingClickListener(this, 0));
        items.add(item);
        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.water_cup_title);
        item.setTitle(getString(R.string.water_cup_title));
        item.setValue(waterUnit == 1
                ? PluralText.formatOz(waterDaily, this)
                : PluralText.formatMl(waterDaily, this));
        items.add(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.setting, null);
        this.setContentViewCustom(contentView);
        adaptiveHelper = new AdaptiveLayoutHelper(contentView, new ActivityCallback(this, 21));
        listView = (ListView) findViewById(R.id.setting_list);
        // initData must come before initView, because the rows and checkboxes read the staged
        // fields.
        initData();
        initView();
        watchAdaptiveDimensions(new AdaptiveDimensionListener(this, 8));
        KotlinIntrinsics.applyStatusBarInset(findViewById(R.id.status_bar_placeholder), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Done saves, while the home button and back both go through confirmExit.
            case R.id.menu_done:
                saveSettings();
                return true;
            case android.R.id.home:
                confirmExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressedCompat() {
        confirmExit();
    }

    public void confirmExit() {
        // With unsaved edits, a dialog is shown whose buttons are handled by SettingDialogListener
        // with modes 3 and 4. Otherwise the screen closes at once and the staged values are
        // dropped.
        if (isSettingChanged) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
            builder.params.message = getString(R.string.save_changes_message);
            builder.setPositiveButton(getString(R.string.save_changes_confirm),
                    new SettingDialogListener(this, 3));
            builder.setNegativeButton(getString(R.string.cancel),
                    new SettingDialogListener(this, 4));
            builder.create();
            builder.show();
        } else {
            finish();
        }
    }

    public void saveSettings() {
        // Every field is written back whether it changed or not, then SettingsManager and
        // ActivityUtil are refreshed before closing.
        AppContext2.setWaterUnit(this, waterUnit, true);
        AppContext2.setWaterSize(this, waterSize, true);
        AppContext2.setWaterType(this, waterType);
        AppContext2.setWaterDaily(this, waterDaily, true);
        AppContext2.setWaterReminderOn(this, isAlert);
        SettingsManager.getInstance().update(this, true);
        ActivityUtil.refresh(this);
        // The caller sees RESULT_OK only when something was edited; otherwise the default result
        // stands.
        if (isSettingChanged) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public void markChanged() {
        // Flags the edit and rebuilds the rows so the new staged value shows at once.
        isSettingChanged = true;
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 0 is DrinkWaterReminderActivity. On OK, the reminder flag is reread from storage
        // rather than kept from before the launch.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            isAlert = AppContext2.isWaterReminderOn(this);
            isSettingChanged = true;
            markChanged();
        }
        // Request 1 returns from the system settings screens whatever the result code. If
        // notifications are now enabled, the reminder is switched on and its screen opened, as if
        // the row had been tapped again.
        if (requestCode == 1) {
            ReminderHelper.prepare();
            if (!CoroutineScopeFactory.areNotificationsDisabled(this)) {
                isAlert = true;
                startActivityForResult(new Intent(this, WaterReminderActivity.class), 0);
                Analytics2.init();
                Analytics2.logEvent(this, TAG, "Reminder", "on");
                markChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts header views, so they are subtracted. A position at or beyond
        // items.size() is the cup-type footer and is ignored here.
        int headerCount = listView.getHeaderViewsCount();
        position -= headerCount;
        if (position < items.size()) {
            int settingId = items.get(position).getId();
            if (settingId == R.string.water_reminder_title) {
                // A checked row means the reminder is on, so the tap turns it off without opening
                // any further screen.
                if (items.get(position).isChecked()) {
                    isAlert = false;
                    Analytics2.init();
                    Analytics2.logEvent(this, TAG, "Reminder", "off");
                } else {
                    ReminderHelper.prepare();
                    // With notifications disabled, the reminder stays off and the user is sent to
                    // the app's notification settings with request 1. On return, onActivityResult
                    // retries turning it on.
                    if (CoroutineScopeFactory.areNotificationsDisabled(this)) {
                        try {
                            Intent localIntent2 = new Intent();
                            // On API 26 and above, the package and channel extras are added. The
                            // app_package and app_uid extras below are added in every case.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                localIntent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                localIntent2.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                localIntent2.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                            } else {
                                localIntent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            }
                            localIntent2.putExtra("app_package", getPackageName());
                            localIntent2.putExtra("app_uid", getApplicationInfo().uid);
                            startActivityForResult(localIntent2, 1);
                        } catch (Exception localException2) {
                            localException2.printStackTrace();
                            ErrorLogger.getInstance()
                                    .logError(this, "jumpToNotificationSetting Error " + localException2);
                            // If the notification settings screen cannot be started, the app
                            // details screen is tried instead, with the same request code.
                            try {
                                Intent localIntent3 = new Intent();
                                localIntent3.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri localUri2 = Uri.fromParts("package", getPackageName(), null);
                                localIntent3.setData(localUri2);
                                startActivityForResult(localIntent3, 1);
                            } catch (Exception localException3) {
                                localException3.printStackTrace();
                                ErrorLogger.getInstance().logError(this, "jumpToNotificationSetting Error Second" + localException3);
                            }
                        }

                        // Returning here skips markChanged, so nothing is flagged until the user
                        // comes back.
                        return;
                    }
                    isAlert = true;
                    // The reminder is staged as on, and its details screen opens with request 0.
                    startActivityForResult(new Intent(this, WaterReminderActivity.class), 0);
                    Analytics2.init();
                    Analytics2.logEvent(this, TAG, "Reminder", "on");
                }
                markChanged();
            } else if (settingId == R.string.water_unit_title) {
                int preUnit = waterUnit;
                // The change flag is set as soon as the dialog opens, even if it is dismissed
                // without a choice.
                isSettingChanged = true;
                // Index 0 holds the label shown for waterUnit 0 and index 1 the one for waterUnit
                // 1, so preUnit serves as the checked position.
                String[] units = {
                        getString(R.string.unit_ml),
                        getString(R.string.unit_floz)
                };
                AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
                builder.params.title = getString(R.string.water_unit_title);
                builder.setSingleChoiceItems(units,
                        preUnit,
                        new SettingDialogListener(this, 0));
                builder.show();
            } else if (settingId == R.string.water_target_title) {
                // Seventeen sizes: 1000 to 5000 ml in steps of 250, or 32 to 160 oz in steps of 8.
                String[] cups = new String[17];
                // The current size becomes a list position by inverting the step formula. For
                // example, 1500 ml gives (1500 - 1000) / 250 = 2, and 48 oz gives (48 - 32) / 8 =
                // 2. In-range values between steps round down to the lower entry.
                int current = waterUnit == 0
                        ? (waterSize - 1000) / 250
                        : (waterSize - 32) / 8;
                for (int i = 0; i < 17; i++) {
                    if (waterUnit == 0) {
                        cups[i] = PluralText.formatMl(1000 + i * 250, this);
                    } else {
                        cups[i] = PluralText.formatOz(32 + i * 8, this);
                    }
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
                builder.params.title = getString(R.string.water_target_title);
                builder.setSingleChoiceItems(cups,
                        current,
                        new SettingDialogListener(this, 1));
                builder.show();
            } else if (settingId == R.string.water_cup_title) {
                // Nineteen daily values: 100 to 1000 ml in steps of 50, or 6 to 24 oz in steps of
                // 1.
                String[] goals = new String[19];
                // For example, 250 ml gives (250 - 100) / 50 = 3, and 10 oz gives 10 - 6 = 4.
                int current = waterUnit == 0
                        ? (waterDaily - 100) / 50
                        : (waterDaily - 6);
                for (int i = 0; i < 19; i++) {
                    if (waterUnit == 0) {
                        goals[i] = PluralText.formatMl(100 + i * 50, this);
                    } else {
                        goals[i] = PluralText.formatOz(6 + i, this);
                    }
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
                builder.params.title = getString(R.string.water_cup_title);
                builder.setSingleChoiceItems(goals,
                        current,
                        new SettingDialogListener(this, 2));
                builder.show();
            }
        }
    }
}
