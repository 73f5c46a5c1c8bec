/*
 * Lists calendar display preferences in a ListView and applies taps on them. initData builds
 * date-format samples from the current time, loads the first-day names and attaches an adapter
 * over the item list. loadSettingItems rebuilds that list from SettingsPrefs and AppConfig and
 * notifies the adapter, and it runs on every onResume and after each change. onItemClick picks its
 * action by each row's title resource id, because the condom row comes and goes and shifts the
 * rows after it. Toggles write their preference directly; turning off the ovulation or
 * future-period rows also clears reminder flag bits, both of those toggles reschedule
 * notifications, hiding pills can ask for confirmation first, and date format and first day open
 * single-choice dialogs.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import ne.AppConfig;

import prefs.SettingsPrefs;

import qe.AlertDialogCompat;

import util.EventTracker;

import tf.WidgetUpdater;

import com.dralavia.periodcalendar.report.ErrorReporter;
import ue.LogHelper;

import com.dralavia.periodcalendar.model.SettingItem;

import ye.NotificationScheduler;

// ============================================================
//                  CalendarSettingActivity
//  日历设置界面 — 配置日期格式、首日、排卵等偏好
// ============================================================

public class CalendarSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

    // ---- fields ----
    private ListView settingList;
    /**
     * The adapter is built over this list in initData, and loadSettingItems clears and refills it
     * before calling notifyDataSetChanged.
     */
    private ArrayList<SettingItem> items;
    private SettingItemAdapter adapter;
    /**
     * Ten sample strings, with the system-default label at index 0; getDateFormatIndex maps the
     * stored value to an index in this array.
     */
    private String[] dateFormats;
    private String[] firstDayOfWeekNames;

    // ---- methods ----

    // 存储值 9 表示系统默认，排在列表第一位
    private int getDateFormatIndex() {
        // Stored values 0 to 8 map to list positions 1 to 9. For example, a stored 2 gives
        // position 3, the yyyy/MM/dd sample, and a stored 9 gives position 0.
        int index = SettingsPrefs.getDateFormat(this);
        if (index == 9) {
            index = 0;
        } else {
            index = index + 1;
        }
        return index;
    }

    // 存储值 0/1/6 对应列表位置 0/1/2
    private int getFirstDayOfWeekIndex() {
        int position = 0;
        // Any stored value other than 0, 1 or 6 leaves the position at 0, so the dialog preselects
        // the first entry. For example, a stored 6 gives position 2.
        switch (SettingsPrefs.getFirstDayOfWeek(this)) {
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            case 6:
                position = 2;
                break;
            default:
                break;
        }
        return position;
    }

    private void loadSettingItems() {
        // The list is cleared first because this method runs on every resume and after every
        // toggle, and rows would otherwise pile up.
        items.clear();

        // 同房记录
        SettingItem item = new SettingItem();
        // Type 1 rows carry a checked state and type 0 rows carry a value string, as the setters
        // used for each show.
        item.setType(1);
        item.setTitleResId(R.string.show_intercourse);
        item.setTitle(getString(R.string.show_intercourse));
        item.setChecked(SettingsPrefs.isIntercourseShown(this));
        items.add(item);

        // 安全套
        if (SettingsPrefs.isIntercourseShown(this)) {
            SettingItem item1 = new SettingItem();
            item1.setType(1);
            item1.setTitleResId(R.string.set_condom_option);
            item1.setTitle(getString(R.string.set_condom_option));
            item1.setChecked(SettingsPrefs.isCondomOptionEnabled(this));
            items.add(item1);
        }

        // 受孕期
        SettingItem item2 = new SettingItem();
        item2.setType(1);
        item2.setTitleResId(R.string.pregnancy_chance);
        item2.setTitle(getString(R.string.pregnancy_chance));
        item2.setChecked(AppConfig.isPregnancyChanceShown(this));
        items.add(item2);

        // 排卵日
        SettingItem item3 = new SettingItem();
        item3.setType(1);
        item3.setTitleResId(R.string.set_has_ovulation);
        item3.setTitle(getString(R.string.set_has_ovulation));
        item3.setChecked(SettingsPrefs.isOvulationShown(this));
        items.add(item3);

        // 经期预测
        SettingItem item4 = new SettingItem();
        item4.setType(1);
        item4.setTitleResId(R.string.future_period);
        item4.setTitle(getString(R.string.future_period));
        item4.setChecked(SettingsPrefs.isFuturePeriodShown(this));
        items.add(item4);

        // 避孕药
        SettingItem item5 = new SettingItem();
        item5.setType(1);
        item5.setTitleResId(R.string.contraceptive_medicine);
        item5.setTitle(getString(R.string.contraceptive_medicine));
        item5.setChecked(SettingsPrefs.isPillShown(this));
        items.add(item5);

        // 日期格式
        SettingItem item6 = new SettingItem();
        item6.setType(0);
        item6.setTitleResId(R.string.date_format);
        item6.setTitle(getString(R.string.date_format));
        // Requires dateFormats to be built already, which initData does before onResume first
        // calls this method.
        item6.setValue(dateFormats[getDateFormatIndex()]);
        items.add(item6);

        // 每周第一天
        SettingItem item7 = new SettingItem();
        item7.setType(0);
        item7.setTitleResId(R.string.first_day_of_week);
        item7.setTitle(getString(R.string.first_day_of_week));
        // getFirstDayOfWeekIndex returns 0, 1 or 2, so the array loaded from
        // first_day_of_week_array must hold at least three names.
        item7.setValue(firstDayOfWeekNames[getFirstDayOfWeekIndex()]);
        items.add(item7);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void findView() {
        settingList = this.findViewById(R.id.setting_list);
    }

    private String[] buildDateFormatSamples(Context context, Locale l) {
        // When AppConfig.usesEnglishDates holds for the given locale, every sample is formatted in
        // English instead.
        if (AppConfig.usesEnglishDates(l)) {
            l = Locale.ENGLISH;
        }
        // The entries are samples of today's date, in the same order as the list positions. Index
        // 0 is a label and not a date.
        String[] items = new String[10];
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        items[0] = getString(R.string.system_default);
        items[1] = new SimpleDateFormat("dd/MM/yyyy", l).format(date);
        items[2] = new SimpleDateFormat("MM/dd/yyyy", l).format(date);
        items[3] = new SimpleDateFormat("yyyy/MM/dd", l).format(date);
        items[4] = new SimpleDateFormat("dd MM yyyy", l).format(date);
        items[5] = new SimpleDateFormat("yyyy MM dd", l).format(date);
        items[6] = new SimpleDateFormat("yyyy-MM-dd", l).format(date);
        // Entries 7 to 9 depend on the language. Chinese uses patterns with literal 月, 日 and 年,
        // German gets "d. MMM yyyy" for entry 8, and all others use month abbreviations. dd pads a
        // day of 5 to 05, while d prints 5.
        items[7] = (l.getLanguage().toLowerCase().equals("zh") ? new SimpleDateFormat("MM月dd日, yyyy", l) : new SimpleDateFormat("MMM d, yyyy", l)).format(date);
        items[8] = (l.getLanguage().toLowerCase().equals("zh") ? new SimpleDateFormat("dd日MM月, yyyy", l) : (l.getLanguage().toLowerCase().equals("de") ? new SimpleDateFormat("d. MMM yyyy", l) : new SimpleDateFormat("d MMM, yyyy", l))).format(date);
        items[9] = (l.getLanguage().toLowerCase().equals("zh") ? new SimpleDateFormat("yyyy年MM月dd日", l) : new SimpleDateFormat("yyyy MMM d", l)).format(date);
        return items;
    }

    @Override
    public void initData() {
        // this.locale comes from the base class and decides the language of the month names in the
        // samples.
        dateFormats = this.buildDateFormatSamples(this, this.locale);
        firstDayOfWeekNames = this.getResources().getStringArray(R.array.first_day_of_week_array);
        items = new ArrayList<SettingItem>();
        adapter = new SettingItemAdapter(this, items);
        settingList.setAdapter(adapter);
    }

    @Override
    public void initView() {
        this.setTitle(this.getString(R.string.main_calendar));
        settingList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before initData because initData attaches the adapter to settingList.
        // The list stays empty until onResume, which runs after onCreate, calls loadSettingItems.
        this.setContentViewCustom(R.layout.setting_calendar);
        this.findView();
        this.initData();
        this.initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is matched by its title id and not by its position, since the optional condom
        // row shifts the positions.
        int titleResId = items.get(position).getTitleResId();
        if (titleResId == R.string.show_intercourse) {
            SettingsPrefs.setIntercourseShown(this, !SettingsPrefs.isIntercourseShown(this));
            this.loadSettingItems();
        } else if (titleResId == R.string.set_condom_option) {
            // Writes 2 when the option is currently enabled and 1 otherwise, and the next load
            // reads the new state back through isCondomOptionEnabled.
            SettingsPrefs.setCondomOption(this, SettingsPrefs.isCondomOptionEnabled(this) ? 2 : 1);
            this.loadSettingItems();
        } else if (titleResId == R.string.pregnancy_chance) {
            AppConfig.setPregnancyChanceShown(this, !AppConfig.isPregnancyChanceShown(this));
            this.loadSettingItems();
        } else if (titleResId == R.string.set_has_ovulation) {
            if (SettingsPrefs.isOvulationShown(this)) {
                SettingsPrefs.setOvulationShown(this, false);
                // Hiding ovulation clears reminder bits 0x02 and 0x04, so flags 0x07 become 0x01.
                // Showing it again does not restore those bits.
                SettingsPrefs.setReminderFlags(this, SettingsPrefs.getReminderFlags(this) & ~0x02 & ~0x04);
            } else {
                SettingsPrefs.setOvulationShown(this, true);
            }
            // Notifications are rescheduled in both branches, so the cleared bits take effect
            // right away.
            NotificationScheduler.getInstance().reschedule(this, true);
            this.loadSettingItems();
        } else if (titleResId == R.string.future_period) {
            if (SettingsPrefs.isFuturePeriodShown(this)) {
                SettingsPrefs.setFuturePeriodShown(this, false);
                // Clears bits 0x01, 0x02, 0x04 and 0x40. For example, 0x47 becomes 0x00 and 0x4F
                // becomes 0x08, leaving any other bit untouched.
                SettingsPrefs.setReminderFlags(this, SettingsPrefs.getReminderFlags(this) & ~0x01 & ~0x02 & ~0x04 & ~0x40);
            } else {
                SettingsPrefs.setFuturePeriodShown(this, true);
            }
            NotificationScheduler.getInstance().reschedule(this, true);
            this.loadSettingItems();
        } else if (titleResId == R.string.contraceptive_medicine) {
            if (SettingsPrefs.isPillShown(this)) {
                // Confirmation is asked only when the pill manager returns at least one pill for
                // the current user. With none, the branch below hides pills at once.
                if (AppConfig.pillManager.getBirthControlPills(CalendarSettingActivity.this, SettingsPrefs.getUserId(CalendarSettingActivity.this), true).size() > 0) {
                    try {
                        /** 监听：提示隐藏避孕药 */
                        EventTracker.getInstance().trackEvent(CalendarSettingActivity.this, TAG, "有通知隐藏避孕药", "");
                        AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(CalendarSettingActivity.this);
                        builder.setTitle(CalendarSettingActivity.this.getString(R.string.tip));
                        builder.setMessage(CalendarSettingActivity.this.getString(R.string.disable_reminder));
                        builder.setPositiveButton(R.string.hide, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /** 监听：隐藏避孕药确认-有服药通知 */
                                LogHelper.getInstance().logEvent(CalendarSettingActivity.this, "隐藏避孕药-有服药通知");
                                // Only the hide button changes the setting. The no button only
                                // dismisses the dialog and leaves pills shown.
                                SettingsPrefs.setPillShown(CalendarSettingActivity.this, false);
                                CalendarSettingActivity.this.loadSettingItems();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    } catch (Exception e) {
                        // If building or showing the dialog fails, the error is reported and the
                        // pill setting stays unchanged.
                        ErrorReporter.getInstance().reportException(CalendarSettingActivity.this, e);
                    }
                } else {
                    LogHelper.getInstance().logEvent(this, "隐藏避孕药-无服药通知");
                    SettingsPrefs.setPillShown(this, false);
                    this.loadSettingItems();
                }
            } else {
                // Showing pills never asks for confirmation.
                LogHelper.getInstance().logEvent(this, "显示避孕药");
                SettingsPrefs.setPillShown(this, true);
                this.loadSettingItems();
            }
        } else if (titleResId == R.string.first_day_of_week) {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            // The current setting is preselected. List positions 0, 1 and 2 store 0, 1 and 6,
            // which is the inverse of getFirstDayOfWeekIndex, and any other value stores 0.
            builder.setSingleChoiceItems(firstDayOfWeekNames, getFirstDayOfWeekIndex(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int position = 1;
                    switch (which) {
                        case 0:
                            position = 0;
                            break;
                        case 1:
                            position = 1;
                            break;
                        case 2:
                            position = 6;
                            break;
                        default:
                            position = 0;
                            break;
                    }
                    SettingsPrefs.setFirstDayOfWeek(CalendarSettingActivity.this, position);
                    // Of the changes on this screen, only this one also calls
                    // WidgetUpdater.updateWidgets; the date format change does not.
                    WidgetUpdater.updateWidgets(CalendarSettingActivity.this);
                    CalendarSettingActivity.this.loadSettingItems();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (titleResId == R.string.date_format) {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.select_date_format_title));
            builder.setSingleChoiceItems(dateFormats, getDateFormatIndex(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Inverse of getDateFormatIndex: position 0 stores 9 and any other position
                    // stores which - 1. For example, tapping the yyyy-MM-dd sample at position 6
                    // stores 5.
                    if (which == 0) {
                        SettingsPrefs.setDateFormat(CalendarSettingActivity.this, 9);
                    } else {
                        SettingsPrefs.setDateFormat(CalendarSettingActivity.this, which - 1);
                    }
                    CalendarSettingActivity.this.loadSettingItems();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the screen directly, with no extra step.
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads every preference on each resume, so the rows reflect the values in
        // SettingsPrefs and AppConfig at that time, including values changed by another screen.
        this.loadSettingItems();
    }

    @Override
    public void setTAG() {
        // This page name is passed to EventTracker when hiding pills needs confirmation.
        this.TAG = "日历设置界面";
    }
}
