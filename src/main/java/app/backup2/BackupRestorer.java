/*
 * Restores the app's data from a backup stream and picks the newest automatic backup file on disk.
 * restoreFromUri and restoreFromFile open an input stream and hand it to restoreFromStream.
 * restoreFromStream reads a header and branches. The zipped formats (versions 1 and 2) are
 * unpacked into the "restore" cache directory and written through restoreAllTables or
 * restoreCoreTables. Older serialized lists go to PeriodDao.restoreLegacyData. On success it
 * reapplies the user's stored preferences, settings kept from before the restore, pill reminders
 * and caches. The parse* methods turn JSON arrays into model objects and skip any element that
 * fails to parse.
 */
package app.backup2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.log.CrashReporter;
import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;
import app.data.AppRefreshHelper;
import app.remoteconfig.AppSettings;
import app.remoteconfig.ExtraPrefs;
import app.remoteconfig.PcPreferences;
import app.remoteconfig.SettingsUtils;
import app.remoteconfig.UpdateTimes;
import app.core.DateUtils;
import app.core.LocalDbHelper;
import app.core.CloudDbHelper;
import app.core.PeriodDao;

import com.dralavia.periodcalendar.model.Note;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model.User;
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
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  统一处理备份数据的恢复流程
 */
public class BackupRestorer {

    /**
     * Holds one backup file found on disk, so that the generation and the modification time can be
     * compared across folders.
     */
    class BackupCandidate {

        /**
         * Absolute path of the backup file; getLatestBackupPath returns it to the caller.
         */
        private String path;

        /**
         * Generation read from the file by BackupUtils2.getFileGeneration; it is compared before
         * lastModified when choosing the newest backup.
         */
        private int version;

        /**
         * File.lastModified() in milliseconds; it only breaks ties between equal generations.
         */
        private long lastModified;

        public BackupCandidate(String path, int version, long lastModified) {
            this.path = path;
            this.version = version;
            this.lastModified = lastModified;
        }

        public long getLastModified() {
            return lastModified;
        }

        public int getVersion() {
            return version;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * @return 最新的自动备份数据文件路径, Android 11 及以上返回 null; 无备份文件返回 null
     */
    public String getLatestBackupPath(Context c) {
        // On Android 11 (API 30, R) and above this lookup is skipped entirely and returns null,
        // whatever files exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return null;
        }

        // Three candidate folders are searched: the external backup dir, the auto-backup folder
        // and the path returned by readBackupIndex. Any of them may not exist, and
        // findLatestAutoBackup then returns null for it.
        String dir0 = BackupUtils2.getExternalBackupDir(c);
        String dir1 = BackupUtils2.getAutoBackupFolder(c);
        String dir2 = BackupUtils2.readBackupIndex(c);

        ArrayList<String> dirs = new ArrayList();
        dirs.add(dir0);
        dirs.add(dir1);
        dirs.add(dir2);

        // Keeps the best candidate across all folders: a higher generation wins, and equal
        // generations fall back to the newer timestamp. For example, (gen 3, t=100) beats (gen 2,
        // t=500), and (gen 3, t=200) beats (gen 3, t=100).
        BackupCandidate max = null;
        for (int i = 0; i < dirs.size(); i++) {
            BackupCandidate bc = findLatestAutoBackup(c, dirs.get(i));
            if (bc != null &&
                    (max == null
                            || bc.getVersion() > max.getVersion()
                            || (bc.getVersion() == max.getVersion()
                            && bc.getLastModified() > max.getLastModified()))) {
                max = bc;
            }
        }

        // Null when no folder held a file whose name contains "auto.pc".
        if (max != null) {
            return max.getPath();
        } else {
            return null;
        }
    }

    /**
     * Scans one folder without recursing. It returns the file whose name contains "auto.pc" with
     * the highest generation, newest first on ties, or null when the folder is missing, unreadable
     * or has no match.
     */
    private BackupCandidate findLatestAutoBackup(Context c, String autoBackupFolder) {
        File dir = new File(autoBackupFolder);
        if (!dir.exists()) {
            return null;
        }

        BackupCandidate candidate = null;
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // yields null too.
        if (files != null) {
            for (File f : files) {
                // 解析是否是自动备份数据文件
                String split = "auto.pc";
                // Matching uses contains, not endsWith, so a name such as "x.auto.pc.bak" also
                // counts.
                if (f.getName().contains(split)) {
                    int vp = BackupUtils2.getFileGeneration(c, f.getAbsolutePath());
                    if (candidate == null) {
                        candidate = new BackupCandidate(f.getAbsolutePath(), vp, f.lastModified());
                    } else {
                        // Same ordering as getLatestBackupPath, so the per-folder winner and the
                        // cross-folder winner use one rule.
                        if (vp > candidate.getVersion()
                                || (vp == candidate.getVersion()
                                && f.lastModified() > candidate.getLastModified())) {
                            candidate = new BackupCandidate(f.getAbsolutePath(), vp, f.lastModified());
                        }
                    }
                }
            }
        }
        return candidate;
    }

    /**
     *  根据Uri恢复数据
     * @param c
     * @param handler
     * @param periodDao
     * @param uri
     * @param bEraseSyncId
     * @return
     */
    public int restoreFromUri(Context c,Runnable handler, PeriodDao periodDao,Uri uri, boolean bEraseSyncId) {
        //根据uri返回InputStream
        InputStream input = null;
        // A missing Uri target returns -1 at once. An opened stream is passed on, and
        // restoreFromStream's finally block closes it.
        ContentResolver resolver = c.getContentResolver();
        try {
            input = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return restoreFromStream(c, handler, periodDao, input, bEraseSyncId);
    }

    /**
     * Restores from a file path. It first copies the current PC.db aside so that a failed restore
     * can be rolled back. A null name returns -1. The return codes are those of restoreFromStream,
     * plus -1 when the file cannot be opened.
     */
    public int restoreFromFile(Context c,Runnable handler,PeriodDao periodDao,
                               String fileName) {
        //传进来的是备份文件的全路径
        if(fileName==null)
            return -1;
        FileInputStream inStream = null;
        try {
            // The copy of the live database goes into the backup db dir. Its success flag is
            // reused both as bEraseSyncId and as the condition for rolling back later.
            String backPath = BackupUtils2.getBackupDbDir(c);
            //备份文件
            String backupDBPath=backPath+"/PC.db";
            //私有路径下数据文件
            File dbPath=c.getDatabasePath("PC.db");
            //恢复前先备份当前数据库
            boolean bEraseSyncId = BackupUtils2.copyFile(dbPath.getAbsolutePath(), backupDBPath);

            //药片数据库路径
            String pillDBPath = BackupUtils.getPillDbPath(c);

            //读取输入流
            inStream = new FileInputStream(fileName);
            // Any non-zero state counts as failure below, including 1 (unsupported version) and 2
            // to 5 (I/O failure classes).
            int state = restoreFromStream(c,handler,periodDao,inStream,bEraseSyncId);

            //恢复失败则还原数据库文件
            File dbFile=new File(backupDBPath);
            // The database is rolled back only when the earlier copy succeeded, because otherwise
            // backupDBPath may hold nothing valid to restore from.
            if(bEraseSyncId&&state!=0){
                BackupUtils2.copyFile(dbFile.getAbsolutePath(),dbPath.getAbsolutePath());
            }

            //恢复失败则还原药片数据库
            if(state!=0&&!pillDBPath.equals("")){
                // On failure, the file at BackupUtils.getPillDbPath is copied over PC_PILL.db.
                // This is skipped when that path is empty.
                String copyPath = c.getDatabasePath("PC_PILL.db").getAbsolutePath();
                BackupUtils2.copyFile(pillDBPath,copyPath);
            }

            //删除数据库的临时备份
            if(dbFile.exists()){
                // Deletes every file in the folder that holds the temporary PC.db copy, on both
                // success and failure, once any rollback copy has finished.
                BackupUtils2.deleteFilesIn(dbFile.getParentFile());
            }
            return state;
        } catch (FileNotFoundException e) {
            CrashReporter.getInstance().logException(c, e);
            return -1;
        } finally{
            // The finally block closes the stream even after restoreFromStream has already closed
            // it; a second close of a FileInputStream is harmless, and an IOException is only
            // logged.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().logException(c, e);
                }
            }
        }
    }


