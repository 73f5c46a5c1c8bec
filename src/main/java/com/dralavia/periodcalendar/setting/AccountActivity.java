/*
 * Shows the user accounts as a settings list and lets the user add, rename, delete or switch to
 * one. Row 0 of the list is always an "add" row, and rows 1..n mirror the `users` list, so
 * `selectedIndex` is a list position minus one. `usernames` is a parallel array, rebuilt by
 * `refreshUserList`, that the duplicate-name checks and chooser dialogs read. Dialogs chain into
 * one another through `showAccountActionDialog`. Switching to an account, or deleting the current
 * one, applies that account's settings and finishes with `RESULT_OK` and its uid; back and home
 * finish without a result.
 */
package com.dralavia.periodcalendar.setting;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.view.MenuItemCompat;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import adapter.AccountListAdapter;

import db.Databases;
import db.UserManager;
import db.DateFormatter;

import oe.SettingsPrefs;
import data.UserStore;

import qe.AlertDialogCompat;

import utils.AppConfig;
import com.dralavia.periodcalendar.analytics.EventTracker;
import utils.FeedbackUtil;
import utils.SettingsSync;
import util.ToastUtil;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

import com.dralavia.periodcalendar.model.SettingItem;

public class AccountActivity extends BaseSettingActivity {
    /**
     * Index into `users` (not into list rows) for the account the next delete, rename or switch
     * acts on; the click listeners and choosers set it before `showAccountActionDialog` or
     * `showSwitchAccountDialog` reads it.
     */
    private int selectedIndex;

    /**
     * Action codes passed to `showAccountActionDialog`, which switches on them; they must stay
     * distinct constants so they can serve as case labels.
     */
    private final int actionDelete = 2;
    private final int actionEditNormal = 5;
    private final int actionEditDefault = 6;
    private final int actionRename = 7;
    private final int actionAdd = 0;

    /**
     * Loaded by `refreshUserList` in the order `getUsers` returns; `usernames[i]` and list row `i
     * + 1` both describe `users.get(i)`.
     */
    private ArrayList<UserCompat> users;
    private ArrayList<SettingItem> items;
    private String[] usernames;

    private UserManager accountManager;
    private DateFormatter accountProvider;

    private ListView listView;
    private AccountListAdapter adapter;
    private PopupWindow popupWindow;

    /**
     * Holds the result of the last `addUser` call, so the switch dialog knows to target the newly
     * added user instead of the tapped row.
     */
    private boolean newUserAdded;

