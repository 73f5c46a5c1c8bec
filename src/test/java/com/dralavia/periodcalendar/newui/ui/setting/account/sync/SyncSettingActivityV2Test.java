package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.cloudsync.CloudSyncRestorer;
import app.core.DateUtils;
import app.core.LocalDbHelper;
import app.core.PeriodCalculator;
import app.db.CompatRecordReader;
import app.db.DatabaseCreator;
import app.db.model.PeriodRecord;
import app.db.model.UserRecord;
import app.remoteconfig.AppSettings;
import app.remoteconfig.CloudUserSync;
import app.util.DateUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings → Backup and restore: back up to a file, lose the period, restore the file: the period is back. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingActivityV2Test {

    @Test
    public void aFileBackupRestoresTheDeletedPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long start = StartChainTest.today() - 10 * StartChainTest.DAY;
        SyncSettingActivityV2 page = openSyncPage(app, start);

        File file = new File(app.getCacheDir(), "mine.pc");
        // The user picks an older, longer file to replace: the backup must not keep its tail.
        java.nio.file.Files.write(file.toPath(), new byte[64 * 1024]);
        assertTrue(page.binding.localBackupButton.performClick());
        answer(page, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file));
        assertTrue("no backup written", Ui.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue("the old file's tail stayed", file.length() < 64 * 1024);

        List<PeriodCompat> periods = DateUtils.getPeriods(page);
        assertTrue(DateUtils.periodDao.deletePeriod(page, periods.get(0)));
        DateUtils.periods = null;
        assertEquals(0, DateUtils.getPeriods(page).size());
        // The restore merges: a deletion made here after the backup would win over it. This phone
        // lost its data instead, so it keeps no deletion of its own (CloudSyncStore's pending list).
        app.getSharedPreferences("CloudSync", Context.MODE_PRIVATE).edit().clear().commit();

        Ui.idle(1000); // the page takes one tap each half second
        assertTrue(page.binding.restoreButton.performClick());
        Ui.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(page, Intent.ACTION_GET_CONTENT, Uri.fromFile(file));
        assertTrue("the restore did not finish", Ui.until(page::isFinishing));
        assertEquals(app.getString(R.string.restore_success, ""), ShadowToast.getTextOfLatestToast());

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        periods = DateUtils.getPeriods(again);
        assertEquals(1, periods.size());
        assertEquals(start, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
    }

    @Test
    public void aFileOfOtherObjectsIsNoBackupFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SyncSettingActivityV2 page = openSyncPage(app, StartChainTest.today());
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An old backup file: the user's id, then her periods.
        File old = new File(app.getCacheDir(), "old.pc");
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(old))) {
            out.writeInt(0);
            out.writeObject(new java.util.ArrayList<>(java.util.Collections.singletonList(new com.dralavia.periodcalendar.model.Period(StartChainTest.today(), 4, 28, 0, false))));
        }
        new dialog.CloudRestore().startRestore(page, Uri.fromFile(old), new android.os.Handler());
        assertEquals(app.getString(R.string.is_cover_data_tip), message());
        // Another file of the same start holds other objects: it is no backup, and they are not built.
        File other = new File(app.getCacheDir(), "other.pc");
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(other))) {
            out.writeInt(0);
            out.writeObject(new java.util.Date());
        }
        new dialog.CloudRestore().startRestore(page, Uri.fromFile(other), new android.os.Handler());
        assertEquals(app.getString(R.string.file_type_error_tip), message());
    }

    private static String message() {
        Ui.idle(100);
        return String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void signInSyncsTheDataToTheServerAndItComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File server = syncServer(app);
        long start = StartChainTest.today() - 10 * StartChainTest.DAY;
        SyncSettingActivityV2 page = openSyncPage(app, start);

        assertTrue(page.binding.signInButton.performClick());
        File data = new File(server, System.getProperty("user.name") + "@localhost/data_pc.pc");
        assertTrue("nothing uploaded", Ui.until(data::exists));
        Ui.idle(1000);
        assertTrue(page.binding.signOutButton.performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.until(() -> page.binding.signInButton.getVisibility() == android.view.View.VISIBLE));

        // Another phone of the same account: no period, no sync record, auto backup off.
        assertTrue(DateUtils.periodDao.deletePeriod(page, DateUtils.getPeriods(page).get(0)));
        DateUtils.periods = null;
        app.getSharedPreferences("CloudSync", Context.MODE_PRIVATE).edit().clear().commit();
        AppSettings.setSyncGeneration(app, "");
        long uploaded = data.lastModified(), synced = app.getSharedPreferences("PC", Context.MODE_PRIVATE).getLong("last_sync_time", 0);
        Ui.idle(1000);
        // Signed in with auto backup off, the two sides differ and neither changes.
        assertTrue(page.binding.signInButton.performClick());
        assertTrue(Ui.until(() -> app.getSharedPreferences("PC", Context.MODE_PRIVATE).getLong("last_sync_time", 0) != synced));
        assertEquals("merged with auto backup off", 0, DateUtils.getPeriods(page).size());
        Ui.idle(1000);
        assertTrue(page.binding.autoBackupButton.performClick());
        Ui.idle(1000);
        assertEquals("the settings list shows another auto backup", 0, config.UserPrefs.getBackupType(app)); // daily
        assertTrue(page.binding.syncButton.performClick());
        assertTrue("the period did not come back", Ui.until(() -> DateUtils.getPeriods(page).size() == 1));
        assertTrue("the calendar tab is not told", Ui.until(() -> shadowOf((android.app.Application) app).getBroadcastIntents().stream().anyMatch(i -> "syncdata_merged_success".equals(i.getAction()))));
        assertEquals(start, PeriodCalculator.toDay(DateUtils.getPeriods(page).get(0).getMenses_start()));
        assertTrue("the merge was not uploaded", Ui.until(() -> data.lastModified() != uploaded));
    }

    @Test
    public void theSettingsListsAutoBackupIsThePagesOne() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        settings.getAdapter().getBackupOptionHandler().select(2); // the list's "Back up monthly"
        Ui.idle(1000);
        Ui.row(settings, app.getString(R.string.settings_backup_restore));
        SyncSettingActivityV2 page = Ui.open(settings, SyncSettingActivityV2.class);
        assertEquals("Auto backup: Monthly", page.binding.autoBackupState.getText().toString());
    }

    /** A user deleted on this phone, then changed later on the account's other phone, comes back from the merge with her periods. */
    @Test
    public void aUserDeletedHereButChangedLaterComesBackWithHerPeriods() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        long now = System.currentTimeMillis();
        File cloud = new File(app.getCacheDir(), "cloud.db");
        assertTrue(DatabaseCreator.createTables(app, cloud));
        UserRecord anna = new UserRecord();
        anna.uid = 1;
        anna.name = "Anna";
        anna.updateTime = now;
        PeriodRecord period = new PeriodRecord();
        period.uid = 1;
        period.updateTime = now;
        period.date = DateUtil.toDateInt(StartChainTest.today() - 20 * StartChainTest.DAY);
        period.periodLength = 5;
        period.cycleLength = 28;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(cloud, null);
        db.insert("User", null, anna.toContentValues());
        db.insert("Period", null, period.toContentValues());
        db.close();
        CloudUserSync.setPending(app, anna, now - StartChainTest.DAY); // her deletion here, a day earlier

        new CloudSyncRestorer().mergeCloudDatabase(app, cloud);

        db = new LocalDbHelper(app).getReadableDatabase();
        int uid = -1;
        for (UserCompat user : CompatRecordReader.queryUserCompats(app, db)) {
            if (user.getUsername().equals("Anna")) uid = user.getUid();
        }
        assertTrue("she did not come back", uid > 0);
        assertEquals("her periods were not merged", 1, CompatRecordReader.queryPeriodCompats(app, db, uid).size());
        db.close();
    }

    /** Both phones logged periods, some of them the same ones: the merge keeps every period of either side. */
    @Test
    public void aLongMergeWithSharedPeriodsKeepsEveryPeriod() {
        Context app = RuntimeEnvironment.getApplication();
        int[] here = {3, 10, 13, 17, 18, 19, 22, 23, 31, 33}; // cycles since the first one, 30 days each
        int[] there = {0, 1, 3, 5, 7, 9, 10, 11, 13, 15, 16, 19, 20, 23, 24, 25, 27, 28, 29, 30, 33, 35};
        long first = StartChainTest.today() - 40 * 30 * StartChainTest.DAY;
        StartChainTest.seedUser(app, "", 0, day(first, here[0]), 5, 30);
        for (int i = 1; i < here.length; i++) {
            assertTrue(DateUtils.periodDao.addPeriod(app, new PeriodCompat(day(first, here[i]), 5, 30, 0, false)));
        }
        long now = System.currentTimeMillis();
        File cloud = new File(app.getCacheDir(), "cloud.db");
        assertTrue(DatabaseCreator.createTables(app, cloud));
        UserRecord me = new UserRecord();
        me.name = "me";
        me.updateTime = now;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(cloud, null);
        db.insert("User", null, me.toContentValues());
        for (int n : there) {
            PeriodRecord period = new PeriodRecord();
            period.updateTime = now;
            period.date = DateUtil.toDateInt(day(first, n));
            period.periodLength = 5;
            period.cycleLength = 30;
            db.insert("Period", null, period.toContentValues());
        }
        db.close();

        new CloudSyncRestorer().mergeCloudDatabase(app, cloud);

        db = new LocalDbHelper(app).getReadableDatabase();
        assertEquals("the merge was dropped", 26, CompatRecordReader.queryPeriodCompats(app, db, 0).size());
        db.close();
    }

    private static long day(long first, int cycles) {
        return DateUtil.parseDateInt(String.valueOf(DateUtil.toDateInt(first + cycles * 30L * StartChainTest.DAY)));
    }

    /** The sync server's folder (one server a test JVM: the first test's), the app signed with a fixed certificate. */
    public static File syncServer(Context app) throws java.io.IOException {
        System.setProperty("sync.server.dir", System.getProperty("sync.server.dir", java.nio.file.Files.createTempDirectory("sync").toString()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("3082abcdef")};
        return new File(System.getProperty("sync.server.dir"));
    }

    /** A user with a period from [start] opens Settings → Backup and restore. */
    public static SyncSettingActivityV2 openSyncPage(Context app, long start) {
        StartChainTest.seedUser(app, "", 0, start, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.settings_backup_restore));
        return Ui.open(settings, SyncSettingActivityV2.class);
    }

    /** Plays the system picker: the page asked for [action], the user picks [file]. */
    private static void answer(Activity page, String action, Uri file) {
        Ui.idle(500);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(action, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
    }
}
