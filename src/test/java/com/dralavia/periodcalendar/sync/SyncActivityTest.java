package com.dralavia.periodcalendar.sync;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2Test;
import com.dralavia.periodcalendar.sync.switchdevice.SwitchDeviceActivity;
import com.dralavia.periodcalendar.sync.switchdevice.SwitchStep2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.AppData;
import unnamed.SyncItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The old UI's sync page: "Switch to a new phone" shows the steps, then step 2 (sign in on the new phone). */
@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    @Test
    public void switchToANewPhoneShowsTheSteps() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();
        ListView list = page.findViewById(R.id.setting_list);
        int row = 0;
        while (!app.getString(R.string.sync_old_switch_device).equals(((SyncItem) page.items.get(row)).getTitle())) row++;
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        SwitchDeviceActivity steps = Ui.open(page, SwitchDeviceActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) steps.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick(); // Done
        SwitchStep2Activity step2 = Ui.open(steps, SwitchStep2Activity.class);
        assertEquals(app.getString(R.string.new_backup_step, "2"), ((TextView) step2.findViewById(R.id.tv_step)).getText().toString());
    }

    @Test
    public void signingInToAnAccountWithNoDataUploadsHers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        File data = new File(SyncSettingActivityV2Test.syncServer(app), "new" + System.nanoTime() + "@localhost");
        System.setProperty("sync.server.email", data.getName()); // an account with no data yet
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();
        page.headerView.findViewById(R.id.btn_google).performClick();
        boolean uploaded = Ui.until(new File(data, "data_pc.pc")::exists);
        System.clearProperty("sync.server.email");
        assertTrue("nothing uploaded", uploaded);
    }

    @Test
    public void signingOutClearsTheAccountName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28); // account name "me"
        File data = new File(SyncSettingActivityV2Test.syncServer(app), "out" + System.nanoTime() + "@localhost");
        System.setProperty("sync.server.email", data.getName());
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();
        page.headerView.findViewById(R.id.btn_google).performClick();
        boolean uploaded = Ui.until(new File(data, "data_pc.pc")::exists);
        System.clearProperty("sync.server.email");
        assertTrue("nothing uploaded", uploaded);
        Ui.idle(1000);
        ListView list = page.findViewById(R.id.setting_list);
        int row = 0;
        while (!app.getString(R.string.sync_old_sign_out).equals(((SyncItem) page.items.get(row)).getTitle())) row++;
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // Sign out
        Ui.idle(1000);
        assertEquals("", AppData.db.getUser(app, 0).getUsername());
    }
}
