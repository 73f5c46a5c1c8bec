/*
 * Builds the app's backup files. Users, periods, pills, notes, pill records and preference
 * settings are each written as encrypted JSON into a per-mode cache directory (auto_backup or
 * backup). When asked, the same data is also mirrored into a cloud.db SQLite file in that
 * directory. writeBackup then zips the directory, wraps the zip behind a three-int header in the
 * target file, and has verifyBackup read it back, unzip it and compare record counts with what was
 * written. autoBackup and backupToDir choose file names and generation numbers, and both lock on
 * the SingletonUtil instance so only one runs at a time. writeBackup answers with the backup's
 * absolute path or one of the codes ENOSPC, EROFS, ENOENT or UNKNOWN, which isSuccessResult tells
 * apart.
 */
package app.backup2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.core.DateUtils;
import app.core.LocalDbHelper;
import app.core.CloudDbHelper;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.db.CompatDbWriter;
import app.db.DatabaseCreator;
import app.db.DatabaseWriter;
import app.db.model.NoteRecord;
import app.db.model.PeriodRecord;
import app.db.model.PillRecord2;
import app.db.model.UserRecord;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;
import app.remoteconfig.CloudNoteSync;
import app.remoteconfig.CloudPeriodSync;
import app.remoteconfig.CloudUserSync;
import app.remoteconfig.ExtraPrefs;
import app.remoteconfig.SettingsUtils;
import app.remoteconfig.UpdateTimes;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import ltd.simpledesign.encryptlib.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every call takes its state from the Context, the DAO and files under the backup
 * directories.
 */
public class BackupUtils {