    /**
     *  根据无名文件流恢复数据
     *
     * @param c                上下文
     * @param handler          消息处理器
     * @param stream           输入流
     * @param bEraseSyncId     为 true 时按同步状态决定是否保留本地数据
     * @return 0 - 成功, -1 - 失败, 1 - 不支持的备份版本, 2 - 数据流损坏,
     *         3 - 只读或无权限, 4 - 空间不足, 5 - 文件不存在
     */
    public int restoreFromStream(Context c, Runnable handler, PeriodDao periodDao, InputStream stream, boolean bEraseSyncId) {
        //还原前要将用户设置的语言保存起来
        synchronized (SingletonUtil.getInstance()) {
            // Language index, unlocked pet ids and default index are read before anything is
            // restored. restorePreferences later clears the preference files, so these values are
            // written back afterwards. The synchronized block on the SingletonUtil instance makes
            // concurrent calls run one after another.
            int languageIndex = AppSettings.getLanguageIndex(c);
            String oldPets = DateUtils.getPcPreferences(c).getString("unlock_pets_ids", "");
            int defaultValue = AppSettings.getDefaultIndex(c);
            try {
                boolean success;
                int generation = 0;
                // The ObjectInputStream constructor reads the serialization stream header at once.
                // A stream without it throws StreamCorruptedException, which maps to return code
                // 2. The resolveClass override only limits which objects the legacy branch may
                // deserialize; the zip branches read only ints and raw bytes.
                ObjectInputStream objectInputStream = new ObjectInputStream(stream) {
                    // an old backup file holds lists of periods, users and notes: no other class is built
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!name.equals(ArrayList.class.getName()) && !name.equals(Period.class.getName())
                                && !name.equals(User.class.getName()) && !name.equals(Note.class.getName())) {
                            throw new InvalidClassException(name, "not in a backup file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // The first int chooses the format. -1 marks the zipped format, followed by a
                // version int and then the user id. Any other value is itself the user id of a
                // legacy stream of three serialized lists.
                int index = objectInputStream.readInt();
                if (index == -1) {
                    //第一次读取为-1时为压缩包格式，读取版本号
                    int version = objectInputStream.readInt();
                    // Versions above 2 return 1 without touching any data. The finally block still
                    // clears the restore cache and closes the stream.
                    if (version > 2) {
                        objectInputStream.close();
                        stream.close();
                        return 1;
                    }
                    //读取用户id
                    index = objectInputStream.readInt();
                    if (version == 1) {
                        // The cache is cleared first, so files left from an earlier restore cannot
                        // be mixed into this one. Everything after the three header ints is then
                        // copied byte for byte into temp.zip.
                        BackupUtils2.clearBackupCache(c, "restore");
                        String oldCacheDir = BackupUtils2.getBackupCacheDir(c, "restore");
                        String zippath = oldCacheDir + "/temp.zip";
                        File zipFile = new File(zippath);
                        //若不存在则创建
                        if (!zipFile.exists()) {
                            zipFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(zipFile);
                        try {
                            //处理其余数据块
                            byte[] buffer = new byte[8192];
                            int count = 0;
                            // After the readInt calls, read(buffer) returns the rest of the
                            // stream's data in chunks of up to 8192 bytes until -1 marks its end.
                            while ((count = objectInputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, count);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        objectInputStream.close();
                        stream.close();

                        //解压压缩
                        if (BackupUtils2.unzipBackupCache(c, "restore")) {
                            // The unzipped entries lie flat in the cache directory and are grouped
                            // by file extension only.
                            File f = new File(oldCacheDir);
                            // Each filter selects one extension. A type with no matching files
                            // gives an empty array, which the restore methods simply skip.
                            FilenameFilter userFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".user")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter periodFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".period")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter noteFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".note")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter pillFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".pill")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter pillRecordFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    // Both spellings of the pill record extension are accepted, so
                                    // either naming found in an archive is restored.
                                    if (name.endsWith(".pill_record") || name.endsWith(".pillRecord")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter versionFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".generation")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter timeZoneFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".timezone")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            FilenameFilter fileInfoFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (name.endsWith(".info")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            };

                            // listFiles can return null if the cache directory cannot be listed.
                            // restoreAllTables checks each array for null, but versionArray.length
                            // below does not, and a null there would end in the generic catch with
                            // -1.
                            File[] userArray = f.listFiles(userFilter);
                            File[] periodArray = f.listFiles(periodFilter);
                            File[] noteArray = f.listFiles(noteFilter);
                            File[] pillArray = f.listFiles(pillFilter);
                            File[] pillRecordArray = f.listFiles(pillRecordFilter);
                            File[] versionArray = f.listFiles(versionFilter);
                            File[] timeZoneArray = f.listFiles(timeZoneFilter);
                            File[] fileInfoArray=f.listFiles(fileInfoFilter);

                            // 输出备份文件信息
                            if (fileInfoArray != null && fileInfoArray.length > 0) {
                                // The .info text is only written to the log and does not change
                                // how data is restored.
                                for (int i = 0; i < fileInfoArray.length; i++) {
                                    String info = BackupUtils2.readFileText(fileInfoArray[i]);
                                    if (info != null) {
                                        Log.e("backupFileInfo", info);
                                    }
                                }
                            }

                            // 输出时区信息
                            if (timeZoneArray != null && timeZoneArray.length > 0) {
                                // In version 1 the timezone file is only logged; dates are
                                // restored without any offset.
                                for (File file : timeZoneArray) {
                                    String timezoneJson = BackupUtils2.readFileText(file);
                                    if (timezoneJson != null) {
                                        Log.e("backupFileTimezone", timezoneJson);
                                    }
                                }
                            }

                            // 向不同数据库中存储
                            success = restoreAllTables(c, periodArray, userArray, noteArray,
                                    pillArray, pillRecordArray, bEraseSyncId);
                            // The generation is read only when the tables were written
                            // successfully. For example, a .generation file containing "5" makes
                            // generation 5, which later becomes the default index.
                            if (success) {
                                //读取备份中的版本号
                                if (versionArray.length > 0) {
                                    for (int i = 0; i < versionArray.length; i++) {
                                        String str = BackupUtils2.readFileText(versionArray[i]);
                                        if (str != null && !str.equals("")) {
                                            // With several .generation files, the last non-empty
                                            // one in listing order wins. Text that is not an
                                            // integer throws NumberFormatException, which the
                                            // generic catch turns into -1.
                                            generation = Integer.parseInt(str);
                                        }
                                    }
                                } else {
                                    //自动备份保存最新版本号
                                    BackupUtils2.importLatestAutoBackup(c);
                                }
                            }
                        } else {
                            // A failed unzip returns -1 right away; the finally block still clears
                            // the restore cache.
                            return -1;
                        }
                    } else if (version == 2) {
                        // Version 2 unpacks the archive the same way as version 1. It also reads
                        // the backup's timezone to shift stored dates, and it writes through
                        // restoreCoreTables with the offset-aware parsers.
                        BackupUtils2.clearBackupCache(c, "restore");
                        String oldCacheDir = BackupUtils2.getBackupCacheDir(c, "restore");
                        String zippath = oldCacheDir + "/temp.zip";
                        File zipFile = new File(zippath);
                        //若不存在则创建
                        if (!zipFile.exists()) {
                            zipFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(zipFile);
                        try {
                            //处理其余数据块
                            byte[] buffer = new byte[8192];
                            int count = 0;
                            while ((count = objectInputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, count);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        objectInputStream.close();
                        stream.close();
                        //解压压缩
                        if (BackupUtils2.unzipBackupCache(c, "restore")) {
                            File f = new File(oldCacheDir);
                            FilenameFilter userFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".user");
                                }
                            };

                            FilenameFilter periodFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".period");
                                }
                            };

                            FilenameFilter noteFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".note");
                                }
                            };

