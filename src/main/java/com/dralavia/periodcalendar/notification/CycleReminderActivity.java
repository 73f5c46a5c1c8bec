/*
 * Settings screen that lists four reminders (period, fertility, ovulation and period input), each
 * tied to one bit of the reminderFlags mask kept in SettingsPrefs. onResume reads the mask again
 * and calls refreshItems, which rebuilds the rows; each enabled row shows a "days" summary read
 * from its stored JSON config. A click first checks the display settings the reminder depends on
 * and shows an enable tip dialog if they are off. Otherwise a click on an enabled reminder clears
 * its bit and saves the mask at once, and a click on a disabled one opens CycleSetDaysActivity
 * with that bit.
 */
package com.dralavia.periodcalendar.notification;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.ReminderListAdapter;
import com.dralavia.periodcalendar.model.ReminderItem;
import prefs.SettingsPrefs;
import com.dralavia.periodcalendar.util.ErrorLogger;
import com.dralavia.periodcalendar.util.PluralHelper;
import com.dralavia.periodcalendar.util.ReminderDialogHelper;
import com.dralavia.periodcalendar.util.ReminderSettingsChecker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经期提醒设置页面
 *
 */
public class CycleReminderActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    private ListView settingListView;
    private ArrayList<ReminderItem> items;
    private ReminderListAdapter adapter;
    /**
     * Bit mask: 1 period, 2 fertility, 4 ovulation, 0x40 period input. This in-memory copy is
     * reloaded in each onResume and written back whenever a bit is cleared.
     */
    private int reminderFlags;

    private final int modeFirst = 0;
    private final int modeSecond = 1;
    private final int modeThird = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // The visited flag is written only when it is not already 1, so later visits skip the
        // write.
        if (SettingsPrefs.getCycleReminderVisited(CycleReminderActivity.this) != 1) {
            SettingsPrefs.setCycleReminderVisited(CycleReminderActivity.this, 1);
        }

        // The adapter is attached to the list view that initListView finds, and the items list
        // created in initAdapter must exist before onResume calls refreshItems.
        initListView();
        initAdapter();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mask is reloaded on every resume, so changes saved while CycleSetDaysActivity was
        // open show up after returning.
        reminderFlags = SettingsPrefs.getReminderFlags(this);
        refreshItems();

        // shouldShowDialog is a static flag, and clearing it after showing means the dialog
        // appears once each time the flag is set true and canShow allows it.
        if (ReminderDialogHelper.shouldShowDialog && ReminderSettingsChecker.canShow(this)) {
            ReminderDialogHelper.showDialog(this);
            ReminderDialogHelper.shouldShowDialog = false;
        }
    }

    public void initListView() {
        settingListView = (ListView) findViewById(R.id.setting_list);
    }

    public void setListeners() {
        setHeaderTitle(getString(R.string.cycle_reminder_title));
        settingListView.setOnItemClickListener(this);
    }

    public void initAdapter() {
        items = new ArrayList<ReminderItem>();
        adapter = new ReminderListAdapter(CycleReminderActivity.this, items);
        settingListView.setAdapter(adapter);
    }

    private void refreshItems() {
        // The list is fully rebuilt each time in a fixed order; clicks are matched by title id,
        // not by position, so the order can change safely.
        items.clear();

        ReminderItem item;

        // 经期提醒
        item = new ReminderItem();
        item.setViewType(1);
        item.setTitleId(R.string.period_alert);
        item.setTitle(getString(R.string.period_alert, "", ""));
        // Example: a mask of 0x41 checks the period and period input rows and leaves fertility and
        // ovulation unchecked.
        if ((reminderFlags & 1) == 1) {
            item.setChecked(true);
            // A summary is added only when a config is stored; with an empty config the row is
            // checked but shows no summary.
            if (!SettingsPrefs.getPeriodReminderConfig(CycleReminderActivity.this).equals("")) {
                try {
                    JSONObject config = new JSONObject(SettingsPrefs.getPeriodReminderConfig(CycleReminderActivity.this));
                    // A missing "day" key counts as 0. PluralHelper picks one of the three
                    // "before" strings for that count, and the count is then formatted into it.
                    int day = config.optInt("day", 0);
                    item.setSummary(getString(PluralHelper.choosePlural(
                                    CycleReminderActivity.this, day, R.string.day_before, R.string.days_before,
                                    R.string.days_before_2),
                            day));
                } catch (JSONException e) {
                    // If the JSON is malformed, this is logged under code 0, and the row is still
                    // added as checked with no summary.
                    ErrorLogger.getInstance().log(CycleReminderActivity.this, "CycleReminderActivity", 0, e, "");
                    e.printStackTrace();
                }
            }
        }
        items.add(item);

        // 易孕期提醒
        item = new ReminderItem();
        item.setViewType(1);
        item.setTitleId(R.string.fertility_alert);
        item.setTitle(getString(R.string.fertility_alert, "", ""));
        // Fertility uses bit 2; the same config parsing runs, logging under code 1 on failure.
        if ((reminderFlags & 2) == 2) {
            item.setChecked(true);
            if (!SettingsPrefs.getFertilityReminderConfig(CycleReminderActivity.this).equals("")) {
                try {
                    JSONObject config = new JSONObject(SettingsPrefs.getFertilityReminderConfig(CycleReminderActivity.this));
                    int day = config.optInt("day", 0);
                    item.setSummary(getString(PluralHelper.choosePlural(
                                    CycleReminderActivity.this, day, R.string.day_before, R.string.days_before,
                                    R.string.days_before_2),
                            day));
                } catch (JSONException e) {
                    ErrorLogger.getInstance().log(CycleReminderActivity.this, "CycleReminderActivity", 1, e, "");
                    e.printStackTrace();
                }
            }
        }
        items.add(item);

        // 排卵提醒
        item = new ReminderItem();
        item.setViewType(1);
        item.setTitleId(R.string.ovulation_alert);
        item.setTitle(getString(R.string.ovulation_alert, "", ""));
        // Ovulation uses bit 4; it logs under code 2 if its config fails to parse.
        if ((reminderFlags & 4) == 4) {
            item.setChecked(true);
            if (!SettingsPrefs.getOvulationReminderConfig(CycleReminderActivity.this).equals("")) {
                try {
                    JSONObject config = new JSONObject(SettingsPrefs.getOvulationReminderConfig(CycleReminderActivity.this));
                    int day = config.optInt("day", 0);
                    item.setSummary(getString(PluralHelper.choosePlural(
                                    CycleReminderActivity.this, day, R.string.day_before, R.string.days_before,
                                    R.string.days_before_2),
                            day));
                } catch (JSONException e) {
                    ErrorLogger.getInstance().log(CycleReminderActivity.this, "CycleReminderActivity", 2, e, "");
                    e.printStackTrace();
                }
            }
        }
        items.add(item);

        // 经期输入提醒
        item = new ReminderItem();
        item.setViewType(1);
        item.setTitleId(R.string.period_input_reminder_title);
        item.setTitle(getString(R.string.period_input_reminder_title, "", ""));
        // Period input uses bit 0x40 (64). Its summary uses the "after" plural strings, not the
        // "before" ones, and parse errors log under code 3.
        if ((reminderFlags & 0x40) == 0x40) {
            item.setChecked(true);
            if (!SettingsPrefs.getPeriodInputReminderConfig(CycleReminderActivity.this).equals("")) {
                try {
                    JSONObject config = new JSONObject(SettingsPrefs.getPeriodInputReminderConfig(CycleReminderActivity.this));
                    int day = config.optInt("day", 0);
                    item.setSummary(getString(PluralHelper.choosePlural(
                                    CycleReminderActivity.this, day, R.string.day_after, R.string.days_after,
                                    R.string.days_after_2),
                            day));
                } catch (JSONException e) {
                    ErrorLogger.getInstance().log(CycleReminderActivity.this, "CycleReminderActivity", 3, e, "");
                    e.printStackTrace();
                }
            }
        }
        items.add(item);

        // The adapter shares the items list, so this notification is what makes the list view
        // redraw the rebuilt rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        ReminderItem item = items.get(index);
        // The title id set in refreshItems identifies which reminder was tapped.
        int mode = item.getTitleId();
        if (mode == R.string.period_alert) {
            // Every reminder needs the future period display turned on; if it is off, the tip
            // dialog in mode 0 is shown and the flags stay unchanged.
            if (!SettingsPrefs.isShowFuturePeriod(CycleReminderActivity.this)) {
                showEnableTipDialog(0);
            } else if ((reminderFlags & 1) == 1) {
                // Turning a reminder off happens here: the bit is cleared, the mask is saved and
                // the rows are rebuilt. Turning one on is left to CycleSetDaysActivity.
                reminderFlags &= ~1;
                SettingsPrefs.setReminderFlags(CycleReminderActivity.this, reminderFlags);
                refreshItems();
            } else {
                openSetDays(1);
            }
        } else if (mode == R.string.fertility_alert) {
            if (!SettingsPrefs.isShowFuturePeriod(CycleReminderActivity.this)) {
                showEnableTipDialog(0);
            } else if (!SettingsPrefs.isShowOvulation(CycleReminderActivity.this)) {
                showEnableTipDialog(1);
            } else if ((reminderFlags & 2) == 2) {
                reminderFlags &= ~2;
                SettingsPrefs.setReminderFlags(CycleReminderActivity.this, reminderFlags);
                refreshItems();
            } else {
                openSetDays(2);
            }
        } else if (mode == R.string.ovulation_alert) {
            if (!SettingsPrefs.isShowFuturePeriod(CycleReminderActivity.this)) {
                showEnableTipDialog(0);
            } else if (!SettingsPrefs.isShowOvulation(CycleReminderActivity.this)) {
                showEnableTipDialog(1);
            } else if ((reminderFlags & 4) == 4) {
                reminderFlags &= ~4;
                SettingsPrefs.setReminderFlags(CycleReminderActivity.this, reminderFlags);
                refreshItems();
            } else {
                openSetDays(4);
            }
        } else if (mode == R.string.period_input_reminder_title) {
            if (!SettingsPrefs.isShowFuturePeriod(CycleReminderActivity.this)) {
                showEnableTipDialog(0);
            } else if ((reminderFlags & 0x40) == 0x40) {
                reminderFlags &= ~0x40;
                SettingsPrefs.setReminderFlags(CycleReminderActivity.this, reminderFlags);
                refreshItems();
            } else {
                openSetDays(0x40);
            }
        }
    }

    /**
     * Only the four reminder bits start CycleSetDaysActivity, passed under the "model" extra; any
     * other value does nothing.
     */
    private void openSetDays(int mode) {
        switch (mode) {
            case 1:
            case 2:
            case 4:
            case 0x40:
                Intent intent = new Intent(this, CycleSetDaysActivity.class);
                intent.putExtra("model", mode);
                startActivity(intent);
                break;
        }
    }

    /**
     * Mode 0 names the future period legend, 1 names the ovulation setting, and 2 names both. Each
     * name is wrapped in red font HTML, placed into enable_tip, and rendered with Html.fromHtml.
     */
    private void showEnableTipDialog(int mode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    CycleReminderActivity.this);
            builder.setTitle(getString(R.string.tip));

            // For a mode outside 0 to 2 no message is set, so the dialog shows only the title and
            // buttons.
            switch (mode) {
                case 0:
                    builder.setMessage(Html
                            .fromHtml(getString(
                                    R.string.enable_tip,
                                    "<font color=\"red\">" + getString(R.string.legend_future_period)
                                            + "</font>")));
                    break;
                case 1:
                    builder.setMessage(Html
                            .fromHtml(getString(
                                    R.string.enable_tip,
                                    "<font color=\"red\">" + getString(R.string.set_has_ovulation)
                                            + "</font>")));
                    break;
                case 2:
                    builder.setMessage(Html.fromHtml(getString(
                            R.string.enable_tip,
                            "<font color=\"red\">" + getString(R.string.set_has_ovulation) + "</font>" + ", <font color=\"red\">"
                                    + getString(R.string.legend_future_period) + "</font>")));
                    break;
            }


            builder.setPositiveButton(getString(R.string.turn_on),
                    new TurnOnClickListener(this));
            builder.setNegativeButton(getString(R.string.cancel),
                    new CancelClickListener(this));
            builder.create();
            builder.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is logged under code 4 and printed,
            // and the screen stays open.
            ErrorLogger.getInstance().log(CycleReminderActivity.this, "CycleReminderActivity", 4, e, "");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back always closes this screen; unlike the file list, there is no inner mode to step
        // back through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void setPageName() {
        pageName = "经期提醒设置页面";
    }

}
