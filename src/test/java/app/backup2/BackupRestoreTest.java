package app.backup2;

import android.content.Context;

import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.core.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Backup files: restoring one keeps all its data, and the automatic backups are never all lost. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** A version 2 backup (zip entries with a time zone) restores its pill plans and their take records. */
    @Test
    public void aVersionTwoBackupBringsItsPillsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        Pill pill = new Pill();
        pill.setName("Iron");
        pill.setStartDate(StartChainTest.today());
        long id = DateUtils.pillDao.insertPill(app, pill);
        PillRecord taken = new PillRecord();
        taken.setPillId(id);
        taken.setTakeState(1);
        taken.setTakeTime(StartChainTest.today());
        assertTrue(DateUtils.pillDao.insertPillRecord(app, taken));
        String path = new BackupUtils().backupManual(app, () -> { }, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getCloudSyncDir(app), true);
        File backup = asVersion2(new File(path));

        assertTrue(DateUtils.pillDao.deletePill(app, id));
        assertEquals(0, new BackupRestorer().restoreFromFile(app, null, DateUtils.periodDao, backup.getPath()));
        assertEquals("the pill plan was not restored", 1, DateUtils.pillDao.getPills(app, false).size());
        assertEquals("Iron", DateUtils.pillDao.getPills(app, false).get(0).getName());
        assertEquals("the take record was not restored", 1, DateUtils.pillDao.getPillRecords(app, false).size());
    }

    /** An automatic backup whose write fails (here its copy of the database can't be made) leaves the earlier one. */
    @Test
    public void aFailedAutoBackupKeepsTheEarlierOne() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        BackupUtils backup = new BackupUtils();
        String first = backup.autoBackup(app, DateUtils.dateHelper, DateUtils.periodDao, false);
        assertTrue(new File(first).exists());

        assertTrue(new File(BackupUtils2.getBackupDbDir(app), "PC.db/in-the-way").mkdirs());
        assertEquals("UNKNOWN", backup.autoBackup(app, DateUtils.dateHelper, DateUtils.periodDao, false));
        assertTrue("no automatic backup is left", new File(first).exists());
    }

    /** A file in the backup folder that can't be read as a backup stays after the next one is read. */
    @Test
    public void anUnreadableAutoBackupIsNotDeletedByTheNextLook() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        String good = new BackupUtils().autoBackup(app, DateUtils.dateHelper, DateUtils.periodDao, false);
        File other = new File(BackupUtils2.getBackupDir(app), "mine.auto.pc");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("not a backup".getBytes());
        }

        assertEquals(0, BackupUtils2.getFileGeneration(app, other.getPath()));
        assertTrue(BackupUtils2.getFileGeneration(app, good) > 0);
        assertTrue("the unreadable file was deleted", other.exists());
    }

    /** The same backup under the header of version 2: flag -1, version 2, user id, then the zip. */
    private static File asVersion2(File v1) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        int uid;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(v1))) {
            assertEquals(-1, in.readInt());
            assertEquals(1, in.readInt());
            uid = in.readInt();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) zip.write(buffer, 0, len);
        }
        File v2 = new File(v1.getParent(), "v2.pc");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(v2))) {
            out.writeInt(-1);
            out.writeInt(2);
            out.writeInt(uid);
            out.write(zip.toByteArray());
        }
        return v2;
    }
}