                            FilenameFilter pillFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".pill");
                                }
                            };

                            FilenameFilter pillOtherFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return filename.endsWith(".pill_other");
                                }
                            };

                            FilenameFilter versionFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".generation");
                                }
                            };

                            FilenameFilter pillRecordFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".pill_record") || name.endsWith(".pillRecord");
                                }
                            };

                            FilenameFilter timeZoneFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".timezone");
                                }
                            };

                            FilenameFilter fileInfoFilter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".info");
                                }
                            };

                            File[] userArray = f.listFiles(userFilter);
                            File[] periodArray = f.listFiles(periodFilter);
                            File[] noteArray = f.listFiles(noteFilter);
                            File[] pillArray = f.listFiles(pillFilter);
                            File[] pillOtherArray = f.listFiles(pillOtherFilter);
                            File[] versionArray = f.listFiles(versionFilter);
                            File[] pillRecordArray = f.listFiles(pillRecordFilter);
                            File[] timeZoneArray = f.listFiles(timeZoneFilter);
                            File[] fileInfoArray=f.listFiles(fileInfoFilter);

                            // 输出备份文件信息
                            if (fileInfoArray != null && fileInfoArray.length > 0) {
                                for (int i = 0; i < fileInfoArray.length; i++) {
                                    String info = BackupUtils2.readFileText(fileInfoArray[i]);
                                    if (info != null) {
                                        Log.e("backupFileInfo", info);
                                    }
                                }
                            }

                            // 判断时区
                            long backupOffset = -1;
                            // backupOffset stays -1 when there is no timezone file, when no file
                            // holds "rawoffset" or when the last JSON read fails to parse. -1 is
                            // the sentinel for "unknown".
                            if (timeZoneArray != null && timeZoneArray.length > 0) {
                                for (File file : timeZoneArray) {
                                    String timezoneJson = BackupUtils2.readFileText(file);
                                    if (timezoneJson != null) {
                                        Log.e("backupFileTimezone", timezoneJson);
                                        try {
                                            JSONObject timezoneObject = new JSONObject(timezoneJson);
                                            if (timezoneObject.has("rawoffset")) {
                                                // rawoffset is taken as milliseconds, the same unit
                                                // as TimeZone.getRawOffset, so the two can be
                                                // subtracted directly.
                                                backupOffset = timezoneObject.optLong("rawoffset");
                                            }
                                        } catch (JSONException exception) {
                                            backupOffset = -1;
                                        }
                                    }
                                }
                            }

                            // The raw offset leaves daylight saving out, so two zones that differ
                            // only by DST compare equal here.
                            long phoneOffset = TimeZone.getDefault().getRawOffset();
                            if (backupOffset != phoneOffset) {
                                // The difference is reported in hours as a float. For example, a
                                // backup at +8h (28800000 ms) and a phone at +1h (3600000 ms) give
                                // "7.0小时".
                                String value = ((float) (backupOffset - phoneOffset) / (60 * 60 * 1000)) + "小时";
                                EventReporter.getInstance().reportEvent(c, "恢复数据", "时区不同", value);
                            }

                            // The shift is applied only when the backup's offset is known. With
                            // the numbers above, offset = 28800000 - 3600000 = 25200000 ms, and
                            // parseNotes and parsePeriods add it to plain "date"/"start" values.
                            long offset = 0;
                            if (backupOffset != -1) {
                                offset = backupOffset - phoneOffset;
                            }

                            // 向不同数据库存储
                            success = restoreCoreTables(c, periodArray, userArray, noteArray,
                                    pillArray, pillRecordArray, offset, bEraseSyncId);
                            if (success) {
                                //读取备份中的版本号
                                if (versionArray.length > 0) {
                                    for (int i = 0; i < versionArray.length; i++) {
                                        String str = BackupUtils2.readFileText(versionArray[i]);
                                        if (str != null && !str.equals("")) {
                                            generation = Integer.parseInt(str);
                                        }
                                    }
                                } else {
                                    //自动备份保存最新版本号
                                    BackupUtils2.importLatestAutoBackup(c);
                                }
                            }
                        } else {
                            return -1;
                        }
                    } else {
                        // Versions 0 and below, or any other value that is neither 1 nor 2, leave
                        // success false and so return -1.
                        success = false;
                    }
                    // Clears the unpacked files right after use; the finally block clears them
                    // again on every exit path.
                    BackupUtils2.clearBackupCache(c, "restore");
                } else {
                    //读周期
                    ArrayList<Period> periods = (ArrayList<Period>) objectInputStream.readObject();

                    // Legacy Period objects are copied into PeriodCompat with start, lengths, uid
                    // and pregnancy. The originals are cleared so they can be freed early.
                    ArrayList<PeriodCompat> newPeriods = new ArrayList<>();
                    for (Period period : periods) {
                        PeriodCompat compat = new PeriodCompat(period.getMenses_start(), period.getMenses_length(), period.getPeriod_length(), period.getUid(), period.isPregnancy());
                        newPeriods.add(compat);
                    }
                    periods.clear();


                    //读所有用户
                    ArrayList<User> users = (ArrayList<User>) objectInputStream.readObject();

                    ArrayList<UserCompat> newUsers = new ArrayList<>();
                    for (User user : users) {
                        // The last UserCompat argument is set to an empty string for every legacy
                        // user.
                        UserCompat compat = new UserCompat(user.getUid(), user.getUsername(), user.getPassword(), user.getEmail(), user.getQuestion(), user.getAnswer(), user.getSetting(), "");
                        newUsers.add(compat);
                    }
                    users.clear();



                    //读Note
                    ArrayList<Note> notes = (ArrayList<Note>) objectInputStream.readObject();

                    ArrayList<NoteCompat> newNotes = new ArrayList<>();
                    for (Note note : notes) {
                        // Legacy notes are copied field by field. Fields that only exist in
                        // NoteCompat keep whatever its constructor gives them.
                        NoteCompat compat = new NoteCompat(note.getUid(), note.getDate(), note.getIntimate(),
                                note.getNote(), note.getPill(), note.getTemperature(), note.getWeight(), note.getSymptoms(), note.getMoods());
                        newNotes.add(compat);
                    }
                    notes.clear();

                    objectInputStream.close();
                    stream.close();

                    // All three converted lists go to the DAO in one call, together with
                    // bEraseSyncId. Its boolean result decides the success path below.
                    success = periodDao.restoreLegacyData(c, newPeriods, newUsers, newNotes, bEraseSyncId);

                    //自动备份保存最新版本号
                    BackupUtils2.importLatestAutoBackup(c);
                }

                int ret;
                //如果恢复数据，则复原该id的设置
                if (success) {
                    // The header's user id becomes the current user. The settings stored in that
                    // user's row are then loaded back into the preferences.
                    SettingsUtils.setCurrentUid(c, index);
                    // If no user row has that id, preferences are not restored, and the steps
                    // below run on the existing preferences.
                    User user = periodDao.getUser(c, index);
                    if (user != null) {
                        //先恢复设置文件（偏好设置）
                        restorePreferences(c, user.getSetting());
                    }

                    //获取恢复后屏幕密码
                    String pws = periodDao.getPassword(c,
                            "uid=" + SettingsUtils.getCurrentUid(c), "", true);
                    DateUtils.lockPassword = pws;
                    // Generation 0 means none was read, so the default index saved before the
                    // restore is put back. Otherwise the backup's generation replaces it.
                    if (generation == 0)
                        AppSettings.setDefaultIndex(c, defaultValue);
                    else
                        AppSettings.setDefaultIndex(c, generation);
                    DateUtils.setNeedsVerify(c, false);
                    DateUtils.setNeedsRefresh(c, false);
                    // The sync account and sync state are reset, so restored data is not tied to
                    // any previous sync session.
                    SettingsUtils.setSyncAccount(c, "");
                    SettingsUtils.setSyncState(c, 0);

                    //恢复原有语言
                    if (languageIndex != 0) {
                        // Written after restorePreferences has cleared and rebuilt the
                        // preferences, so the user's current language survives the restore. An
                        // index of 0 is not written back.
                        AppSettings.setLanguageIndex(c, languageIndex);
                    }
                    if (!TextUtils.isEmpty(oldPets)) {
                        // Unlocked pet ids from before the restore are kept only when there were
                        // some; otherwise the restored value stands.
                        DateUtils.setUnlockPetsIds(c, oldPets);
                    }

                    // Loads pills of types 11 and 10. Records are regenerated only if such pills
                    // exist and no record cache has been built.
                    ArrayList<Pill> pillList = DateUtils.pillDao.getPillsByTypes(c, new int[]{11, 10}, true);

                    //尚未建立吃药记录缓存时重新生成
                    if (!DateUtils.getPcPreferences(c).getBoolean("pill_record_cache", false)) {
                        if (pillList != null && pillList.size() > 0) {
                            new PillReminderHelper().updatePillRecords(c);
                        }
                    }

                    // The flag is read again after the possible updatePillRecords call. If that
                    // call set it, scheduling is skipped; otherwise reminders are scheduled for
                    // all pill records.
                    if (!DateUtils.getPcPreferences(c).getBoolean("pill_record_cache", false)) {
                        ArrayList<PillRecord> pillRecordList = DateUtils.pillDao.getAllPillRecords(c, true);
                        new PillReminderHelper().scheduleForRecords(c, pillRecordList);
                    }

                    //刷新缓存
                    PeriodCache.getInstance().reload(c, true);
                    // Caches reload after every database write, so they see the restored rows
                    // rather than data from before the restore.
                    PillCache.getInstance().reload(c, true);
                    WaterCache.getInstance().reload(c, true);

                    AppRefreshHelper.refreshAll(c);
                    // 0 is returned only on this path; every earlier exit returns -1 or one of the
                    // codes 1 to 5.
                    ret = 0;
                } else {
                    ret = -1;
                }
                return ret;
            } catch (FileNotFoundException e) {
                CrashReporter.getInstance().logException(c, e);
                return -1;
            } catch (StreamCorruptedException e) {
                CrashReporter.getInstance().logException(c, e);
                return 2;
            } catch (IOException e) {
                CrashReporter.getInstance().logException(c, e);
                // IOException messages are matched by text. Read-only or permission errors give 3,
                // no space gives 4, a missing file gives 5, and anything else gives -1. The "" +
                // prefix turns a null message into "null", so contains never throws.
                String msg = "" + e.getMessage();
                if (msg.contains("EROFS") || msg.contains("Read-only")
                        || msg.contains("EACCES") || msg.contains("Permission denied")) {
                    return 3;
                } else if (msg.contains("ENOSPC") || msg.contains("No space left")) {
                    return 4;
                } else if (msg.contains("ENOENT") || msg.contains("No such file or directory")) {
                    return 5;
                } else {
                    return -1;
                }
            } catch (ClassNotFoundException e) {
                CrashReporter.getInstance().logException(c, e);
                return -1;
            } catch (Exception e) {
                CrashReporter.getInstance().logException(c, e);
                return -1;
            } finally {
                // Runs on every exit, including the early return 1 and the -1 after a failed
                // unzip, so unpacked files never outlive a call.
                BackupUtils2.clearBackupCache(c, "restore");
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        CrashReporter.getInstance().logException(c, e);
                    }
                }
            }
        }
    }

    /**
     *  按时区偏移恢复周期、用户、记事数据
     * @param c
     * @param pArray
     * @param uArray
     * @param nArray
     * @param bEraseSyncId
     * @return
     */
    private boolean restoreCoreTables(Context c, File[] pArray, File[] uArray, File[] nArray,
                                     File[] plArray, File[] prArray, long offset, boolean bEraseSyncId) {
        // Writes periods, users and notes to the local database in one transaction, then pills and
        // records to the cloud helper's database in a second one. A failure in the first returns
        // false. An exception in the second is only printed, and the method still returns true.
        LocalDbHelper periodHelper = null;
        SQLiteDatabase db = null;
        try {
            //为 true 时保留本地数据，不清空表
            boolean keepLocal = bEraseSyncId ? DateUtils.syncState.keepLocalData(c) : false;
            // With bEraseSyncId false the tables are always emptied. With true,
            // DateUtils.syncState.keepLocalData decides whether existing rows are kept and backup
            // rows added to them.
            periodHelper = new LocalDbHelper(c);
            db = periodHelper.getWritableDatabase();
            // The deletes run inside the transaction, so an exception before
            // setTransactionSuccessful rolls back the deletes too and the old rows remain.
            db.beginTransaction();
            if (!keepLocal) {
                db.delete("period", null, null);
            }

            if (pArray != null) {
                //递归读取周期
                for (File f : pArray) {
                    String str = BackupUtils2.readFileText(f);
                    // Each file's text passes through BackupUtils2.encryptText before it is parsed
                    // as a JSON array. An exception from either call rolls back the whole first
                    // transaction.
                    String s = BackupUtils2.encryptText(c, str);
                    // The timezone offset reaches only entries without a "db_start" key;
                    // parsePeriods describes this.
                    ArrayList<PeriodCompat> periods = parsePeriods(new JSONArray(s), offset);
                    for (PeriodCompat period : periods) {
                        ContentValues p = new ContentValues();
                        p.put("menses_start", period.getMenses_start());
                        // The menses length is taken from getMensesLengthSafe(true), not read raw,
                        // before it is stored.
                        p.put("menses_length", period.getMensesLengthSafe(true));
                        p.put("period_length", period.getPeriod_length());
                        p.put("uid", period.getUid());
                        p.put("pregnancy", period.isPregnancy() ? 1 : 0);
                        // temp1 stores the full local JSON form of the period, next to the
                        // separate columns.
                        p.put("temp1", period.toLocalJson());
                        db.insert("period", null, p);
                        p.clear();
                    }
                    periods.clear();
                }
            }


            if (!keepLocal) {
                // The user table is emptied only after the periods were inserted, but all of it
                // stays in the same transaction.
                db.delete("user", null, null);
            }
            if (uArray != null) {
                //递归读取用户
                for (File f : uArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    ArrayList<UserCompat> users = parseUsers(new JSONArray(s));
                    for (UserCompat user : users) {
                        ContentValues u = new ContentValues();
                        u.put("uid", user.getUid());
                        u.put("answer", user.getAnswer());
                        u.put("email", user.getEmail());
                        u.put("password", user.getPassword());
                        u.put("question", user.getQuestion());
                        u.put("setting", user.getSetting());
                        u.put("username", user.getUsername());
                        // temp1 holds the user's JSON form, which includes fields such as pwdType
                        // that have no column of their own.
                        String temp1 = user.toJsonString();
                        u.put("temp1", temp1);
                        db.insert("user", null, u);
                        u.clear();
                    }
                    users.clear();
                }
            }


            if (!keepLocal) {
                db.delete("note", null, null);
            }
            if (nArray != null) {
                //递归读取Note
                for (File f : nArray) {
                    String str = BackupUtils2.readFileText(f);

                    JSONArray noteJSONArray = null;
                    // 大文本分段处理
                    if (str.length() > 12000) {
                        // Texts longer than 12000 chars pass through encryptText in 12000-char
                        // pieces and are joined before parsing. For a length of 30000, the pieces
                        // are [0,12000), [12000,24000) and [24000,30000).
                        StringBuffer noteText = new StringBuffer();
                        noteText.append(BackupUtils2.encryptText(c, str.substring(0, 12000)));
                        // The loop runs length/12000 times and the last pass takes the rest of the
                        // string. With 30000, i=0 takes [12000,24000) and i=1 takes
                        // substring(24000).
                        for (int i = 0; i < str.length() / 12000; i++) {
                            if (i == (str.length() / 12000) - 1) {
                                noteText.append(BackupUtils2.encryptText(c, str.substring((i + 1) * 12000)));
                            } else {
                                noteText.append(BackupUtils2.encryptText(c, str.substring((i + 1) * 12000, (i + 2) * 12000)));
                            }
                        }
                        noteJSONArray = new JSONArray(noteText.toString());
                    } else {
                        String s = BackupUtils2.encryptText(c, str);
                        noteJSONArray = new JSONArray(s);
                    }

                    // Notes use the same offset as periods unless they carry "db_date".
                    ArrayList<NoteCompat> notes = parseNotes(noteJSONArray, offset);
                    for (NoteCompat note : notes) {
                        ContentValues n = new ContentValues();

                        n.put("uid", note.getUid());
                        n.put("date", note.getDate());
                        n.put("intimate", note.getIntimate());
                        n.put("note", note.getNote());
                        n.put("pill", note.getPill());
                        n.put("temperature", note.getTemperature());
                        n.put("weight", note.getWeight());
                        n.put("symptoms", note.getSymptoms());
                        n.put("moods", note.getMoods());
                        n.put("temp1", note.toJsonString());

                        db.insert("note", null, n);
                        n.clear();
                    }
                    notes.clear();
                }
            }


            // endTransaction runs here on success; the inTransaction check in finally keeps it
            // from running a second time.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The database and helper are closed on every path, including the early return false
            // from the catch.
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (periodHelper != null) {
                periodHelper.close();
            }
        }

        // Pill data lives in a separate database, so it gets its own transaction. The period data
        // committed above stays even if this part fails.
        SQLiteDatabase pillDb = null;
        CloudDbHelper pillDBHelper = null;
        try {
            // The same rule as keepLocal, but decided by keepPillData. Pills and pill records are
            // always emptied together.
            boolean keepPill = bEraseSyncId ? DateUtils.syncState.keepPillData(c) : false;
            pillDBHelper = new CloudDbHelper(c);
            pillDb = pillDBHelper.getWritableDatabase();
            pillDb.beginTransaction();
            if (!keepPill) {
                pillDb.delete("pill", null, null);
                pillDb.delete("pill_record", null, null);
            }
            if (plArray != null) {
                for (File f : plArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    ArrayList<Pill> plans = parsePills(new JSONArray(s));
                    for (Pill pill : plans) {
                        ContentValues p = new ContentValues();
                        // The pill's _id is inserted explicitly, keeping backup ids stable. Pill
                        // records refer to pills through pill_id.
                        p.put("_id", pill.getId());
                        p.put("uid", pill.getUid());
                        p.put("name", pill.getName());
                        p.put("classify", pill.getClassify());
                        p.put("date", pill.getDate());
                        p.put("memo", pill.getMemo());
                        p.put("pill_extension_json", pill.getExtensionJson());
                        p.put("notification_switch", pill.getNotificationSwitch());
                        p.put("start_date", pill.getStartDate());
                        p.put("end_date", pill.getEndDate());
                        p.put("pill_type", pill.getPillType());

                        String typeJsonString = pill.getPillTypeJson();
                        // For pill type 3, the key "placebo_switch" in the type JSON is renamed to
                        // "break_days_alert" before it is stored. Every occurrence of the text is
                        // replaced.
                        if (pill.getPillType() == 3 && typeJsonString.contains("placebo_switch")) {
                            typeJsonString = typeJsonString.replace("placebo_switch", "break_days_alert");
                        }

                        p.put("pill_type_json", typeJsonString);
                        p.put("temp1", pill.toJsonString());
                        pillDb.insert("pill", null, p);
                        p.clear();
                    }
                    plans.clear();
                }
            }
            // Pill records are inserted after pills in the same transaction. If the records fail,
            // the pills are rolled back as well.
            if (prArray != null) {
                for (File f : prArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    ArrayList<PillRecord> records = parsePillRecords(c, new JSONArray(s));
                    for (PillRecord record : records) {
                        ContentValues p = new ContentValues();
                        p.put("pill_id", record.getPillId());
                        p.put("uid", record.getUid());
                        p.put("take_state", record.getTakeState());
                        p.put("take_time", record.getTakeTime());
                        p.put("temp1", record.toJsonString());
                        pillDb.insert("pill_record", null, p);
                        p.clear();
                    }
                    records.clear();
                }
            }
            pillDb.setTransactionSuccessful();
            // Only reached when every pill and record insert succeeded; otherwise finally ends the
            // transaction uncommitted and the old pill rows stay.
            pillDb.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (pillDb != null) {
                if (pillDb.inTransaction()) {
                    pillDb.endTransaction();
                }
                pillDb.close();
            }
            if (pillDBHelper != null) {
                pillDBHelper.close();
            }
        }
        // The value reflects only the first transaction.
        return true;
    }

    /**
     * 恢复所有表格
     */
    public boolean restoreAllTables(Context c, File[] pArray, File[] uArray, File[] nArray,
                                    File[] plArray, File[] prArray, boolean bEraseSyncId) {
        // Version 1 counterpart of restoreCoreTables. It uses the legacy period and user parsers
        // and NoteCompat's own JSON constructor, and applies no timezone offset. A failure in the
        // first transaction returns false. A pill failure is logged and still returns true.
        LocalDbHelper periodHelper = null;
        SQLiteDatabase db = null;
        try {
            //为 true 时保留本地数据，不清空表
            boolean keepLocal = bEraseSyncId ? DateUtils.syncState.keepLocalData(c) : false;
            periodHelper = new LocalDbHelper(c);
            db = periodHelper.getWritableDatabase();
            db.beginTransaction();
            if (!keepLocal) {
                db.delete("period", null, null);
            }
            if (pArray != null) {
                //递归读取周期
                for (File f : pArray) {
                    // The legacy parser normalizes plain timestamps to noon through atHour instead
                    // of adding an offset.
                    String s = BackupUtils2.encryptText(c, BackupUtils2.readFileText(f));
                    ArrayList<PeriodCompat> periods = parsePeriodsLegacy(new JSONArray(s));
                    for (PeriodCompat period : periods) {
                        ContentValues p = new ContentValues();
                        p.put("menses_start", period.getMenses_start());
                        p.put("menses_length", period.getMensesLengthSafe(true));
                        p.put("period_length", period.getPeriod_length());
                        p.put("uid", period.getUid());
                        p.put("pregnancy", period.isPregnancy() ? 1 : 0);
                        p.put("temp1", period.toLocalJson());
                        db.insert("period", null, p);
                        p.clear();
                    }
                    periods.clear();
                }
            }


            if (!keepLocal) {
                db.delete("user", null, null);
            }
            if (uArray != null) {
                //递归读取用户
                for (File f : uArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    // parseUsersLegacy reads the same keys as parseUsers, so users come out
                    // identical in both formats.
                    ArrayList<UserCompat> users = parseUsersLegacy(new JSONArray(s));
                    for (UserCompat user : users) {
                        ContentValues u = new ContentValues();
                        u.put("uid", user.getUid());
                        u.put("answer", user.getAnswer());
                        u.put("email", user.getEmail());
                        u.put("password", user.getPassword());
                        u.put("question", user.getQuestion());
                        u.put("setting", user.getSetting());
                        u.put("username", user.getUsername());
                        String temp1 = user.toJsonString();
                        u.put("temp1", temp1);
                        db.insert("user", null, u);
                        u.clear();
                    }
                    users.clear();
                }
            }


            if (!keepLocal) {
                db.delete("note", null, null);
            }
            if (nArray != null) {
                //递归读取Note
                for (File f : nArray) {
                    String str = BackupUtils2.readFileText(f);

                    JSONArray noteJSONArray = null;
                    // 大文本分段处理
                    if (str.length() > 12000) {
                        // Same 12000-char chunking as restoreCoreTables. For example, 25000 chars
                        // become [0,12000), [12000,24000) and [24000,25000).
                        StringBuffer noteText = new StringBuffer();
                        noteText.append(BackupUtils2.encryptText(c, str.substring(0, 12000)));
                        for (int i = 0; i < str.length() / 12000; i++) {
                            if (i == (str.length() / 12000) - 1) {
                                noteText.append(BackupUtils2.encryptText(c, str.substring((i + 1) * 12000)));
                            } else {
                                noteText.append(BackupUtils2.encryptText(c, str.substring((i + 1) * 12000, (i + 2) * 12000)));
                            }
                        }
                        noteJSONArray = new JSONArray(noteText.toString());
                    } else {
                        String s = BackupUtils2.encryptText(c, str);
                        noteJSONArray = new JSONArray(s);
                    }

                    // Notes are built by NoteCompat(JSONObject), so which fields are read is
                    // decided there and not here.
                    ArrayList<NoteCompat> notes = parseNoteObjects(noteJSONArray);
                    for (NoteCompat note : notes) {
                        ContentValues n = new ContentValues();

                        n.put("uid", note.getUid());
                        n.put("date", note.getDate());
                        n.put("intimate", note.getIntimate());
                        n.put("note", note.getNote());
                        n.put("pill", note.getPill());
                        n.put("temperature", note.getTemperature());
                        n.put("weight", note.getWeight());
                        n.put("symptoms", note.getSymptoms());
                        n.put("moods", note.getMoods());
                        String temp1 = note.toJsonString();
                        n.put("temp1", temp1);
                        db.insert("note", null, n);
                        n.clear();
                    }
                    notes.clear();
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            // Unlike restoreCoreTables, exceptions are reported to CrashReporter, not only
            // printed.
            CrashReporter.getInstance().logException(c, e);
            return false;
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (periodHelper != null) {
                periodHelper.close();
            }
        }

        SQLiteDatabase pillDb = null;
        CloudDbHelper pillDBHelper = null;

        try {
            boolean keepPill = bEraseSyncId ? DateUtils.syncState.keepPillData(c) : false;
            pillDBHelper = new CloudDbHelper(c);
            pillDb = pillDBHelper.getWritableDatabase();
            pillDb.beginTransaction();
            if (!keepPill) {
                pillDb.delete("pill", null, null);
                pillDb.delete("pill_record", null, null);
            }
            if (plArray != null) {
                for (File f : plArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    ArrayList<Pill> plans = parsePills(new JSONArray(s));
                    for (Pill pill : plans) {
                        ContentValues p = new ContentValues();
                        p.put("_id", pill.getId());
                        p.put("uid", pill.getUid());
                        p.put("name", pill.getName());
                        p.put("classify", pill.getClassify());
                        p.put("date", pill.getDate());
                        p.put("memo", pill.getMemo());
                        p.put("pill_extension_json", pill.getExtensionJson());
                        p.put("notification_switch", pill.getNotificationSwitch());
                        p.put("start_date", pill.getStartDate());
                        p.put("end_date", pill.getEndDate());
                        p.put("pill_type", pill.getPillType());

                        String typeJsonString = pill.getPillTypeJson();
                        if (pill.getPillType() == 3 && typeJsonString.contains("placebo_switch")) {
                            typeJsonString = typeJsonString.replace("placebo_switch", "break_days_alert");
                        }

                        p.put("pill_type_json", typeJsonString);
                        p.put("temp1", pill.toJsonString());
                        pillDb.insert("pill", null, p);
                        p.clear();
                    }
                    plans.clear();
                }
            }
            if (prArray != null) {
                for (File f : prArray) {
                    String str = BackupUtils2.readFileText(f);
                    String s = BackupUtils2.encryptText(c, str);
                    ArrayList<PillRecord> records = parsePillRecords(c, new JSONArray(s));
                    for (PillRecord record : records) {
                        ContentValues p = new ContentValues();
                        p.put("pill_id", record.getPillId());
                        p.put("uid", record.getUid());
                        p.put("take_state", record.getTakeState());
                        p.put("take_time", record.getTakeTime());
                        p.put("temp1", record.toJsonString());
                        pillDb.insert("pill_record", null, p);
                        p.clear();
                    }
                    records.clear();
                }
            }

            pillDb.setTransactionSuccessful();
            pillDb.endTransaction();
        } catch (Exception e) {
            CrashReporter.getInstance().logException(c, e);
        } finally {
            // isOpen is checked here too, so a database that is already closed is not touched
            // again.
            if (pillDb != null && pillDb.isOpen()) {
                if (pillDb.inTransaction()) {
                    pillDb.endTransaction();
                }
                pillDb.close();
            }
            if (pillDBHelper != null) {
                pillDBHelper.close();
            }
        }
        // As in restoreCoreTables, pill failures do not change the result.
        return true;
    }


    /**
     *  恢复SharedPreferences文件
     *
     * @param c                 上下文
     * @param settings
     */
    public void restorePreferences(Context c, String settings) {

        // All three preference files are cleared and committed before anything is parsed. Even
        // empty or invalid settings therefore leave them empty; callers that need a value must
        // write it back afterwards.
        SharedPreferences sp = PcPreferences.openPcPreferences(c);
        sp.edit().clear().commit();

        SharedPreferences crashSp = UpdateTimes.getPreferences(c);
        crashSp.edit().clear().commit();

        SharedPreferences otherSp = ExtraPrefs.getPreferences(c);
        otherSp.edit().clear().commit();

        // Null or empty settings stop here, after the clears.
        if (settings == null || settings.equals(""))
            return;
        //读取对象
        SharedPreferences.Editor e = sp.edit();

        try {
            // The JSON maps type codes to arrays of {key, value} pairs: "1" int, "2" String, "3"
            // boolean, "4" long, "5" float. Only the PcPreferences file is refilled.
            JSONObject json = new JSONObject(settings);
            JSONArray temp = new JSONArray();


            //int
            if (json.has("1")) {
                temp = json.getJSONArray("1");
                for (int i = 0; i < temp.length(); i++) {
                    JSONObject o = temp.getJSONObject(i);
                    try {
                        String key = o.optString("key");
                        // Entries without a key are skipped in the int group only; the other
                        // groups rely on getString throwing for a missing key.
                        if (TextUtils.isEmpty(key))
                            continue;
                        // This one key is stored as a long even though it sits in the int group,
                        // so large timestamps are not cut down to int range.
                        if (key.equals("last_period_modify_time")) {
                            e.putLong(key, o.getLong("value"));
                        } else
                            e.putInt(key, o.getInt("value"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            //String
            if (json.has("2")) {
                temp = json.getJSONArray("2");
                for (int i = 0; i < temp.length(); i++) {
                    JSONObject o = temp.getJSONObject(i);

                    try {
                        String key = o.optString("key");
                        // The hidden symptom and mood lists are given a leading comma when they
                        // lack one. For example, "3,7" becomes ",3,7" and an empty value stays
                        // empty.
                        if (key.equals("symp_hiden_list") || key.equals("mood_hiden_list")) {
                            String value = o.optString("value", "");
                            if (value.length() > 0 && !value.startsWith(",")) {
                                value = "," + value;
                            }
                            e.putString(key, value);
                        } else {
                            // getString throws when either field is missing, so that entry alone
                            // is skipped and logged.
                            e.putString(o.getString("key"), o.getString("value"));
                        }

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            //Boolean
            if (json.has("3")) {
                temp = json.getJSONArray("3");
                for (int i = 0; i < temp.length(); i++) {
                    JSONObject o = temp.getJSONObject(i);

                    try {
                        // A failed entry in any group is skipped on its own, and the other entries
                        // are still written.
                        e.putBoolean(o.getString("key"), o.getBoolean("value"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            //long
            if (json.has("4")) {
                temp = json.getJSONArray("4");
                for (int i = 0; i < temp.length(); i++) {
                    JSONObject o = temp.getJSONObject(i);
                    try {
                        e.putLong(o.getString("key"), o.getLong("value"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            //float
            if (json.has("5")) {
                temp = json.getJSONArray("5");
                for (int i = 0; i < temp.length(); i++) {
                    JSONObject o = temp.getJSONObject(i);

                    try {
                        // The value is read as a double and narrowed to float, so precision beyond
                        // float is lost.
                        e.putFloat(o.getString("key"), (float) o.getDouble("value"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // All groups are committed in one write. If the outer JSON fails to parse, nothing is
            // committed and only the clears have taken effect.
            e.commit();
        } catch (JSONException e1) {
            CrashReporter.getInstance().logException(c, e1);
        }
    }

    /**
     *  数据解析
     * @param object
     * @param timeZoneOffset
     * @return
     */
    public ArrayList<NoteCompat> parseNotes(JSONArray object, long timeZoneOffset) {
        // Builds NoteCompat objects from v2 note JSON. An element that is not a JSON object is
        // skipped, not fatal. Missing numeric keys give 0, missing doubles give NaN, and missing
        // strings give "" unless a default is given.
        ArrayList<NoteCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            NoteCompat note;
            try {
                JSONObject o = object.getJSONObject(i);
                note = new NoteCompat();
                int _uid = o.optInt("uid");
                note.setUid(_uid);
                if (o.has("db_date")) {
                    // "db_date" holds a date key, which DateKeyUtils turns into millis. Because it
                    // is timezone independent, no offset is added.
                    note.setDate(DateKeyUtils.dateKeyToMillis(o.optLong("db_date")));
                } else {
                    // Only plain "date" values are shifted. For example, date 1000000 with offset
                    // 25200000 becomes 26200000.
                    long date = o.optLong("date") + timeZoneOffset;
                    note.setDate(date);
                }
                boolean _intimate = o.optBoolean("intimate");
                note.setIntimate(_intimate ? 1 : 0);
                String _note = o.optString("note");
                note.setNote(_note);

                note.setPill("");
                double _temperature = o.optDouble("temperature");
                note.setTemperature(_temperature);
                double _weight = o.optDouble("weight");
                note.setWeight(_weight);
                String _symptoms = o.optString("symptom");
                note.setSymptoms(_symptoms);
                // Sextimes defaults to 1 when the key is absent, and organsm defaults to 0.
                int _sextimes = o.optInt("sextimes", 1);
                note.setSextimes(_sextimes);
                int _organsm = o.optInt("organsm", 0);
                note.setOrgansm(_organsm);
                String _moods = o.optString("mood");
                boolean _condom = o.optBoolean("condom");
                // A true "condom" flag is stored as a "#" prefix on the moods string. For example,
                // "2,5" becomes "#2,5".
                if (_condom)
                    _moods = "#" + _moods;
                note.setMoods(_moods);

                note.setTemp1("");

                //备份中不包括吃药数据
                note.setPill("");


                double height = o.optDouble("height");
                note.setHeight(height);
                int ovu = o.optInt("ovulation_test");
                note.setOvulationTest(ovu);
                note.setFertilityTest(o.optInt("fertilityTest"));
                note.setPregnancyTest(o.optInt("pregnancyTest"));
                // The cervical fluid and last-input fields get fixed default strings when the keys
                // are missing.
                note.setCervicalFluid(o.optString("cervicalFluid", "0,0,0,0,0,"));
                note.setLastCMInput(o.optString("lastCMInput", "0:0"));
                note.setLastTestInput(o.optString("lastTestInput", "0:0"));
                note.setCervicalPosition(o.optInt("cervicalPosition"));
                note.setCervicalTexture(o.optInt("cervicalTexture"));
                note.setCervix(o.optInt("cervix"));
                note.setFrequencyTaken(o.optString("frequencyTaken", ""));
                // The backup's "editTime" becomes the note's modify time; 0 when absent.
                long editTime = o.optLong("editTime");
                note.setModifyTime(editTime);

                note.setWater(o.optString("water"));

            } catch (JSONException e1) {
                // A failed element is skipped with continue, so r holds only the notes that
                // parsed.
                e1.printStackTrace();
                continue;
            }
            r.add(note);
        }
        return r;
    }

    /**
     *  解析周期
     * @param object
     * @param timeZoneOffset
     * @return
     */
    public ArrayList<PeriodCompat> parsePeriods(JSONArray object, long timeZoneOffset) {
        // Same pattern as parseNotes. "db_start" is a date key converted without offset; otherwise
        // "start" plus timeZoneOffset is used.
        ArrayList<PeriodCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            PeriodCompat period;
            try {
                JSONObject o = object.getJSONObject(i);
                period = new PeriodCompat();
                if (o.has("db_start")) {
                    period.setMenses_start(DateKeyUtils.dateKeyToMillis(o.optLong("db_start")));
                } else {
                    long start = o.optLong("start") + timeZoneOffset;
                    period.setMenses_start(start);
                }
                // The JSON "period" holds the menses length and "cycle" holds the period length,
                // matching the setters they feed.
                int _period = o.optInt("period");
                period.setMenses_length(_period);
                int _cycle = o.optInt("cycle");
                period.setPeriod_length(_cycle);
                int _uid = o.optInt("uid");
                period.setUid(_uid);
                boolean _pregnancy = o.optBoolean("pregnancy");
                period.setPregnancy(_pregnancy);
                int _pregnancyDate = o.optInt("pregnancy_date");
                period.setPregnancyDate(_pregnancyDate);
                // "editTime" is stored as the create date, not as a modify time.
                long modifyTime = o.optLong("editTime");
                period.setCreateDate(modifyTime);
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(period);
        }
        return r;
    }

    /**
     *  解析用户
     * @param object
     * @return
     */
    public ArrayList<UserCompat> parseUsers(JSONArray object) {
        // Missing string keys become "" and a missing uid becomes 0. The display name is read from
        // "name", not "username".
        ArrayList<UserCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            UserCompat user;
            try {
                JSONObject o = object.getJSONObject(i);
                user = new UserCompat();

                String _answer = o.optString("answer");
                user.setAnswer(_answer);
                String _email = o.optString("email");
                user.setEmail(_email);
                String _password = o.optString("password");
                user.setPassword(_password);
                String _question = o.optString("question");
                user.setQuestion(_question);
                String _setting = o.optString("setting");
                user.setSetting(_setting);
                int _uid = o.optInt("uid");
                user.setUid(_uid);
                String _username = o.optString("name");
                user.setUsername(_username);
                int _pwdType = o.optInt("pwdType");
                user.setPwdType(_pwdType);

            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(user);
        }
        return r;
    }


    /**
     *  解析records 到note
     * @param object
     * @return
     */
    public ArrayList<NoteCompat> parseNoteObjects(JSONArray object) {
        // Delegates each element to the NoteCompat JSON constructor. Elements for which
        // getJSONObject or that constructor throws JSONException are skipped.
        ArrayList<NoteCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            NoteCompat note;
            try {
                JSONObject o = object.getJSONObject(i);
                note = new NoteCompat(o);
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(note);
        }
        return r;
    }



    /**
     *  为了兼容旧版本备份数据
     * @param object
     * @return
     */
    public ArrayList<PeriodCompat> parsePeriodsLegacy(JSONArray object) {
        // For version 1 period JSON. A non-empty "date_str" is parsed by the date helper.
        // Otherwise the "start" timestamp is moved to hour 12 through atHour, with no timezone
        // offset.
        ArrayList<PeriodCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            PeriodCompat period;
            try {
                JSONObject o = object.getJSONObject(i);
                period = new PeriodCompat();
                String startDateStr = o.optString("date_str", "");
                if (!startDateStr.equals(""))
                    period.setMenses_start(DateUtils.dateHelper.parseDate(startDateStr));
                else {
                    long start = DateUtils.dateHelper.atHour(o.optLong("start"), 12);
                    period.setMenses_start(start);
                }
                int _period = o.optInt("period");
                period.setMenses_length(_period);
                int _cycle = o.optInt("cycle");
                period.setPeriod_length(_cycle);
                boolean _pregnancy = o.optBoolean("pregnancy");
                // The boolean read is kept, and then an int value of 1 also forces pregnancy to
                // true. Either form of the field therefore marks a pregnancy.
                period.setPregnancy(_pregnancy);
                //旧数据中怀孕字段可能为int类型
                if (o.optInt("pregnancy") == 1)
                    period.setPregnancy(true);
                int _uid = o.optInt("uid");
                period.setUid(_uid);
                int _pregnancyDate = o.optInt("pregnancy_date");
                period.setPregnancyDate(_pregnancyDate);

                // The legacy format stores the create date under "createDate", while v2 uses
                // "editTime".
                long createDate = o.optLong("createDate");
                period.setCreateDate(createDate);
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(period);
        }
        return r;
    }

    /**
     * 解析PILL计划数据
     * @param object
     * @return
     */
    public ArrayList<Pill> parsePills(JSONArray object) {
        // Shared by both restore paths. The start date comes from "date_str" when it is non-empty,
        // otherwise from "start_date" moved to hour 12. Every other field has an explicit default.
        ArrayList<Pill> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            Pill plan;
            try {
                JSONObject o = object.getJSONObject(i);
                plan = new Pill();

                String startDateStr = o.optString("date_str", "");
                if (!startDateStr.equals(""))
                    plan.setStartDate(DateUtils.dateHelper.parseDate(startDateStr));
                else {
                    long start = DateUtils.dateHelper.atHour(o.optLong("start_date", 0), 12);
                    plan.setStartDate(start);
                }

                // The _id is kept from the backup; pill records point at it through pill_id.
                plan.setId(o.optLong("_id", 0));
                plan.setUid(o.optInt("uid", 0));
                plan.setName(o.optString("name", ""));
                plan.setClassify(o.optInt("classify", 0));
                plan.setDate(o.optLong("date", 0));
                plan.setMemo(o.optString("memo", ""));
                plan.setExtensionJson(o.optString("pill_extension_json", ""));
                plan.setNotificationSwitch(o.optInt("notification_switch", 0));
                // The end date is moved to hour 12 the same way. A missing value is passed to
                // atHour as 0.
                plan.setEndDate(DateUtils.dateHelper.atHour(o.optLong("end_date", 0), 12));
                plan.setPillType(o.optInt("pill_type", 0));
                plan.setPillTypeJson(o.optString("pill_type_json", ""));
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(plan);
        }
        return r;
    }

    /**
     * 解析吃药记录
     * @param context 上下文
     * @param object
     * @return
     */
    public ArrayList<PillRecord> parsePillRecords(Context context, JSONArray object) {
        // Each element is built by the PillRecord JSON constructor; elements that throw
        // JSONException are skipped.
        ArrayList<PillRecord> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            PillRecord record;
            try {
                JSONObject o = object.getJSONObject(i);
                record = new PillRecord(o);
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(record);
        }
        return r;
    }

    /**
     * 解析为了兼容旧版本的用户数据
     * @param object
     * @return
     */
    public ArrayList<UserCompat> parseUsersLegacy(JSONArray object) {
        // Reads exactly the same keys and defaults as parseUsers and is used by the version 1
        // path.
        ArrayList<UserCompat> r = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            UserCompat user;
            try {
                JSONObject o = object.getJSONObject(i);
                user = new UserCompat();

                String _answer = o.optString("answer");
                user.setAnswer(_answer);
                String _email = o.optString("email");
                user.setEmail(_email);
                String _password = o.optString("password");
                user.setPassword(_password);
                String _question = o.optString("question");
                user.setQuestion(_question);
                String _setting = o.optString("setting");
                user.setSetting(_setting);
                int _uid = o.optInt("uid");
                user.setUid(_uid);
                String _username = o.optString("name");
                user.setUsername(_username);
                int _pwdType = o.optInt("pwdType");
                user.setPwdType(_pwdType);

            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            r.add(user);
        }
        return r;
    }
}
