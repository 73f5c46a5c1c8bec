/*
 * Shows the user's contraceptive reminders as a list and lets the user add, switch off or delete
 * them. refreshList reads the pills from SettingsPrefs.pillDao and computes each next reminder. It
 * sorts them and rebuilds the adapter rows so that row positions match indices in pills.
 * onItemClick maps a tapped position back to pills to open an editor, switch a reminder off, mark
 * it deleted or open the type picker. The options menu toggles inDeleteMode, which changes both
 * the row layout and what a tap does.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.ReminderListAdapter;
import prefs.SettingsPrefs;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.model.ReminderItem;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillScheduleHelper;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.setting.ForumActivity;
import rf.DataLoader;
import com.dralavia.periodcalendar.util.ErrorLogger;
import com.dralavia.periodcalendar.util.ReminderDialogHelper;
import com.dralavia.periodcalendar.util.ReminderSettingsChecker;

import java.util.ArrayList;
import java.util.Collections;

public class PillReminderActivity extends BaseSettingActivity implements
        AdapterView.OnItemClickListener {

    /**
     * List view from R.id.setting_list; it must be found before initAdapter and
     * setupTitleAndListener use it.
     */
    private ListView settingList;
    /**
     * Adapter bound once to listItems, so refreshList updates rows by mutating that list and
     * calling notifyDataSetChanged.
     */
    private ReminderListAdapter adapter;
    /**
     * Row models; index 0 is the add row, then one row per stored pill, then the optional birth
     * control row for English locales.
     */
    private ArrayList<ReminderItem> listItems;
    /**
     * Loading dialog shown while DataLoader fetches data in onCreate.
     */
    ProgressDialog progressDialog;
    Handler handler = new ReminderHandler(this);

    /**
     * When false, onResume skips refreshList; onCreate clears it while a DataLoader load is
     * started.
     */
    boolean shouldReload = true;

    /**
     * Pill count seen at the previous refresh, with -1 meaning none has happened yet.
     */
    private int lastPillCount = -1;
    /**
     * Switches rows to delete icons, makes a row tap mark the pill deleted, and swaps the menu
     * action.
     */
    private boolean inDeleteMode = false;
    /**
     * Sorted stored pills with a placeholder at index 0, so pills.get(pos) matches the tapped list
     * row.
     */
    ArrayList<Pill> pills;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
        setContentView(R.layout.setting);
        adUnitId = "ca-app-pub-0000000000000000/0000000000";

        // find view
        findViews();

        // setup list view
        initAdapter();

        // setup title
        setupTitleAndListener();

        // Only when the loader reports data is needed is a progress dialog shown and the load
        // started with a PillRefreshCallback; shouldReload is cleared, so the following onResume
        // does not refresh.
        if (DataLoader.getInstance().needsLoad(this)) {
            shouldReload = false;
            progressDialog = ProgressDialog
                    .show(this, null, getString(R.string.loding));
            DataLoader.getInstance().load(this, new PillRefreshCallback(this));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (shouldReload) {
            refreshList();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Item id 1 enters delete mode and id 2 leaves it; both use the delete label and
            // differ only by icon.
            if (!inDeleteMode) {
                MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE,
                        getString(R.string.delete));
                item.setIcon(R.drawable.ic_action_discard);
                MenuItemCompat.setShowAsAction(item,
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE,
                        getString(R.string.delete));
                item.setIcon(R.drawable.ic_action_undo);
                MenuItemCompat.setShowAsAction(item,
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } catch (IndexOutOfBoundsException e) {
            ErrorLogger.getInstance().logException(this, "PillReminderActivity", 1, e, "");
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            ErrorLogger.getInstance().logException(this, "PillReminderActivity", 2, e, "");
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        // Each mode switch rebuilds the menu to swap the action icon and calls refreshList so
        // every row changes layout.
        switch (item.getItemId()) {
            case 1:
                inDeleteMode = true;
                supportInvalidateOptionsMenu();
                refreshList();
                isSelected = true;
                break;
            case 2:
                inDeleteMode = false;
                supportInvalidateOptionsMenu();
                refreshList();
                isSelected = true;
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                finish();
                isSelected = true;
                break;
        }
        return isSelected;
    }


    /**
     * Must run before initAdapter and setupTitleAndListener, which dereference settingList.
     */
    public void findViews() {
        settingList = (ListView) findViewById(R.id.setting_list);
    }


    public void setupTitleAndListener() {
        setActionBarTitle(getString(R.string.pill_birth_control_reminder_title));

        settingList.setOnItemClickListener(this);
    }


    /**
     * Creates the backing lists before the adapter, since the adapter is given listItems and
     * refreshList later clears and refills both lists.
     */
    public void initAdapter() {
        pills = new ArrayList<>();
        listItems = new ArrayList<>();
        adapter = new ReminderListAdapter(this, listItems);
        settingList.setAdapter(adapter);
    }


    /**
     * Reloads pills for the current user and rebuilds listItems from them. A changed count shows
     * the reminder dialog when reminders are enabled and delete mode is off. Example: the first
     * call with 2 pills stores 2; a later call with 3 shows the dialog and stores 3.
     */
    final void refreshList() {
        pills.clear();
        pills.addAll(SettingsPrefs.pillDao.getPills(this, SettingsPrefs.getUserId(this)));

        // The count comparison runs before updatePillTimes, so pills.size() here excludes the
        // placeholder.
        if (lastPillCount == -1) {
            lastPillCount = pills.size();
        } else if (lastPillCount != pills.size()) {
            {
                if (ReminderSettingsChecker.isEnabled(this) && !inDeleteMode) {
                    ReminderDialogHelper.show(this);
                }
                lastPillCount = pills.size();
            }
        }
        updatePillTimes();
        listItems.clear();

        // Add row at position 0, pairing with the placeholder pill that updatePillTimes puts at
        // index 0.
        ReminderItem addTitleItem = new ReminderItem();
        addTitleItem.setType(4);
        addTitleItem.setIconRes(R.drawable.ic_action_new_dark);
        addTitleItem.setTitleRes(R.string.add_pill_title);
        addTitleItem.setTitle(getString(R.string.add_pill_title));
        listItems.add(addTitleItem);

        for (int i = 0; i < pills.size(); i++) {
            Pill pill = pills.get(i);
            // Skips the placeholder (id -1), so rows keep matching pills indices as long as stored
            // pills have non-negative ids.
            if (pill.getId() < 0) {
                continue;
            }
            int pillType = pill.getPillType();
            String info = "";
            // Type codes 3, 7, 9 and 5 each read the reminder hour and minute through their own
            // wrapper; any other type leaves info empty, so the title starts with a space.
            switch (pillType) {
                case 3:
                    PillBirthControl pillBirthControl = new PillBirthControl(
                            this, pill);
                    info = SettingsPrefs.dateFormatUtil.formatTime(pillBirthControl
                            .getHour(), pillBirthControl.getMinute());
                    break;

                case 7:
                    PillPatch pillPatch = new PillPatch(this, pill);
                    info = SettingsPrefs.dateFormatUtil.formatTime(pillPatch.getHour(), pillPatch
                            .getMinute());
                    break;

                case 9:
                    PillInjection pillInjection = new PillInjection(this,
                            pill);
                    info = SettingsPrefs.dateFormatUtil.formatTime(pillInjection
                            .getHour(), pillInjection.getMinute());
                    break;

                case 5:
                    PillVRing pillVRing = new PillVRing(this, pill);
                    info = SettingsPrefs.dateFormatUtil.formatTime(pillVRing.getHour(), pillVRing
                            .getMinute());
                    break;
            }

            ReminderItem item = new ReminderItem();

            // Normal mode shows a checked row when status is 1; delete mode shows a discard icon
            // whose listener removes the pill.
            if (!inDeleteMode) {
                item.setShowIcon(false);
                item.setType(1);
                item.setChecked(pill.getStatus() == 1);
            } else {
                item.setShowIcon(true);
                item.setType(4);
                item.setIconRes(R.drawable.ic_action_discard_dark);
                item.setOnIconClickListener(new DeleteClickListener(this));
            }

            item.setTitleRes(0);
            item.setTitle(info + " " + pill.getName());
            item.setDescription(pill.getDescription());

            listItems.add(item);
        }

        // The birth control row sits after all pill rows at position pills.size(), which
        // onItemClick checks first.
        if (locale.getLanguage().toLowerCase().equals("en")) {
            ReminderItem adContraceptionItem = new ReminderItem();
            adContraceptionItem.setType(0);
            adContraceptionItem.setTitleRes(R.string.birth_control);
            adContraceptionItem.setTitle(getString(R.string.birth_control));
            listItems.add(adContraceptionItem);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Sets each pill's next reminder from the current time before sorting, because
     * ReminderComparator orders the list. The placeholder is added after the sort so that it stays
     * first.
     */
    private void updatePillTimes() {
        for (int i = 0; i < pills.size(); i++) {
            Pill pill = pills.get(i);
            pill.setNextReminder(PillScheduleHelper
                    .getNextReminder(this, locale, pill, System
                            .currentTimeMillis()));
        }
        Collections.sort(pills, new ReminderComparator(this));
        // placeholder for the "add pill" row at the top of the list
        Pill field = new Pill();
        field.setId(-1L);
        pills.add(0, field);
    }


    /**
     * Builds a pill for the current user with remind mode 1 and a default name chosen by type
     * code. It stores the pill and keeps the id returned by insertPill, so callers get a saved
     * pill; an unknown type gets no name.
     */
    final Pill createPill(int pillType) {
        Pill pill = new Pill();
        pill.setUserId(SettingsPrefs.getUserId(this));
        pill.setCreateTime(System.currentTimeMillis());
        pill.setRemindMode(1);
        pill.setPillType(pillType);

        switch (pillType) {
            case 3:
                pill.setName(getString(R.string.contracptive_pill));
                break;

            case 7:
                pill.setName(getString(R.string.contracptive_patch));
                break;

            case 9:
                pill.setName(getString(R.string.contracptive_injection));
                break;

            case 5:
                pill.setName(getString(R.string.contracptive_vring));
                break;
        }
        pill.setId(SettingsPrefs.pillDao.insertPill(this, pill));
        return pill;
    }


    /**
     * Passes the pill as "model" and index as "pill_model", then opens the settings screen for its
     * type. Types 7 and 9 share PatchSetDaysActivity; any other type starts nothing.
     */
    public void openSetDays(Pill pill, int index, boolean isNew) {
        Intent intent = new Intent();
        intent.putExtra("model", pill);
        intent.putExtra("pill_model", index);
        switch (pill.getPillType()) {
            case 3: {
                intent.setClass(this, PillSetDaysActivity.class);
                intent.putExtra("isNew", isNew);
                startActivity(intent);
            }
            break;
            case 7: {
                intent.setClass(this, PatchSetDaysActivity.class);
                intent.putExtra("isNew", isNew);
                startActivity(intent);
            }
            break;
            case 9: {
                intent.setClass(this, PatchSetDaysActivity.class);
                intent.putExtra("isNew", isNew);
                startActivity(intent);
            }
            break;
            case 5: {
                intent.setClass(this, VRingSetDaysActivity.class);
                intent.putExtra("isNew", isNew);
                startActivity(intent);
                break;
            }
        }
    }


    private void showSelectPillDialog() {
        // show() comes before setting the window content, and the four layouts are looked up
        // afterwards, because findViewById searches the content set here.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.select_pill_dialog);
        RelativeLayout pill_rl = (RelativeLayout) dialog.findViewById(R.id.pill_layout);
        RelativeLayout patch_rl = (RelativeLayout) dialog.findViewById(R.id.patch_layout);
        RelativeLayout injection_rl = (RelativeLayout) dialog.findViewById(R.id.injection_layout);
        RelativeLayout vring_rl = (RelativeLayout) dialog.findViewById(R.id.vring_layout);

        // Each type's layout gets its own listener, and each listener is passed the dialog.
        pill_rl.setOnClickListener(new PillTypeClickListener(this, dialog));
        patch_rl.setOnClickListener(new PatchClickListener(this, dialog));
        injection_rl.setOnClickListener(new InjectionClickListener(this, dialog));
        vring_rl.setOnClickListener(new VRingClickListener(this, dialog));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey;
        // Back finishes the activity at once instead of using the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            isKey = true;
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }


    @Override
    public void setScreenName() {
        screenName = "药物提醒设置界面";
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

        // Position pills.size() is the birth control row added after the pill rows, so it opens
        // ForumActivity with Type 2 instead of indexing pills.
        if (pos == pills.size()) {
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("Type", 2);
            startActivity(intent);
            return;
        }

        Pill pill = pills.get(pos);
        // The placeholder at position 0 opens the type picker even in delete mode, because this
        // check runs first.
        if (pill.getId() < 0) {
            showSelectPillDialog();
        } else if (!inDeleteMode) {
            // A reminder that is off (status 0) opens its editor; any other status is switched off
            // in place by updating the visible row, persisting and redrawing without a full
            // refresh.
            if (pill.getStatus() == 0) {
                openSetDays(pill, 0, false);
            } else {
                pill.setStatus(0);
                if (adapter != null) {
                    ReminderItem item = (ReminderItem) adapter.getItem(pos);
                    if (item != null) {
                        item.setChecked(pill.getStatus() == 1);
                    }
                }
                SettingsPrefs.pillDao.updatePill(this, pill);
                adapter.notifyDataSetChanged();
                ErrorLogger.getInstance().logEvent(this, screenName, "关闭提醒","", null);
                ErrorReporter.getInstance().log(this, "关闭提醒："+pill.getId());
            }
        } else {
            // Status 2 marks the pill deleted; refreshList then reloads from the DAO and rebuilds
            // the rows.
            pill.setStatus(2);
            SettingsPrefs.pillDao.updatePill(this, pill);
            refreshList();
            ErrorLogger.getInstance().logEvent(this, screenName, "删除提醒","", null);
            ErrorReporter.getInstance().log(this, "/删除提醒："+pill.getId());
        }
    }
}
