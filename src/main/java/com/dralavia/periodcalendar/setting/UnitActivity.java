/*
 * Lets the user pick weight, height and temperature units, each from a single-choice dialog built
 * over a string array from resources. The stored settings are indexes into those arrays. Weight
 * and temperature are used as positions directly, while height passes through convertHeightUnit
 * both when it is shown and when it is saved. onCreate loads the arrays and binds the adapter to a
 * shared item list. refreshUnits rebuilds the three rows on every resume and again after each
 * choice, so the shown values match the stored ones.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;

public class UnitActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    private ListView settingList;

    private ArrayList<SettingItem> items;
    private SettingAdapter adapter;

    private String[] weightUnits;
    private String[] heightUnits;
    private String[] temperatureUnits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initViews();
        // initData must run before onResume calls refreshUnits, which reads the arrays and the
        // item list that initData creates.
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnits();
    }

    public void initViews() {
        settingList = (ListView) findViewById(R.id.setting_list);
    }

    public void initListeners() {
        setActionBarTitle(getString(R.string.set_units));
        settingList.setOnItemClickListener(this);
    }

    public void initData() {
        // Each array position is one unit choice and is the index that the settings store or map
        // to.
        weightUnits = this.getResources().getStringArray(R.array.weight_unit);
        heightUnits = this.getResources().getStringArray(R.array.height_unit);
        temperatureUnits = this.getResources().getStringArray(R.array.temperature_unit);

        items = new ArrayList<>();
        adapter = new SettingAdapter(this, items);
        settingList.setAdapter(adapter);
    }

    private void refreshUnits() {
        // Cleared so that each refresh replaces the three rows instead of adding to them.
        items.clear();
        SettingItem item = new SettingItem();
        item.setType(0);
        item.setId(R.string.weight_unit);
        item.setTitle(getString(R.string.weight_unit));
        // The stored weight unit is used directly as the array index, so it must be a valid
        // position in weightUnits.
        item.setValue(weightUnits[AppSettings.getWeightUnit(this)]);
        items.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.height_unit);
        item.setTitle(getString(R.string.height_unit));
        // Height is mapped before indexing; for example, a stored value of 1 shows heightUnits[2].
        item.setValue(heightUnits[convertHeightUnit(AppSettings.getHeightUnit(this))]);
        items.add(item);

        item = new SettingItem();
        item.setType(0);
        item.setId(R.string.temperature_unit);
        item.setTitle(getString(R.string.temperature_unit));
        item.setValue(temperatureUnits[AppSettings.getTemperatureUnit(this)]);
        items.add(item);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem item = items.get(position);
        int thisId = item.getId();
        if (thisId == R.string.weight_unit) {
            AnalyticsTracker.getInstance().trackEventWithSettings(this, pageName, "体重单位", "", null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.weight_unit));
            // The current weight unit is preselected, and the tapped position is written to
            // preferences under "weight_unit".
            builder.setSingleChoiceItems(weightUnits, AppSettings.getWeightUnit(this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppSettings.getPreferences((Context) UnitActivity.this).edit().putInt("weight_unit", which).apply();
                    // The rows are refreshed before the dialog is dismissed, so the row already
                    // shows the new unit when the dialog closes.
                    refreshUnits();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (thisId == R.string.height_unit) {
            AnalyticsTracker.getInstance().trackEventWithSettings(this, pageName, "身高单位", "", null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(R.string.height_unit);
            // The preselected position is the stored height value after mapping, so it lines up
            // with the list order.
            builder.setSingleChoiceItems(heightUnits, convertHeightUnit(AppSettings.getHeightUnit(this)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Maps the list position back to the stored value; for example, tapping
                    // position 1 stores 2 and tapping position 0 stores 0.
                    int heightUnit = convertHeightUnit(which);
                    AppSettings.setHeightUnit(UnitActivity.this, heightUnit);
                    refreshUnits();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (thisId == R.string.temperature_unit) {
            AnalyticsTracker.getInstance().trackEventWithSettings(this, pageName, "体温单位", "", null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.temperature_unit));
            builder.setSingleChoiceItems(temperatureUnits, AppSettings.getTemperatureUnit(this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Written straight to the "temperature_unit" preference, whereas height is
                    // saved through AppSettings.setHeightUnit.
                    AppSettings.getPreferences((Context) UnitActivity.this).edit().putInt("temperature_unit", which).apply();
                    refreshUnits();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    // Stored height unit and list position differ by swapping 1 and 2; used in both directions.
    private int convertHeightUnit(int value) {
        int result = 0;
        switch (value) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 3;
                break;
            // Any value other than 1, 2 or 3, including 0 and negative numbers, maps to 0.
            default:
                break;
        }
        return result;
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
        // pageName is the page label that ThemeListActivity and ThemePreviewActivity pass to
        // AnalyticsTracker, and that this screen passes for each unit dialog.
        pageName = "单位设置页面";
    }
}
