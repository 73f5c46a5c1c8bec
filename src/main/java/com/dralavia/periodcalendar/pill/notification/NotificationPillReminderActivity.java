/*
 * Lists the user's pills for birth control reminders and sends a tap to the settings screen for
 * that pill type. onCreate either shows a progress dialog and starts a data sync with a
 * PillRefreshCallback, or sets up the page at once through initViews. Each onResume reloads the
 * list, binds a fresh adapter and reschedules alarms. openPillType may insert a placeholder pill
 * and keep its id in pendingPillId; the next refresh deletes it if it is still unsaved, or
 * announces it as added.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.PillListAdapter2;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.AlarmScheduler;
import com.dralavia.periodcalendar.utils.DataSyncHelper;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

public class NotificationPillReminderActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;
    private ListView pillListView;
    private PillListAdapter2 pillAdapter;
    ArrayList<Pill> pills;
    /**
     * Set only when a sync starts; clearProgressDialog drops the reference.
     */
    ProgressDialog progressDialog;
    /**
     * 0 means no placeholder pill is waiting to be checked.
     */
    long pendingPillId = 0;
    Handler handler = new ReminderHandler(this);

    /**
     * Only the field is cleared; the dialog itself is not dismissed here.
     */
    static void clearProgressDialog(NotificationPillReminderActivity activity) {
        activity.progressDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_pill);
        if (AppSettings.isNewUser(this) && GlobalState.getInstance().firstUse) {
            Analytics.logPage(this, "新用户/第一次使用打开/药物提醒页");
        }
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        pillListView = (ListView) findViewById(R.id.notification_pill_list);

        // The instance returned here is discarded; needsSync is called statically right after.
        DataSyncHelper.getInstance();
        if (DataSyncHelper.needsSync(this)) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.loding));
            DataSyncHelper.getInstance().sync(this, new PillRefreshCallback(this));
        } else {
            initViews();
        }
    }

    public static void doNothing() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the list is loaded even while the sync
        // dialog is showing; pillListView is looked up before the sync starts, so setAdapter has a
        // view to work on.
        refreshPills();
    }

    private void refreshPills() {
        // Only an unsaved pill (save state 0) is deleted, and the id is cleared either way. A saved
        // pending pill triggers the added notice with its name.
        if (pendingPillId != 0) {
            // 新建的药物若未保存则删除
            Pill pill = AppSettings.pillDao.getPill(this, pendingPillId, false);
            if (pill.getSaveState() == 0) {
                AppSettings.pillDao.deletePill(this, pendingPillId);
                pendingPillId = 0;
            } else {
                // A saved placeholder is announced by name, and pendingPillId is reset so the
                // notice appears only once.
                AppSettings.notifyPillAdded(this, pill.getName());
                pendingPillId = 0;
            }
        }
        // Loads the current user's pills fresh, so edits and deletions made on child screens
        // appear.
        pills = AppSettings.pillDao.getPills(this, AppSettings.getUserId(this), false);

        pillAdapter = new PillListAdapter2(this, pills, locale);
        pillListView.setAdapter(pillAdapter);
        // Rescheduling after every reload keeps alarms in step with pills that were deleted or
        // edited.
        AlarmScheduler.rescheduleAlarms(this);

    }

    public final void removePill(final Pill pill) {
        AppSettings.pillDao.removePill(NotificationPillReminderActivity.this, pill.getId());

        // Refreshing after the removal also reschedules alarms without that pill.
        refreshPills();
    }

    public final void initViews() {
        initPage();

        backButton.setOnClickListener(new BackClickListener(this));
        titleView.setText(getString(R.string.pill_birth_control_reminder_title));

        rightButton.setVisibility(View.GONE);

        // The footer is added only when the inherited locale's language is "en".
        if (locale.getLanguage().toLowerCase().equals("en")) {

            View v;
            v = LayoutInflater.from(this).inflate(
                    R.layout.setting_pill_reminder_list_footer, null);
            pillListView.addFooterView(v);
        }
        // 点击列表事件
        pillListView.setOnItemClickListener(new PillItemClickListener(this));

    }

    // 没有该类型的药物时新建一个，只有一个时直接进入设置页，否则进入选择页
    static void openPillType(NotificationPillReminderActivity activity, int pillType) {
        // The number of this user's pills of the given type decides the route: none, one, or
        // several.
        ArrayList<Pill> list = AppSettings.pillDao.getPillsByType(activity,
                AppSettings.getUserId(activity), pillType);
        if (list.size() == 0) {
            Analytics.logEvent(activity, "药物提醒页", "轻点列表", "进入药物提醒设置页");
            // The new placeholder gets status 1, the current user id and the creation time; its
            // save state is later checked in refreshPills.
            Pill pill = new Pill();
            pill.setUserId((long) AppSettings.getUserId(activity));
            pill.setCreateTime(System.currentTimeMillis());
            pill.setStatus(1);
            pill.setPillType(pillType);
            // Types 3, 5, 7 and 9 get a default name from string resources; any other type leaves
            // the name unset.
            switch (pillType) {
                case 3:
                    pill.setName(activity.getString(R.string.contracptive_pill));
                    break;
                case 5:
                    pill.setName(activity.getString(R.string.contracptive_vring));
                    break;
                case 7:
                    pill.setName(activity.getString(R.string.contracptive_patch));
                    break;
                case 9:
                    pill.setName(activity.getString(R.string.contracptive_injection));
                    break;
                default:
                    break;
            }
            // The id returned by the insert is kept as pending and copied into the pill, so
            // openSetDays forwards the stored id.
            activity.pendingPillId = AppSettings.pillDao.insertPill(activity, pill);
            pill.setId(activity.pendingPillId);
            activity.openSetDays(pill);
        } else if (list.size() == 1) {
            Analytics.logEvent(activity, "药物提醒页", "轻点列表", "进入药物提醒设置页");
            activity.openSetDays(list.get(0));
        } else {
            // With two or more pills of this type, the select screen receives the type in the
            // "pillType" extra.
            Analytics.logEvent(activity, "药物提醒页", "轻点列表", "进入药物选择页");
            Intent intent = new Intent(activity, SelectPillActivity.class);
            intent.putExtra("pillType", pillType);
            activity.leavePage();
            activity.startActivity(intent);
        }
    }

    final void openSetDays(final Pill pill) {
        Intent i = new Intent();

        // pill_model is always 0 when the screen is opened from this list.
        i.putExtra("pill_model", 0);
        switch (pill.getPillType()) {
            case 3:
                i.setClass(this, NotificationPillSetDaysActivity.class);
                break;
            case 5:
                i.setClass(this, NotificationVRingSetDaysActivity.class);
                break;
            // Types 7 and 9 share NotificationPatchSetDaysActivity, just as
            // NotificationPatchSetTimeActivity handles both.
            case 7:
                i.setClass(this, NotificationPatchSetDaysActivity.class);
                break;
            case 9:
                i.setClass(this, NotificationPatchSetDaysActivity.class);
                break;
        }
        i.putExtra("id", pill.getId());
        leavePage();
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the page and finishes it, and returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leavePage();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