    /**
     * Message 0 reopens the add-user dialog, prefilled with the "name" string from the message
     * bundle; it is posted after the empty-name toast so the dialog comes back instead of staying
     * closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String oldName = msg.getData().getString("name");
                    showAddUserDialog(oldName);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * `oldName` prefills the input, which lets the delayed reopen through `handler` keep what was
     * typed. The field `mOnButtonClicked` is cleared at the end, after `show()` returns and not
     * when the dialog closes, so the next list tap is accepted.
     */
    private void showAddUserDialog(String oldName) {
        try {
            EventTracker.getInstance().logEvent(this, TAG, "添加账户", "");
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.setting_add_user_dialog, null);

            final EditText usernameInput = (EditText) view.findViewById(R.id.username);
            usernameInput.setText(oldName);
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.add_new_user));
            builder.setView(view);
            builder.setPositiveButton(
                    getString(R.string.add), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty or all-blank name does not create a user; it schedules
                            // message 0 with the raw text after 100 ms so the dialog reopens.
                            String username = usernameInput.getText().toString();
                            if (username.trim().equals("")) {
                                ToastUtil.show(new WeakReference<>(AccountActivity.this),
                                        getString(R.string.no_name_tip), "显示toast/账户页/新增账户没有姓名");
                                // reopen the dialog after the toast
                                Message msg = Message.obtain();
                                msg.what = 0;
                                Bundle b = new Bundle();
                                b.putString("name", username);
                                msg.setData(b);
                                handler.sendMessageDelayed(msg, 100);
                                return;
                            }

                            // The duplicate check compares the trimmed input to each shown name
                            // exactly and case-sensitively, so "Ann " matches "Ann" but "ann" does
                            // not.
                            boolean isSameName = false;
                            for (String name : usernames) {
                                if (name.equals(username.trim())) {
                                    isSameName = true;
                                    break;
                                }
                            }
                            if (isSameName) {
                                ToastUtil.show(new WeakReference<>(AccountActivity.this),
                                        getString(R.string.fb_name_exists, username), "显示toast/账户页/新增账户已经存在");
                                return;
                            }

                            // Nothing is added while `users` is empty, which is the case before
                            // `refreshUserList` has run once.
                            if (users != null && users.size() > 0) {
                                UserCompat user = new UserCompat();
                                user.setUsername(username.trim());
                                // The new uid is the stored-user count plus the listed-user count;
                                // for example, 2 stored and 3 listed users give uid 5.
                                int uid = UserStore.listUsers(AccountActivity.this).size() + users.size();
                                user.setUid(uid);
                                newUserAdded = accountManager.addUser(AccountActivity.this, user);

                                // The switch dialog is shown before the list is refreshed, but its
                                // button runs later, so `users.size() - 1` is read from the
                                // refreshed list and points at the new user only if `getUsers`
                                // lists it last.
                                showSwitchAccountDialog(username.trim());
                                usernameInput.setText("");
                                refreshUserList();
                            }

                            supportInvalidateOptionsMenu();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.cancel), null);
            builder.create();
            builder.show();

            usernameInput.requestFocus();
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(this, ex);
        }

        mOnButtonClicked = false;
    }

    /**
     * With `result` false, no result is set, so the caller gets the default canceled result; the
     * activity finishes in both cases.
     */
    private void finishWithResult(boolean result, int uid) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    /**
     * Builds a separate menu list; the local `items` shadows the field, so the account list is not
     * touched. The three rows are add, edit and delete, and delete is offered only when there are
     * at least two accounts, which matches `showDeleteUserDialog` always skipping the first name.
     */
    private void showTopMoreMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_top_more, null);
        ListView menu_list = (ListView) contentView.findViewById(R.id.top_more_list);
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        SettingItem item1 = new SettingItem();
        item1.setType(3);
        item1.setTitle(getString(R.string.add_new_user));
        items.add(item1);
        SettingItem item2 = new SettingItem();
        item2.setType(3);
        item2.setTitle(getString(R.string.edit));
        items.add(item2);
        if (usernames.length > 1) {
            SettingItem item3 = new SettingItem();
            item3.setType(3);
            item3.setTitle(getString(R.string.delete));
            items.add(item3);
        }
        AccountListAdapter menu_adapter = new AccountListAdapter(this, items);
        menu_list.setAdapter(menu_adapter);
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order the rows were added above; position 2 exists only
                // when the delete row was added.
                switch (position) {
                    case 0:
                        showAddUserDialog("");
                        break;
                    case 1:
                        showEditUserChooser();
                        break;
                    case 2:
                        showDeleteUserDialog();
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });
        // A focusable popup with a background drawable can take focus and be dismissed by back or
        // an outside touch; it is anchored under the `popup_window` view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(findViewById(R.id.popup_window), 0, 0);
    }

    /**
     * "编辑"处
     */
    private void showEditUserDialog(AlertDialogCompat.DialogBuilder builder, UserCompat user) {
        // The builder comes from `showAccountActionDialog`; a null user shows nothing. A stored
        // name of "", "null" or null starts the input empty, and otherwise the cursor is placed
        // after the current name.
        try {
            EventTracker.getInstance().logEvent(this, TAG, "编辑账户名称", "");
            if (user == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.setting_add_user_dialog, null);
            final EditText usernameInput = (EditText) view.findViewById(R.id.username);

            builder.setTitle(getString(R.string.edit));
            if (user.getUsername() == null || user.getUsername().equals("") || user.getUsername().equals("null")) {
                usernameInput.setText("");
            } else {
                usernameInput.setText(String.valueOf(user.getUsername()));
                usernameInput.setSelection(String.valueOf(user.getUsername()).length());
            }

            builder.setView(view);
            builder.setPositiveButton(
                    getString(R.string.rename), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String username = "" + usernameInput.getText();
                            // Unlike the add dialog, an empty name here only shows the toast and
                            // the dialog is not reopened.
                            if (username.trim().equals("")) {
                                ToastUtil.show(new WeakReference<>(AccountActivity.this),
                                        getString(R.string.no_name_tip), "显示toast/账户页/新增账户没有姓名");
                                return;
                            }

                            // `usernames` still contains this user's own name, so submitting the
                            // unchanged name is rejected as a duplicate.
                            boolean isSameName = false;
                            for (String name : usernames) {
                                if (name.equals(username.trim())) {
                                    isSameName = true;
                                    break;
                                }
                            }
                            if (isSameName) {
                                ToastUtil.show(new WeakReference<>(AccountActivity.this),
                                        getString(R.string.fb_name_exists, username), "显示toast/账户页/新增账户已经存在");
                                return;
                            }

                            if (users != null && users.size() > 0) {
                                ContentValues values = new ContentValues();
                                values.put("username", username.trim());
                                // The rename is written by uid; the list is then reloaded so both
                                // `usernames` and the rows show the new name.
                                accountManager.updateUser(AccountActivity.this, values, user.getUid(), true);
                                usernameInput.setText("");
                                refreshUserList();
                            }

                            supportInvalidateOptionsMenu();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.cancel), null);
            builder.create();
            builder.show();

            usernameInput.requestFocus();

        } catch (Exception ex) {
            ErrorReporter.getInstance().report(AccountActivity.this,ex);
        }
    }

    /**
     * Rebuilds `items` and `usernames` from the database, then notifies the adapter, so the rows,
     * `users` and `usernames` stay index-aligned. It runs in `onResume`, which also gives the list
     * its first content.
     */
    private void refreshUserList() {
        items.clear();

        SettingItem item = new SettingItem();
        item.setType(0);
        item.setTitle("+ " + getString(R.string.add_new_user));
        item.setSummary(getString(R.string.account_tip)
        );
        items.add(item);

        users = accountManager.getUsers(this, "", true);
        usernames = new String[users.size()];
        int current_uid = SettingsPrefs.getCurrentUid(this);

        for (int i = 0; i < users.size(); i++) {
            UserCompat userCompat = users.get(i);

            item = new SettingItem();
            // Row type 1 marks the current account, as read from `SettingsPrefs`; every other row,
            // including the add row, uses type 0.
            if (current_uid == userCompat.getUid()) {
                item.setType(1);
            } else {
                item.setType(0);
            }
            // A uid-0 user with an empty name is shown as the default-user label; the label is set
            // on the loaded object, so `usernames` and the rename dialog see it too.
            if (userCompat.getUid() == 0 && userCompat.getUsername().equals("")) {
                userCompat.setUsername(getString(R.string.default_user));
            }
            item.setTitle(userCompat.getUsername());

            items.add(item);
            usernames[i] = userCompat.getUsername();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * "删除"处
     */
    private void showDeleteUserDialog() {
        // Offers every name except `usernames[0]`, so the first listed account cannot be chosen
        // here. A choice index is shifted by one back into `users`: with names [A, B, C] the list
        // is [B, C], and picking C (index 1) sets `selectedIndex` to 2. With a single account the
        // list is empty.
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.delete));
            String[] temp = new String[usernames.length - 1];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = usernames[i + 1];
            }

            // This preset matches the preselected first choice, so confirming without tapping
            // deletes `usernames[1]`.
            selectedIndex = 1;
            builder.setSingleChoiceItems(temp, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    selectedIndex = index + 1;

                }
            });
            builder.setPositiveButton(
                    getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAccountActionDialog(actionDelete);
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.cancel), null);
            builder.show();

        } catch (Exception ex) {
            ErrorReporter.getInstance().report(this, ex);
        }
    }

    /**
     * 选择编辑用户
     */
    private void showEditUserChooser() {
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.edit));
            // The preset 0 matches the preselected first name, so confirming without tapping
            // renames the first account.
            selectedIndex = 0;

            builder.setSingleChoiceItems(usernames, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    selectedIndex = index;

                }
            });
            builder.setPositiveButton(
                    getString(R.string.rename), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAccountActionDialog(actionRename);
                        }
                    });

            builder.setNegativeButton(
                    getString(R.string.cancel), null);
            builder.show();
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(this, ex);
        }
    }

    /**
     * 切换账户的提示框
     */
    private void showSwitchAccountDialog(String username) {
        // Reached either after adding a user, when `newUserAdded` redirects the choice to the last
        // user, or from tapping a non-current row, where `newUserAdded` is cleared first and
        // `selectedIndex` is already set.
        try {
            EventTracker.getInstance().logEvent(this, TAG, "切换账户", "");
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(
                    getString(R.string.switch_account_tip, username));
            builder.setPositiveButton(
                    getString(R.string.switch_text), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (newUserAdded) {
                                selectedIndex = users.size() - 1;
                                newUserAdded = false;
                            }

                            switchToSelectedAccount();

                        }
                    });
            builder.setNegativeButton(
                    R.string.cancel, null);
            builder.create();
            builder.show();
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(this, ex);
        }

        mOnButtonClicked = false;
    }

    /**
     * Reads `users` from before the delete, since no refresh has happened yet, so `selectedIndex`
     * still names the deleted user. If that user was current, the first listed user's settings are
     * applied and the activity finishes with that uid; otherwise only the list is reloaded.
     */
    public void deleteSelectedUser() {
        accountManager.deleteUser(this, users.get(selectedIndex).getUid());
        if (SettingsPrefs.getCurrentUid(this) == users.get(selectedIndex).getUid()) {
            SettingsSync settingsSync = new SettingsSync();
            settingsSync.applySetting(this, users.get(0).getSetting());
            finishWithResult(true, users.get(0).getUid());
        } else {
            refreshUserList();
        }
    }

    /**
     * Central dispatcher for the account dialogs. The edit-normal and edit-default menus call back
     * into this method with the delete or rename action, and each path uses `selectedIndex` as
     * already set. A uid-0 account is only offered edit, not delete, from these menus.
     */
    public void showAccountActionDialog(final int action) {
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            switch (action) {
                case actionDelete:
                    EventTracker.getInstance().logEvent(this, TAG, "删除账户", "");
                    builder.setTitle(getString(R.string.tip));
                    builder.setMessage(getString(R.string.delete_account_tip, users.get(selectedIndex).getUsername()));
                    builder.setPositiveButton(
                            getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteSelectedUser();
                                    supportInvalidateOptionsMenu();

                                }
                            });

                    builder.setNegativeButton(
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create();
                    builder.show();
                    break;
                case actionEditNormal:
                    EventTracker.getInstance().logEvent(this, TAG, "编辑普通账户", "");
                    builder.setItems(new String[]{getString(R.string.edit), getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    showAccountActionDialog(actionRename);
                                    break;
                                case 1:
                                    showAccountActionDialog(actionDelete);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.create();
                    builder.show();
                    break;
                case actionEditDefault:
                    EventTracker.getInstance().logEvent(this, TAG, "编辑默认账户", "");
                    builder.setItems(new String[]{getString(R.string.edit)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAccountActionDialog(actionRename);
                        }
                    });
                    builder.create();
                    builder.show();
                    break;
                case actionRename:
                    // The fresh builder is handed over so the rename dialog is built on it rather
                    // than on a second builder.
                    showEditUserDialog(builder, users.get(selectedIndex));
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(this, ex);
        }

        mOnButtonClicked = false;
    }

    /**
     * Updates `AppConfig` first, then applies the chosen user's stored settings, then finishes
     * with that uid so the caller can reload for the new account.
     */
    public void switchToSelectedAccount() {
        AppConfig appConfigHelper = new AppConfig();
        appConfigHelper.update(this, accountManager, "", true);
        SettingsSync settingsSync = new SettingsSync();
        settingsSync.applySetting(this, users.get(selectedIndex).getSetting());
        finishWithResult(true, users.get(selectedIndex).getUid());
    }

    // ******************************设置基类方法***************************************//
    @Override
    public void setTAG() {
        TAG = "账户管理界面";
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        users = new ArrayList<>();
        // Takes the shared `UserManager` and `DateFormatter` from `Databases`. If `prepare` fails,
        // it is retried once and the second result is not checked.
        accountManager = Databases.userManager;
        accountProvider = Databases.dateFormatter;
        // retried once when the first attempt fails
        if (!accountProvider.prepare(this, accountManager)) {
            accountProvider.prepare(this, accountManager);
        }

        items = new ArrayList<SettingItem>();

        // The adapter wraps the `items` field itself, which is why `refreshUserList` clears and
        // refills that same list instead of replacing it.
        adapter = new AccountListAdapter(this, items);
        listView.setAdapter(adapter);

    }

    @Override
    public void initView() {
        setTitle(getString(R.string.account));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `mOnButtonClicked` blocks a second tap from opening another dialog; the dialog
                // methods reset it once their dialog is shown.
                if (!mOnButtonClicked) {
                    mOnButtonClicked = true;
                    if (position == 0) {
                        showAddUserDialog("");
                    } else {
                        selectedIndex = position - 1;
                        UserCompat userCompat = users.get(selectedIndex);

                        // Tapping the current account opens its edit menu, with delete left out
                        // for uid 0; tapping any other account asks whether to switch to it.
                        if (userCompat.getUid() == SettingsPrefs.getCurrentUid(AccountActivity.this)) {
                            if (userCompat.getUid() == 0) {
                                showAccountActionDialog(actionEditDefault);
                            } else {
                                showAccountActionDialog(actionEditNormal);
                            }
                        } else {
                            newUserAdded = false;
                            showSwitchAccountDialog(userCompat.getUsername());
                        }
                    }

                }
            }
        });

        /**
         * 修改用户名
         */
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the edit menu for any account, current or not. Returning true
                // consumes the long press.
                if (!mOnButtonClicked) {
                    FeedbackUtil.getInstance().perform(AccountActivity.this);
                    mOnButtonClicked = true;
                    if (position == 0) {
                        showAddUserDialog("");
                    } else {
                        selectedIndex = position - 1;
                        UserCompat userCompat = users.get(selectedIndex);
                        if (userCompat.getUid() == 0) {
                            showAccountActionDialog(actionEditDefault);
                        } else {
                            showAccountActionDialog(actionEditNormal);
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.setting_account);
        // `findView` must run before `initData`, which sets the adapter on `listView`; `initView`
        // then attaches the listeners.
        findView();
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Item id 1 is the overflow button, which `onOptionsItemSelected` maps to
            // `showTopMoreMenu`.
            MenuItem menuItem = menu.add(0, 1, 0, R.string.abc_action_menu_overflow_description);
            menuItem.setIcon(R.drawable.ic_action_overflow);
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (IndexOutOfBoundsException e) {
            ErrorReporter.getInstance().report(this, e);
        } catch (Resources.NotFoundException e) {
            ErrorReporter.getInstance().report(this, e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes without a result, so the caller does not switch accounts.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(false, -1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                showTopMoreMenu();
                return true;
            case android.R.id.home:
                finishWithResult(false, -1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads accounts every time the screen is shown, so changes made elsewhere appear, and
        // fills the list after `onCreate` leaves it empty.
        refreshUserList();
    }

}