    /**
     * Reads a finished backup file back and checks it. The header is skipped, the remaining stream
     * is copied into temp.zip in the cache directory and unzipped. Then, for each of .user,
     * .period, .note and .pill, every matching file is decrypted and its JSON array lengths are
     * summed. The result is true only when all four sums equal the counts passed in. A mismatch,
     * or a directory that cannot be listed, sends a report naming every file read.
     */
    private boolean verifyBackup(Context context, String path, int user_count, int period_count, int note_count, int pill_count, boolean auto) {
        ArrayList<String> filePathList = new ArrayList<String>();
        filePathList.add(path);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        FileOutputStream fos = null;
        boolean isFileConsistent = true;
        try {
            // The cache still holds the entries writeBackup just zipped, so it is cleared first;
            // the sums below then come only from what the unzipped backup contains.
            BackupUtils2.clearBackupCache(context, auto ? "auto_backup" : "backup");
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            // Skip the header: flag, type and data version
            ois.readInt();
            ois.readInt();
            ois.readInt();


            String savePath = BackupUtils2.getBackupCacheDir(context, auto ? "auto_backup" : "backup");
            String zipPath = savePath + "/temp.zip";
            File tempZip = new File(zipPath);
            if (!tempZip.exists()) {
                tempZip.createNewFile();
            }
            fos = new FileOutputStream(tempZip);
            byte[] buffer = new byte[8192];
            int len = -1;
            // The stream yields the bytes writeBackup wrote after the header with oos.write, and
            // read returns -1 once they are used up.
            while ((len = ois.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // The streams are closed before unzipping so temp.zip is complete on disk; the finally
            // block closes them again without harm.
            fos.close();
            ois.close();
            fis.close();

            String tempFilePath = "";
            if (auto) {
                tempFilePath = "auto_backup";
            } else {
                tempFilePath = "backup";
            }


            // An unzip failure returns false, which makes writeBackup delete the backup file and
            // return UNKNOWN.
            if (!BackupUtils2.unzipBackupCache(context, tempFilePath)) {
                return false;
            }

            int user_count2 = 0;
            File file = new File(savePath);
            File[] tempList = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".user"))
                        return true;
                    else
                        return false;
                }
            });
            // listFiles gives null when the directory cannot be listed, which fails the check
            // outright. A directory with no .user files gives an empty array and a sum of 0, which
            // passes only if user_count is 0.
            if (tempList != null) {
                for (File f : tempList) {
                    filePathList.add(f.getAbsolutePath());
                    String temp2 = BackupUtils2.readFileText(f);
                    // decryptText has to undo encryptText from writeBackup; text that does not
                    // parse as a JSON array raises JSONException and ends the check in the catch
                    // below.
                    JSONArray jsonArray = new JSONArray(BackupUtils2.decryptText(context, temp2));
                    user_count2 += jsonArray.length();
                }
                if (user_count2 != user_count) {
                    isFileConsistent = false;
                }
            } else {
                user_count2 = 0;
                isFileConsistent = false;
            }


            tempList = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".period"))
                        return true;
                    else
                        return false;
                }
            });
            int period_ount2 = 0;
            if (tempList != null) {
                for (File f : tempList) {
                    filePathList.add(f.getAbsolutePath());
                    String temp2 = BackupUtils2.readFileText(f);
                    JSONArray jsonArray = new JSONArray(BackupUtils2.decryptText(context, temp2));
                    period_ount2 += jsonArray.length();
                }
                if (period_ount2 != period_count) {
                    isFileConsistent = false;
                }
            } else {
                period_ount2 = 0;
                isFileConsistent = false;
            }


            tempList = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".note"))
                        return true;
                    else
                        return false;
                }
            });
            int note_count2 = 0;
            // Sums across all pages: files 1.note and 2.note holding 100 and 37 entries give
            // note_count2 137, which must equal the note count backupNotes returned.
            if (tempList != null) {
                for (File f : tempList) {
                    filePathList.add(f.getAbsolutePath());
                    String temp2 = BackupUtils2.readFileText(f);
                    JSONArray jsonArray = new JSONArray(BackupUtils2.decryptText(context, temp2));
                    note_count2 += jsonArray.length();
                }
                if (note_count2 != note_count) {
                    isFileConsistent = false;
                }
            } else {
                note_count2 = 0;
                isFileConsistent = false;
            }


            tempList = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".pill"))
                        return true;
                    else
                        return false;
                }
            });
            int pill_count2 = 0;
            if (tempList != null) {
                for (File f : tempList) {
                    filePathList.add(f.getAbsolutePath());
                    String temp2 = BackupUtils2.readFileText(f);
                    JSONArray jsonArray = new JSONArray(BackupUtils2.decryptText(context, temp2));
                    pill_count2 += jsonArray.length();
                }
                if (pill_count2 != pill_count) {
                    isFileConsistent = false;
                }
            } else {
                pill_count2 = 0;
                isFileConsistent = false;
            }


            // Only these four kinds are counted; .pill_record, .timezone, .generation and .info
            // entries are not checked.
            if (!isFileConsistent) {
                CrashReportManager.getInstance().sendReport(context, buildCountReport(filePathList, user_count, period_count, note_count,
                        pill_count, user_count2, period_ount2, note_count2, pill_count2), false);
            }
            return isFileConsistent;
        } catch (FileNotFoundException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }

        return isFileConsistent;
    }

    /**
     * Zips the whole per-mode cache directory, cloud.db included, into temp.zip inside that same
     * directory. Returns the zip's path, or an empty string when ZipHelper reports failure;
     * writeBackup turns the empty string into UNKNOWN.
     */
    private String packTempZip(Context context, boolean auto) {
        ZipHelper zipHelper = new ZipHelper();
        String savePath = BackupUtils2.getBackupCacheDir(context, auto ? "auto_backup" : "backup");
        String zipPath = savePath + "/temp.zip";
        if (!zipHelper.zipDirectory(context, savePath, zipPath)) {
            return "";
        }
        return zipPath;
    }

    /**
     * cloud.db sits in the cache directory, so packTempZip carries it into the backup along with
     * the encrypted entries.
     */
    private File getCloudDbFile(Context context, boolean auto) {
        String savePath = BackupUtils2.getBackupCacheDir(context, auto ? "auto_backup" : "backup");
        String filePath = savePath + "/" + "cloud.db";
        return new File(filePath);
    }

    /**
     * Example output: the backup path and each decrypted file path, one per line, then "file
     * count: user 1 period 12 note 137 pill 2" and "db count:user 1 period 12  note 140  pill 2";
     * the double spaces in the last line are literal.
     */
    private String buildCountReport(ArrayList<String> filePathList, int user_count, int period_count, int note_count,
                                    int pill_count, int user_count2, int period_ount2, int note_count2, int pill_count2) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < filePathList.size(); i++) {
            stringBuffer.append(filePathList.get(i)).append("\n");
        }

        stringBuffer.append("file count: user ").append(user_count2).append(" period ").append(period_ount2).append(" note ").
                append(note_count2).append(" pill ").append(pill_count2).append("\n");

        stringBuffer.append("db count:user ").append(user_count).append(" period ").append(period_count).append("  note ").
                append(note_count).append("  pill ").append(pill_count);

        return stringBuffer.toString();
    }

    /**
     * Produces one backup file and returns its absolute path or an error code. The steps run in a
     * fixed order. Settings are stored through the DAO before users are read from the same
     * database path. Users are saved to cloud.db before periods, pills and notes, because their
     * uid remapping uses the map built from the saved users. The zip is built only after every
     * entry is written. auto picks the cache subdirectory, and isSaveCloud turns on the cloud.db
     * mirror.
     */
    private String writeBackup(Context context, File backup_file, PeriodDao dao, int generation, boolean deleteOldPassword, boolean auto, boolean isSaveCloud) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        FileInputStream fis = null;
        try {
            String dbPath = BackupUtils2.getBackupDbDir(context) + "/PC.db";
            // Reads go to a copy of PC.db in the backup db directory. If the copy fails and
            // deleteOldPassword is true, an empty path is passed on to the DAO calls; otherwise
            // the backup stops with UNKNOWN.
            if (!BackupUtils2.copyFile(context.getDatabasePath("PC.db").getAbsolutePath(), dbPath)) {
                if (deleteOldPassword) { // 删除旧密码
                    dbPath = "";
                } else {
                    Log.e("BackupUtils", "save...useOriginalDb");
                    return "UNKNOWN";
                }
            }
            // Cleared before writing so entries left from an earlier run cannot end up in this
            // zip.
            BackupUtils2.clearBackupCache(context, auto ? "auto_backup" : "backup");
            writeSettings(context, dao, dbPath, deleteOldPassword);
            // These metadata entries become 1.timezone, 1.generation and 1.info; the info text is
            // the version name and device model joined by " _ ".
            writeBackupEntry(context, getTimeZoneInfo().getBytes(), 1, ".timezone", auto);
            writeBackupEntry(context, String.valueOf(generation).getBytes(), 1, ".generation", auto);
            writeBackupEntry(context, (AppSettings.getVersionName(context) + " _ " + AppSettings.getDeviceModel(context)).getBytes(), 1, ".info", auto);
            if (isSaveCloud) {
                // The cloud.db tables must exist before saveUsersToDb and the other save methods
                // write rows; failing to create them aborts the backup.
                if (!DatabaseCreator.createTables(context, getCloudDbFile(context, auto))) {
                    return "UNKNOWN";
                }
            }


            //备份user
            ArrayList<UserCompat> userList = dao.getUsers(context, dbPath, deleteOldPassword);
            int user_count = writeUsers(context, userList, auto);
            // Maps local uid to cloudUid, read after saveUsersToDb has filled every cloudUid of
            // -1. It stays empty when isSaveCloud is false, so no uid is remapped.
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            if (isSaveCloud) {
                if (!saveUsersToDb(context, userList, auto)) {
                    return "UNKNOWN";
                }
                for (UserCompat user : userList) {
                    map.put(user.getUid(), user.cloudUid);
                }
            }

            //备份period
            ArrayList<PeriodCompat> periodList = dao.getPeriods(context, null, dbPath, deleteOldPassword);
            // The counts returned by the write methods are the ones verifyBackup later compares
            // against.
            int period_count = writePeriodsEntry(context, periodList, auto);
            if (isSaveCloud) {
                savePeriodsToDb(context, periodList, map, auto);
            }

            //备份pill
            ArrayList<Pill> pillList = DateUtils.PillQuery.getPills(context, deleteOldPassword);
            int pill_count = writePillsEntry(context, pillList, auto);
            if (isSaveCloud) {
                savePillsToDb(context, pillList, map, auto);
            }

            //备份note
            int note_count = backupNotes(context, dao, dbPath, deleteOldPassword, auto, pillList, map, isSaveCloud);

            //备份pillrecord
            backupPillRecords(context, deleteOldPassword, auto, isSaveCloud);

            //删除temp
            File temp_db_file = new File(dbPath);
            if (temp_db_file.exists()) {
                // Once the last DAO read is done, every file in the directory that holds the PC.db
                // copy is deleted.
                BackupUtils2.deleteFilesIn(temp_db_file.getParentFile());
            }

            String tempPath = packTempZip(context, auto);
            if (tempPath.equals("")) {
                return "UNKNOWN";
            } else {

                // Missing parent directories are created; a failure is only logged, and
                // createNewFile then throws an IOException that the catch below maps to an error
                // code.
                if (!backup_file.exists()) {
                    try {
                        File backupFileDir = new File(backup_file.getParent());
                        if (!backupFileDir.exists()) {
                            backupFileDir.mkdirs();
                        }
                        if (!backupFileDir.exists()) {
                            CrashReportManager.getInstance().writeLog(context, "多次创建" + backupFileDir + "失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    backup_file.createNewFile();
                }
                fos = new FileOutputStream(backup_file);
                oos = new ObjectOutputStream(fos);

                // This layout must match verifyBackup, which skips exactly three ints before
                // reading the zip bytes.
                oos.writeInt(-1);// flag
                oos.writeInt(1);// type
                //数据库版本
                oos.writeInt(SettingsUtils.getDataVersion(context));
                File zip_file = new File(tempPath);
                fis = new FileInputStream(zip_file);
                byte[] buffer = new byte[8192];
                int len = -1;
                while ((len = fis.read(buffer)) != -1) {
                    oos.write(buffer, 0, len);
                }
                // Flushed rather than closed so the file on disk holds all buffered data when
                // verifyBackup reopens it; the streams are closed in finally.
                oos.flush();
                fos.flush();


                // A file whose counts do not match is deleted and UNKNOWN returned, so this path
                // never hands back a file that failed verification.
                if (!verifyBackup(context, backup_file.getAbsolutePath(), user_count, period_count, note_count, pill_count, auto)) {
                    // 验证不通过
                    if (backup_file.exists()) {
                        backup_file.delete();
                    }
                    return "UNKNOWN";
                }

            }


            return backup_file.getAbsolutePath();
        } catch (IOException e) {
            // writeBackupEntry rethrows with the original message embedded, so these checks still
            // see the system text. Example: a message containing "ENOSPC (No space left on
            // device)" returns ENOSPC, and "Permission denied" returns EROFS just as a read-only
            // error does.
            String errorMsg = "" + e.getMessage();
            if (backup_file.exists()) {
                backup_file.delete();
            }

            // EROFS and ENOSPC are returned without being recorded; ENOENT and every unmatched
            // message are passed to CrashReporter.
            if (errorMsg.contains("EROFS") || errorMsg.contains("Read-only")
                    || errorMsg.contains("EACCES") || errorMsg.contains("Permission denied")) {
                return "EROFS";
            }
            if (errorMsg.contains("ENOSPC") || errorMsg.contains("No space left")) {
                return "ENOSPC";
            }
            if (errorMsg.contains("ENOENT") || errorMsg.contains("No such file or directory")) {
                CrashReporter.getInstance().recordException2(context, e);
                return "ENOENT";
            } else {
                CrashReporter.getInstance().recordException2(context, e);
            }
            return "UNKNOWN";
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (oos != null) {
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                // Runs on every exit, success or failure, once the streams have closed without an
                // error.
                BackupUtils2.clearBackupCache(context, auto ? "auto_backup" : "backup");
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
    }

    /**
     * Writes notes in pages of 100 so no single query or JSON array holds them all. The page count
     * is total/100 + 1: 250 notes give 3 pages at offsets 0, 100 and 200, and 200 notes also give
     * 3 pages, the last one empty and skipped. Non-empty pages become 1.note, 2.note and so on,
     * numbered without gaps. Returns the number of notes read, which verifyBackup compares with
     * the sum over the .note files.
     */
    private int backupNotes(Context context, PeriodDao dao,
                            String database_name, boolean delete_password,
                            boolean isAutoBackup, ArrayList<Pill> pillList, Map<Integer, Integer> map, boolean isSyncCloud) throws IOException {
        int number = 0;
        int fileNumber = 0;
        long temp = 0;
        int page_num = 100;
        long yu = dao.getNoteCount(context);
        temp = yu / page_num;
        temp++;

        for (int i = 0; i < temp; i++) {
            JSONArray jsonArray = new JSONArray();
            ArrayList<NoteCompat> list = dao.getNotes(context, null, "LIMIT " + page_num
                    + " OFFSET " + page_num * i, database_name, delete_password);
            number = number + list.size();
            // An empty page writes no file and leaves fileNumber unchanged, so file numbers stay
            // consecutive.
            if (list.size() <= 0) {
                continue;
            }

            for (NoteCompat note : list) {
                jsonArray.put(note.toJsonObject());
            }

            // Each page is encrypted on its own, which is why verifyBackup decrypts every .note
            // file separately.
            String data = encryptText(context, jsonArray.toString());
            byte[] records = data.getBytes();
            fileNumber++;
            writeBackupEntry(context, records, fileNumber, ".note", isAutoBackup);


            if (isSyncCloud) {
                // A page is marked synced only when both its cloud.db write and the local cloudUid
                // update succeed.
                if (saveNotesToDb(context, list, isAutoBackup, pillList, map)) {
                    CloudNoteSync.markNotesSynced(context, list);//标记已同步
                }
            }

        }

        // 写入cloud.db
        if (isSyncCloud) {
            writeCloudDb(context, isAutoBackup);
        }

        return number;
    }

    /**
     * Writes all pills as one encrypted JSON array in 1.pill and returns the list size. An empty
     * list still writes an encrypted empty array, so verifyBackup finds a file and counts 0.
     */
    private int writePillsEntry(Context context, ArrayList<Pill> pillList, boolean isAutoBackup) throws IOException {
        JSONArray pillJsonArray = new JSONArray();
        for (Pill pill : pillList) {
            pillJsonArray.put(pill.toJsonObject());
        }
        byte[] pill_records = encryptText(context, pillJsonArray.toString()).getBytes();
        writeBackupEntry(context, pill_records, 1, ".pill", isAutoBackup);
        return pillList.size();
    }

    /**
     * Same single-file scheme as the pills, as 1.period; the returned size feeds verifyBackup's
     * period check.
     */
    private int writePeriodsEntry(Context context, ArrayList<PeriodCompat> periodList, boolean isAutoBackup) throws IOException {
        JSONArray periodJsonArray = new JSONArray();
        for (PeriodCompat period : periodList) {
            periodJsonArray.put(period.toJson());
        }
        byte[] period_records = encryptText(context, periodJsonArray.toString()).getBytes();
        writeBackupEntry(context, period_records, 1, ".period", isAutoBackup);
        return periodList.size();
    }

    /**
     * Same single-file scheme, as 1.user; userList is later mirrored by saveUsersToDb, which may
     * change its cloudUid values.
     */
    private int writeUsers(Context context, ArrayList<UserCompat> userList, boolean isAutoBackup) throws IOException {
        JSONArray userJsonArray = new JSONArray();
        for (UserCompat user : userList) {
            userJsonArray.put(user.toJson());
        }
        byte[] user_records = encryptText(context, userJsonArray.toString()).getBytes();
        writeBackupEntry(context, user_records, 1, ".user", isAutoBackup);
        return userList.size();
    }

    /**
     * Written as one encrypted array in 1.pill_record; verifyBackup does not count this kind.
     */
    private int backupPillRecords(Context context, boolean isDeletePassword, boolean isAutoBackup, boolean isSyncCloud) throws IOException {
        JSONArray jsonArray = new JSONArray();
        ArrayList<PillRecord> records = DateUtils.PillQuery.getPillRecords(context, isDeletePassword);
        for (PillRecord record : records) {
            jsonArray.put(record.toJson());
        }
        String data = encryptText(context, jsonArray.toString());
        byte[] pillRecords = data.getBytes();
        writeBackupEntry(context, pillRecords, 1, ".pill_record", isAutoBackup);

        if (isSyncCloud) {
            savePillRecordsStub(context, records, isAutoBackup);
        }
        return records.size();
    }

    /**
     * Writes one entry to <cache dir>/<number><info>, for example 1.user or 3.note. Any earlier
     * file of that name is replaced, since FileOutputStream truncates it. A failed mkdirs is only
     * logged; the write then fails and is rethrown. The rethrown IOException keeps the original
     * message and adds the entry kind, the path and the file's canWrite and canRead flags;
     * writeBackup's error-code matching depends on that message.
     */
    private void writeBackupEntry(Context context, byte[] records, int number, String info,
                                  boolean isAutoBackup) throws IOException {
        String filePath = BackupUtils2.getBackupCacheDir(context, isAutoBackup ? "auto_backup" : "backup") + "/" + number + info;
        File file = new File(filePath);
        FileOutputStream writerFile = null;
        try {
            File parent = new File(file.getParent());
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!parent.exists()) {
                CrashReportManager.getInstance().writeLog(context, "多次创建" + filePath + "失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writerFile = new FileOutputStream(file);
            writerFile.write(records);
            writerFile.flush();
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
            throw new IOException("BackupUtils save " + info
                    + " IOException:" + e.getMessage() + "\n" + filePath
                    + "\n write:" + file.canWrite() + "   read:" + file.canRead());
        } finally {
            if (writerFile != null) {
                try {
                    // A failed close is only recorded, not thrown, so the entry still counts as
                    // written.
                    writerFile.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
        }
    }

    /**
     * Describes the device's default zone as JSON: the short non-daylight display name, the raw
     * offset and the offset at this moment, both in milliseconds. Example: a zone one hour east of
     * UTC during daylight time gives rawoffset 3600000 and offset 7200000. Returns an empty string
     * if building the JSON fails.
     */
    private String getTimeZoneInfo() {
        String timeZoneInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            TimeZone timeZone = TimeZone.getDefault();
            jsonObject.put("displayName", timeZone.getDisplayName(false, TimeZone.SHORT));
            jsonObject.put("rawoffset", timeZone.getRawOffset());
            jsonObject.put("offset", timeZone.getOffset(System.currentTimeMillis()));
            timeZoneInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeZoneInfo;
    }

    /**
     * Writes the notes returned by CloudNoteSync.getNoteRecords into cloud.db; returns false only
     * when DatabaseWriter.writeNotes reports failure.
     */
    private boolean writeCloudDb(Context context, boolean isAutoBackup) {
        File dbFile = getCloudDbFile(context, isAutoBackup);
        ArrayList<NoteRecord> records = new ArrayList<>();
        records.addAll(CloudNoteSync.getNoteRecords(context));

        if (!DatabaseWriter.writeNotes(context, dbFile, records)) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors one page of notes into cloud.db, then gives each local note row whose cloudUid is -1
     * the cloudUid of its user from map. The cloud.db rows get the remapped uid through fresh
     * NoteRecords; the NoteCompat objects are changed only in the second step. Returns false if
     * either step fails.
     */
    private boolean saveNotesToDb(Context context, ArrayList<NoteCompat> noteList,
                                  boolean isAutoBackup, ArrayList<Pill> pillList, Map<Integer, Integer> map) {

        // 写入cloud_note片段记录
        File dbFile = getCloudDbFile(context, isAutoBackup);
        ArrayList<NoteRecord> records = new ArrayList<>();
        for (NoteCompat note : noteList) {
            NoteRecord record = new NoteRecord(note, pillList);
            //同步新用户uid
            if (note.cloudUid == -1 && map.containsKey(note.getUid())) {
                record.uid = map.get(note.getUid());
            }
            records.add(record);
        }
        if (!DatabaseWriter.writeNotes(context, dbFile, records)) {
            return false;
        }

        // 更新旧数据
        SQLiteOpenHelper mTempDb = null;
        SQLiteDatabase mTempSQLDB = null;
        try {
            mTempDb = new LocalDbHelper(context);
            mTempSQLDB = mTempDb.getWritableDatabase();
            // All updates run in one transaction. If an exception skips the endTransaction below,
            // the finally block ends the transaction without setTransactionSuccessful, so the
            // changes are rolled back.
            mTempSQLDB.beginTransaction();
            for (NoteCompat note : noteList) {
                if (note.cloudUid == -1 && map.containsKey(note.getUid())) {
                    note.cloudUid = map.get(note.getUid());
                    CompatDbWriter.updateNoteTemp(context, mTempSQLDB, note);//更新旧表数据
                }
            }
            mTempSQLDB.setTransactionSuccessful();
            mTempSQLDB.endTransaction();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
            return false;
        } finally {
            if (mTempSQLDB != null) {
                if (mTempSQLDB.inTransaction()) {
                    mTempSQLDB.endTransaction();
                }
                mTempSQLDB.close();
            }
            if (mTempDb != null) {
                mTempDb.close();
            }
        }

        return true;
    }

    /**
     * Builds PeriodRecords from the periods as they are, remapping uid the same way as notes. It
     * then updates the local rows' cloudUid, and only after that writes the records plus
     * CloudPeriodSync's records to cloud.db, returning that write's result.
     */
    private boolean savePeriodsToDb(Context context, ArrayList<PeriodCompat> periodList,
                                    Map<Integer, Integer> map, boolean isAutoBackup) {
        // 写入cloud_period片段记录
        File dbFile = getCloudDbFile(context, isAutoBackup);
        ArrayList<PeriodRecord> records = new ArrayList<>();
        for (PeriodCompat period : periodList) {
            PeriodRecord record = new PeriodRecord(period);
            //同步新用户uid
            if (period.cloudUid == -1 && map.containsKey(period.getUid())) {
                // Before remapping, the whole map is logged as key:value# pairs followed by the
                // period's uid; map {3:3, 7:7} and uid 3 give "3:3#7:7#3".
                String mapInfo = "";
                for (Integer key : map.keySet()) {
                    mapInfo = mapInfo + key + ":" + String.valueOf(map.get(key)) + "#";
                }
                CrashReporter.getInstance().log2(context, mapInfo + period.getUid());
                record.uid = map.get(period.getUid());
            }
            records.add(record);
        }

        // 更新旧数据
        SQLiteOpenHelper mTempDb = null;
        SQLiteDatabase mTempSQLDB = null;
        try {
            mTempDb = new LocalDbHelper(context);
            mTempSQLDB = mTempDb.getWritableDatabase();
            mTempSQLDB.beginTransaction();
            for (PeriodCompat period : periodList) {
                if (period.cloudUid == -1 && map.containsKey(period.getUid())) {
                    period.cloudUid = map.get(period.getUid());
                    CompatDbWriter.updatePeriodTemp(context, mTempSQLDB, period);//更新旧表数据
                }
            }
            mTempSQLDB.setTransactionSuccessful();
            mTempSQLDB.endTransaction();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            if (mTempSQLDB != null) {
                if (mTempSQLDB.inTransaction()) {
                    mTempSQLDB.endTransaction();
                }
                mTempSQLDB.close();
            }
            if (mTempDb != null) {
                mTempDb.close();
            }
        }

        // The records are written even when updating the old data failed
        records.addAll(CloudPeriodSync.getPeriodRecords(context, periodList));
        return DatabaseWriter.writePeriods(context, dbFile, records);
    }

    /**
     * Mirrors pills into cloud.db and then fills in both cloud links on the local rows: cloudUid
     * from map and, when cloudPid is -1, the pill's own id cast to int. The local update goes
     * through CloudDbHelper rather than LocalDbHelper, inside one transaction that rolls back on
     * an exception.
     */
    private boolean savePillsToDb(Context context, ArrayList<Pill> pillList,
                                  Map<Integer, Integer> map, boolean isAutoBackup) {
        // 写入cloud_pill片段记录
        File dbFile = getCloudDbFile(context, isAutoBackup);
        ArrayList<PillRecord2> records = new ArrayList<>();
        for (Pill pill : pillList) {
            PillRecord2 record = new PillRecord2(pill);
            //同步新用户uid
            if (pill.cloudUid == -1 && map.containsKey(pill.getUid())) {
                record.uid = map.get(pill.getUid());
            }

            if (pill.cloudPid == -1) {
                record.pid = (int) pill.getId();
            }
            records.add(record);
        }
        if (!DatabaseWriter.writePills(context, dbFile, records)) {
            return false;
        }

        // 更新旧数据
        CloudDbHelper mCloudDb = null;
        SQLiteDatabase mCloudSQLDB = null;
        try {
            mCloudDb = new CloudDbHelper(context);
            mCloudSQLDB = mCloudDb.getWritableDatabase();
            mCloudSQLDB.beginTransaction();
            for (Pill pill : pillList) {
                // Tracks whether either field changed, so pills that are already fully linked are
                // not rewritten.
                boolean needUpdateTemp = false;
                if (pill.cloudUid == -1 && map.containsKey(pill.getUid())) {
                    pill.cloudUid = map.get(pill.getUid());
                    needUpdateTemp = true;
                }

                if (pill.cloudPid == -1) {
                    pill.cloudPid = (int) pill.getId();
                    needUpdateTemp = true;
                }

                if (needUpdateTemp) {
                    CompatDbWriter.updatePillTempAlt(context, mCloudSQLDB, pill);// 更新旧表数据
                }
            }
            mCloudSQLDB.setTransactionSuccessful();
            mCloudSQLDB.endTransaction();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
            return false;
        } finally {
            if (mCloudSQLDB != null) {
                if (mCloudSQLDB.inTransaction()) {
                    mCloudSQLDB.endTransaction();
                }
                mCloudSQLDB.close();
            }
            if (mCloudDb != null) {
                mCloudDb.close();
            }
        }

        return true;
    }

    /**
     * Writes the local users plus CloudUserSync's user records to cloud.db. It then gives every
     * local user whose cloudUid is -1 its own local uid as cloudUid: a user with uid 3 and
     * cloudUid -1 gets record uid 3 and cloudUid 3, so writeBackup's map holds 3 to 3. Returns
     * false on either failure, which makes writeBackup return UNKNOWN.
     */
    private boolean saveUsersToDb(Context context, ArrayList<UserCompat> userList, boolean isAutoBackup) {

        // 写入cloud_user片段记录
        File dbFile = getCloudDbFile(context, isAutoBackup);
        ArrayList<UserRecord> records = new ArrayList<>();
        for (UserCompat user : userList) {
            UserRecord record = new UserRecord(context, user);
            if (user.cloudUid == -1) {
                record.uid = user.getUid();
            }
            records.add(record);
        }
        records.addAll(CloudUserSync.getUserRecords(context));

        if (!DatabaseWriter.writeUsers(context, dbFile, records)) {
            return false;
        }

        // 更新旧数据
        SQLiteOpenHelper mTempDb = null;
        SQLiteDatabase mTempSQLDB = null;
        try {
            mTempDb = new LocalDbHelper(context);
            mTempSQLDB = mTempDb.getWritableDatabase();
            mTempSQLDB.beginTransaction();
            for (UserCompat user : userList) {
                if (user.cloudUid == -1) {
                    user.cloudUid = user.getUid();
                    CompatDbWriter.updateUserTemp(context, mTempSQLDB, user);
                }
            }
            mTempSQLDB.setTransactionSuccessful();
            mTempSQLDB.endTransaction();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
            return false;
        } finally {
            if (mTempSQLDB != null) {
                if (mTempSQLDB.inTransaction()) {
                    mTempSQLDB.endTransaction();
                }
                mTempSQLDB.close();
            }
            if (mTempDb != null) {
                mTempDb.close();
            }
        }

        return true;
    }

    // Pill records are not written to the cloud database
    private boolean savePillRecordsStub(Context context, ArrayList<PillRecord> records, boolean isAutoBackup) {

        return true;
    }


    /**
     * Writes a new .auto.pc backup into the backup directory and, on success, deletes every other
     * .auto.pc file there. The generation is the higher of the stored value and the largest found
     * among existing .auto.pc files, plus one: stored 3 with files at generations 5 and 4 gives 6
     * and a name ending in -6.auto.pc. Returns the path or an error code from writeBackup, or null
     * if an exception escapes.
     */
    public String autoBackup(Context context, PeriodCalculator calculator, PeriodDao dao, boolean isDeletePassword) {
        // Same lock as backupToDir, so an automatic and a manual backup cannot overlap in this
        // process while both read and update the stored generation.
        synchronized (SingletonUtil.getInstance()) {
            try {
                int backup_generation = AppSettings.getBackupGeneration(context);
                // get max generation file
                File backup_dir = new File(BackupUtils2.getBackupDir(context));
                int max_generation = 0;
                String backup_file_path = null;
                long time = 0;
                if (backup_dir.exists()) {

                    final File[] files = backup_dir.listFiles();

                    if (files != null) {
                        for (File file : files) {
                            if (file.getName().contains(".auto.pc")) {
                                int generation = BackupUtils2.getFileGeneration(context, file.getAbsolutePath());
                                // Only files with a generation above 0 can be picked, since
                                // max_generation starts at 0; ties on the highest generation keep
                                // the most recently modified file.
                                if (generation > max_generation) {
                                    max_generation = generation;
                                    time = file.lastModified();
                                    backup_file_path = file.getAbsolutePath();
                                } else {
                                    if (generation == max_generation) {
                                        if (file.lastModified() > time) { // get newest file path
                                            time = file.lastModified();
                                            backup_file_path = file.getAbsolutePath();
                                        }
                                    }
                                }

                            }
                        }
                    }

                }

                // The stored generation is raised only when the files show a higher one, and
                // BackupUtils2.updateGeneration is called in that case.
                if (backup_file_path != null) {
                    if (backup_generation < max_generation) {
                        BackupUtils2.updateGeneration(context);
                        backup_generation = max_generation;
                    }
                }


                backup_generation++;
                String filename = context.getString(R.string.app_name) + "-"
                        + calculator.formatFileStamp(System.currentTimeMillis())
                        + "-" + backup_generation;
                File backup_file = new File(BackupUtils2.getBackupDir(context) + "/" + filename
                        + ".auto.pc");
                // true, true selects the auto_backup cache directory and the cloud.db mirror;
                // isDeletePassword is passed on as deleteOldPassword.
                String database_name = writeBackup(context, backup_file, dao,
                        backup_generation, isDeletePassword, true, true);

                // The generation is stored only after success, so a failed run leaves it unchanged
                // and the next attempt reuses the same number.
                if (isSuccessResult(database_name)) { // success
                    updateBackupGeneration(context, calculator,
                            backup_generation);

                    // Only once the new one is written, every other .auto.pc file in the folder
                    // is removed; a failed run keeps the earlier ones.
                    if (backup_dir.exists()) {
                        final File[] auto_files = backup_dir.listFiles();
                        if (auto_files != null) {
                            for (File file : auto_files) {
                                if (file.getName().contains(".auto.pc") && !file.equals(backup_file)) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                return database_name;
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(context, e);
                return null;
            }
        }
    }

    /**
     * Stores the generation just used, plus a text line joining the version name and the formatted
     * current time.
     */
    private void updateBackupGeneration(Context context,
                                        PeriodCalculator calculator, int backup_generation) {
        //记录上次备份信息
        AppSettings.setLastGenerationInfo(context, "lastGeneration"
                + ":" + "VersionCode" + "_" + AppSettings.getVersionName(context) + "_"
                + "Time" + "_" + calculator.formatDateTime(System.currentTimeMillis()));
        AppSettings.setBackupGeneration(context, backup_generation);
    }

    /**
     * Every backup entry passes through here; verifyBackup depends on BackupUtils2.decryptText
     * reversing it with the same Context.
     */
    public String encryptText(Context context, String text) {
        EncryptUtils encryptUtils = new EncryptUtils();
        return encryptUtils.encrypt(context, text);
    }

    /**
     * 设置信息不是一个表，我们把它拆分成多个JsonArray
     */
    public void writeSettings(Context context, PeriodDao dao, String database_name, boolean delete_password) {
        // Groups every preference into JSON arrays by value type: "1" Integer, "2" String, "3"
        // Boolean, "4" Long, "5" Float. Each element holds key and value, plus update_time and
        // compare_type only when those are non-zero. Null values and values of any other type are
        // left out. The JSON goes to dao.updateUserSetting for the database at database_name,
        // which writeBackup calls before it reads users from that path.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray1 = new JSONArray();
        JSONArray jsonArray2 = new JSONArray();
        JSONArray jsonArray3 = new JSONArray();
        JSONArray jsonArray4 = new JSONArray();
        JSONArray jsonArray5 = new JSONArray();
        JSONArray jsonArray6 = new JSONArray();
        try {
            jsonObject.put("1", jsonArray1);
            jsonObject.put("2", jsonArray2);
            jsonObject.put("3", jsonArray3);
            jsonObject.put("4", jsonArray4);
            jsonObject.put("5", jsonArray5);
            jsonObject.put("6", jsonArray6);
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        int data_version = SettingsUtils.getDataVersion(context);

        Map<String, ?> map = DateUtils.getPreferences(context).getAll();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                Serializable value = (Serializable) map.get(key);
                if (value == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("key", key);
                object.put("value", value);
                // The update time is looked up for this key under the current data version.
                long update_time = UpdateTimes.getUpdateTime(context, key, data_version);
                if (update_time != 0) {
                    object.put("update_time", update_time);
                }
                int id = ExtraPrefs.getCompareType(context, key);
                if (id != 0) {
                    object.put("compare_type", id);
                }


                if (value instanceof Integer) {
                    jsonObject.getJSONArray("1").put(object);
                } else if (map.get(key) instanceof String) {
                    jsonObject.getJSONArray("2").put(object);
                } else if (map.get(key) instanceof Boolean) {
                    jsonObject.getJSONArray("3").put(object);
                } else if (map.get(key) instanceof Long) {
                    jsonObject.getJSONArray("4").put(object);
                } else if (map.get(key) instanceof Float) {
                    jsonObject.getJSONArray("5").put(object);
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
        dao.updateUserSetting(context, jsonObject.toString() + "", database_name, delete_password);
    }

    /** The old backup screen's name for backupManual. */
    public String export(Context context, Runnable updateRunnable, PeriodCalculator calculator, PeriodDao dao, String backup_path, boolean isUpdateInfo) {
        return backupManual(context, updateRunnable, calculator, dao, backup_path, isUpdateInfo);
    }

    /**
     * Always passes delete_password true, so a failed PC.db copy falls back to an empty database
     * path instead of aborting.
     */
    public String backupManual(Context context, Runnable updateRunnable, PeriodCalculator calculator, PeriodDao dao, String backup_path, boolean isUpdateInfo) {
        return backupToDir(context, updateRunnable, calculator, dao, backup_path, true, isUpdateInfo);
    }

    /**
     * Writes a .pc backup into backup_path without overwriting anything. The generation rises only
     * when isUpdateInfo is true. In that case, on success, the new generation is stored and a copy
     * of the result is placed in the backup directory under an .auto.pc name. Without
     * isUpdateInfo, both the stored generation and the copy are left alone.
     */
    public String backupToDir(Context context, Runnable updateRunnable, PeriodCalculator calculator, PeriodDao dao, String backup_path, boolean delete_password, boolean isUpdateInfo) {
        synchronized (SingletonUtil.getInstance()) {
            int backup_generation = AppSettings.getBackupGeneration(context);
            if (isUpdateInfo) {
                backup_generation++;
            }
            String filename = context.getString(R.string.app_name) + "-"
                    + calculator.formatFileStamp(System.currentTimeMillis())
                    + "-" + backup_generation;
            File backup_file = new File(backup_path + "/" + filename
                    + ".pc");
            int i = 1;
            // Picks the first free name: if name.pc exists it tries name(1).pc, then name(2).pc
            // and so on.
            while (backup_file.exists()) {
                backup_file = new File(backup_path + "/" + filename + "(" + i
                        + ")" + ".pc");
                i++;
            }
            // false selects the manual backup cache directory and true turns on the cloud.db
            // mirror.
            String database_name = writeBackup(context, backup_file, dao,
                    backup_generation, delete_password, false, true);
            try {
                if (isUpdateInfo && isSuccessResult(database_name)) { // success
                    updateBackupGeneration(context, calculator, backup_generation);

                    File new_backup = null;

                    String savePath = BackupUtils2.getBackupDir(context);

                    new_backup = new File(savePath + "/" + filename + ".auto.pc");
                    // The same collision naming is applied to the .auto.pc copy: name.auto.pc,
                    // then name(1).auto.pc and onward.
                    int n = 1;
                    while (new_backup.exists()) {
                        new_backup = new File(savePath + "/" + filename + "(" + n
                                + ")" + ".auto.pc");
                        n++;
                    }

                    // The copy carries an .auto.pc name, the pattern autoBackup scans for
                    // generations and later prunes.
                    BackupUtils2.copyFile(database_name, new_backup.getAbsolutePath());
                }
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
            return database_name;
        }
    }

    /**
     * Whether the result of a backup is a file path rather than an error code.
     */
    public boolean isSuccessResult(String database_name) {
        // Any string other than these four codes counts as a path. The argument must not be null,
        // so autoBackup's null result has to be checked before calling this.
        if (database_name.equals("ENOSPC")
                || database_name.equals("EROFS")
                || database_name.equals("UNKNOWN")
                || database_name.equals("ENOENT")
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies PC_PILL.db into the backup db directory and returns the copy's path when it has the
     * pill table, otherwise an empty string. Any Throwable, errors included, also yields an empty
     * string.
     */
    public static String getPillDbPath(Context context) {
        String databasePath = "";
        try {
            String saveDir = BackupUtils2.getBackupDbDir(context);
            String backupPath = saveDir + "/PC_PILL.db";
            boolean isPill = BackupUtils2.copyFile(context.getDatabasePath("PC_PILL.db").getAbsolutePath(), backupPath);
            // the copy is only checked once it was made
            if (isPill && BackupUtils2.hasPillTable(backupPath)) { // success
                databasePath = backupPath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return databasePath;
    }

}
