package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2Test;
import com.dralavia.periodcalendar.setting.BackupActivity;
import com.dralavia.periodcalendar.sync.dropbox.DropboxFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.core.DateUtils;
import app.core.PeriodCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back up to Dropbox (the local replacement), lose the period, restore from Dropbox on the sync page (or the old backup page): it is back. */
@RunWith(RobolectricTestRunner.class)
public class DropboxBackupTest {

    @Test
    public void aDropboxBackupRestoresTheDeletedPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long start = StartChainTest.today() - 10 * StartChainTest.DAY;
        SyncSettingActivityV2 page = SyncSettingActivityV2Test.openSyncPage(app, start);

        upload(page);

        List<PeriodCompat> periods = DateUtils.getPeriods(page);
        assertTrue(DateUtils.periodDao.deletePeriod(page, periods.get(0)));
        DateUtils.periods = null;
        app.getSharedPreferences("CloudSync", Context.MODE_PRIVATE).edit().clear().commit();

        Ui.idle(1000);
        assertTrue(page.binding.dropboxButton.performClick());
        assertTrue("no backup list", Ui.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        Ui.idle(500);
        ShadowActivity.IntentForResult list = null;
        while (list == null || list.requestCode != 30001) list = shadowOf(page).getNextStartedActivityForResult();
        DropboxFileActivity files = Robolectric.buildActivity(DropboxFileActivity.class, list.intent).setup().get();
        Ui.idle(500);
        android.widget.ListView rows = files.findViewById(R.id.file_list);
        rows.performItemClick(null, 0, 0);
        Ui.idle(100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Ui.idle(100);
        shadowOf(page).callOnActivityResult(list.requestCode, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertTrue("the restore did not finish", Ui.until(page::isFinishing));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        periods = DateUtils.getPeriods(again);
        assertEquals(1, periods.size());
        assertEquals(start, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
    }

    /** The old backup page (remote sync_enabled 0) restores the picked Dropbox backup in place of the data; the loaded periods show it. */
    @Test
    public void theOldBackupPageRestoresTheDeletedPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long start = StartChainTest.today() - 10 * StartChainTest.DAY;
        StartChainTest.seedUser(app, "", 0, start, 4, 28);
        upload(app);
        BackupActivity page = Robolectric.buildActivity(BackupActivity.class, new Intent(app, BackupActivity.class).putExtra("type", 0)).setup().get();
        assertTrue(DateUtils.periodDao.deletePeriod(page, DateUtils.getPeriods(page).get(0)));
        DateUtils.periods = null;
        assertEquals(0, DateUtils.getPeriods(page).size());
        upload(app);

        // The older backup picked in the list (DropboxFileActivity hands back its path and rev).
        String rev = new DropboxHelper(app).getClient().files().listRevisions("/dropbox.pc").getEntries().get(1).getRev();
        shadowOf(page).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("path", "/dropbox.pc").putExtra("rev", rev));
        assertTrue("the restore did not finish", Ui.until(page::isFinishing));
        assertEquals(start, PeriodCalculator.toDay(DateUtils.getPeriods(page).get(0).getMenses_start()));
    }

    /** Links the account the sign-in stand-in hands out (a test account: the steps' backups stay apart), then uploads the backup DropboxActivity makes. */
    private static void upload(Context page) throws Exception {
        System.setProperty("dropbox.server.account", "dropbox-test");
        new DropboxHelper(page).saveAccessToken(dropboxserver.DropboxServer.signIn());
        String path = new BackupUtils().backupManual(page, () -> { }, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(page), true);
        assertTrue(DropboxBackup.uploadBackup(page, new DropboxHelper(page).getClient(), path) != null);
    }
}
