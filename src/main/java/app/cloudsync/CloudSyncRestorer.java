/*
 * Restores a cloud backup into the app's local data in two steps. extractBackupFile reads the
 * payload behind a content URI, checks its version header, unpacks it into a cache folder and
 * returns the contained cloud.db; mergeCloudDatabase then merges that file's users, periods, pills
 * and notes into the local and CloudDbHelper databases while holding a shared lock. Users are
 * merged first, because the list they yield ties each local uid to a cloudUid that the later steps
 * use to pair rows; pills are merged before notes so that notes can translate pill references
 * through the returned map. Throughout, a negative updateTime marks a deleted record and its
 * absolute value serves as the time; conflicts are decided by comparing times, and unsynced local
 * changes are tracked as pending entries through CloudUserSync, CloudPeriodSync and CloudNoteSync.
 * The activeUserChanged field carries a deletion of the current user from mergeUsers back to
 * mergeCloudDatabase.
 */
package app.cloudsync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.data.AppRefreshHelper;

import app.backup2.BackupUtils2;
import app.backup2.PeriodDataLoader;
import app.backup2.SingletonUtil;

import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;

import app.core.CloudDbHelper;
import app.core.DateUtils;
import app.core.LocalDbHelper;

import app.db.CompatDbWriter;
import app.db.CompatRecordReader;
import app.db.LegacyRecordReader;
import app.db.SyncSettingsCache;

import app.db.model.NoteRecord;
import app.db.model.PeriodRecord;
import app.db.model.PillRecord2;
import app.db.model.UserRecord;

import app.log.CrashReportManager;

import app.pill.PillRecordCache;

import app.remoteconfig.CloudNoteSync;
import app.remoteconfig.CloudPeriodSync;
import app.remoteconfig.CloudUserSync;
import app.remoteconfig.SettingsUtils;

import app.util.DateUtil;

import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncRestorer {

    /**
     * Name of the cache subfolder handed to BackupUtils2; clearing, the temp zip and the unpacked
     * database all use this one directory.
     */
    String folderName = "CloudSync";
    /**
     * Set by mergeUsers when the user SettingsUtils reports as current is deleted locally;
     * mergeCloudDatabase then makes the first merged user current.
     */
    boolean activeUserChanged = false;

    /**
     * Empties the CloudSync cache folder; any exception is printed and swallowed, so callers get
     * no failure signal.
     */
    public void clearCache(Context context) {

        try {
            // clear cache
            BackupUtils2.clearBackupCache(context, folderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the payload at uri into a temp zip, unpacks it and returns the unpacked cloud.db.
     * Returns null when the uri cannot be opened, unzipping fails, no cloud.db is present or it
     * cannot be opened as SQLite; throws MergeException when the version field is above 1.
     */
    public File extractBackupFile(Context context, Uri uri) throws IOException {
        // write backup file from cloud to local path
        ContentResolver res = context.getContentResolver();
        InputStream in = null;
        try {
            in = res.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Constructing ObjectInputStream reads and checks a serialization stream header, so the
        // payload must start with one; three ints follow it as a fixed header.
        ObjectInputStream oin = new ObjectInputStream(in);
        // First header int is read only to advance the stream.
        oin.readInt();
        int versionCode = oin.readInt();

        // Only versions up to 1 are understood; a value of 2, for example, closes both streams and
        // aborts before any local file is touched.
        if (versionCode > 1) {
            // need to update app
            oin.close();
            in.close();
            throw new MergeException("restore", "need update app");
        }
        // Third header int is skipped too; every byte after it is the zip body.
        oin.readInt();

        // write local files
        // clear local files
        BackupUtils2.clearBackupCache(context, folderName);
        // The folder was just cleared, so temp.zip and cloud.db found here can only come from this
        // payload.
        String dirPath = BackupUtils2.getBackupCacheDir(context, folderName);
        String path = dirPath + "/temp.zip";
        File tempFile = new File(path);
        // createNewFile only matters for a missing file; FileOutputStream truncates an existing
        // one anyway.
        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }
        FileOutputStream fout = new FileOutputStream(tempFile);

        // Copies the remaining bytes in 8 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[8192];
        int readLen;
        while ((readLen = oin.read(buffer)) != -1) {
            fout.write(buffer, 0, readLen);
        }

        fout.flush();
        fout.close();
        oin.close();
        in.close();

        // unzip zip file
        if (BackupUtils2.unzipBackupCache(context, folderName)) {
            // Unzipping succeeded, so the folder is listed and only an entry named exactly
            // cloud.db is accepted.
            File dir = new File(dirPath);
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.equals("cloud.db");
                }
            });
            // listFiles returns null when the directory cannot be read; that case and an empty
            // match both fall through to return null.
            if (files != null && files.length > 0) {
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openOrCreateDatabase(files[0], null);
                    // getVersion forces a real read, so a corrupt or non-SQLite file throws here
                    // and is rejected instead of returned; the handle is closed in finally either
                    // way, and mergeCloudDatabase opens the file again.
                    db.getVersion();
                    return files[0];
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Merges the unpacked backup database into the local data, then reloads derived period data
     * and refreshes caches and the UI. Any error is printed, logged to CrashReportManager and not
     * rethrown.
     */
    public void mergeCloudDatabase(Context context, File file) {
        // Locks on the shared SingletonUtil instance, so this merge never overlaps other code
        // synchronized on the same object.
        synchronized (SingletonUtil.getInstance()) {
            // When no uid has been saved yet (default -1) and local periods exist, the current uid
            // is set to 0 before users are merged.
            if (SettingsUtils.getSavedUid(context, -1) == -1) {
                if (DateUtils.dateHelper.hasPeriods(context, DateUtils.noteDao)) {
                    SettingsUtils.setCurrentUid(context, 0);
                } else if (DateUtils.dateHelper.hasPeriods(context, DateUtils.noteDao)) {
                    SettingsUtils.setCurrentUid(context, 0);
                }
            }

            SQLiteDatabase oldDb = null;
            LocalDbHelper dbHelper = null;
            SQLiteDatabase db = null;
            CloudDbHelper newDbHelper = null;
            SQLiteDatabase newDb = null;
            try {
                // The backup file is opened directly; every merge helper reads the backup side
                // from oldDb.
                oldDb = SQLiteDatabase.openOrCreateDatabase(file, null);

                dbHelper = new LocalDbHelper(context);

                db = dbHelper.getWritableDatabase();
                // User, period and pill-setting writes to the local database share this one
                // transaction, which is marked successful only after every step below has run.
                db.beginTransaction();

                // Users must come first: the returned list carries each user's local uid and
                // cloudUid, which the later steps use to pair local rows with backup rows.
                ArrayList<UserCompat> userCompats = mergeUsers(context, oldDb, db);
                mergePeriods(context, oldDb, db, userCompats);

                // Pills and pill records live in a second database opened through CloudDbHelper,
                // with its own transaction.
                newDbHelper = new CloudDbHelper(context);
                newDb = newDbHelper.getWritableDatabase();
                newDb.beginTransaction();
                // pillMap is keyed by cloud pid; mergeNotes needs it to convert backup notes that
                // refer to pills.
                Map<Long, Pill> pillMap = mergePills(context, oldDb, newDb, userCompats);

                // Note writes receive both handles; pill records of a deleted note are removed
                // through newDb.
                mergeNotes(context, oldDb, db, newDb, userCompats, pillMap);

                // The pill transaction is finished before updatePillSettings, which reads pill
                // records through DateUtils.pillQuery rather than through newDb.
                newDb.setTransactionSuccessful();
                newDb.endTransaction();

                updatePillSettings(context, db, userCompats, pillMap);
                db.setTransactionSuccessful();
                db.endTransaction();

                // Dropping the cached list makes loadPeriods rebuild it from the merged rows.
                DateUtils.periodList = null;

                // The active user was deleted during mergeUsers, so the first user in the merged
                // list becomes current.
                if (activeUserChanged) {
                    SettingsUtils.setCurrentUid(context, userCompats.get(0).getUid());
                }

                PeriodDataLoader.getInstance().loadPeriods(context);
                // Only the first entry of the reloaded list has its length recomputed, and it is
                // skipped when it is a pregnancy while pregnancy is disabled.
                if (DateUtils.periodList != null && !DateUtils.periodList.isEmpty()) {
                    PeriodCompat pendingPeriod = DateUtils.periodList.get(0);
                    if (!pendingPeriod.isPregnancy() || SettingsUtils.isPregnancyEnabled(context)) {
                        int predictedLength = DateUtils.dateHelper.getCycleLength(context, pendingPeriod);
                        // Example: menses length 5 with a predicted cycle of 28 gives 6 < 28, so
                        // the length becomes 28; menses length 30 with an average of 5 gives 31 >=
                        // 28, so it becomes 30 + 5 + 7 = 42. Math.abs makes a negative stored
                        // menses length count by its size.
                        if (Math.abs(pendingPeriod.getMenses_length()) + 1 >= predictedLength) {
                            // period length is longer than predicted
                            int predictedDays = DateUtils.dateHelper.getAverageLength(context, DateUtils.noteDao);
                            pendingPeriod.setPeriod_length(Math.abs(pendingPeriod.getMenses_length()) + predictedDays + 7);
                        } else {
                            pendingPeriod.setPeriod_length(predictedLength);
                        }
                        // Written back through noteDao so the recomputed length persists.
                        DateUtils.noteDao.updatePeriod(context, pendingPeriod);
                    }

                }

                // Reload and recalc flags are cleared because loadPeriods and the update above
                // already produced fresh data; sync text is set empty and sync state to 0.
                DateUtils.setNeedsReload(context, false);
                DateUtils.setNeedsRecalc(context, false);
                SettingsUtils.setSyncText(context, "");
                SettingsUtils.setSyncState(context, 0);
                // Caches are refreshed with the true flag after the merge so that readers see the
                // merged rows.
                PeriodCache.getInstance().update(context, true);
                PillCache.getInstance().refresh(context, true);
                WaterCache.getInstance().update(context, true);
                AppRefreshHelper.refresh(context);
                // The calendar tab reloads its days on this (CalendarFragmentV2's receiver).
                context.sendBroadcast(new android.content.Intent("syncdata_merged_success").setPackage(context.getPackageName()));

            } catch (Throwable t) {
                // On failure, any transaction still open never reached setTransactionSuccessful,
                // so its writes are not marked for commit.
                t.printStackTrace();
                CrashReportManager.getInstance().writeLog(context, t.getMessage());
            } finally {
                // Handles are closed backup first, then the local database and helper, then the
                // cloud database and helper; each null check covers a failure before that handle
                // was opened.
                if (oldDb != null) {
                    oldDb.close();
                }
                if (db != null) {
                    db.close();
                }
                if (dbHelper != null) {
                    dbHelper.close();
                }
                if (newDb != null) {
                    newDb.close();
                }
                if (newDbHelper != null) {
                    newDbHelper.close();
                }
            }
        }
    }

    /**
     * get roaming users from backup db, merge with local users
     */
    private ArrayList<UserCompat> mergeUsers(Context context, SQLiteDatabase oldDb, SQLiteDatabase db) {
        // Result list: local users kept after deletion matching, then backup users newly inserted,
        // then users restored from pending deletions.
        ArrayList<UserCompat> userCompats = CompatRecordReader.queryUserCompats(context, db);
        ArrayList<UserRecord> roamingUsers = LegacyRecordReader.queryUsers(context, oldDb);

        // find the local master user
        UserCompat localMasterUser = null;
        // find the max user id
        int uid = 0;
        // uid ends as the largest local uid, and new local users are numbered upward from it;
        // local uids 0, 1 and 2 give 3 to the first inserted user.
        for (UserCompat userCompat : userCompats) {
            if (userCompat.getUid() == 0) {
                localMasterUser = userCompat;
            }
            if (userCompat.getUid() > uid) {
                uid = userCompat.getUid();
            }
        }

        UserRecord masterUser = null;
        // roamingUid is the largest backup uid, deleted users included, so cloud uids later given
        // to local-only users never clash with a backup uid; backup uids 0 and 3 make the next
        // ones 4, 5.
        int roamingUid = 0;
        for (UserRecord roamingUser : roamingUsers) {
            if (roamingUser.uid == 0) {
                masterUser = roamingUser;
            }
            if (roamingUser.uid > roamingUid) {
                roamingUid = roamingUser.uid;
            }
        }
        // uid 0 is the master on both sides; the masters are paired directly, and the backup
        // master is removed so no later step matches or inserts it again.
        if (localMasterUser != null && masterUser != null) {
            // merge the master user
            applyUserSettings(context, localMasterUser, masterUser);
            CompatDbWriter.updateUser(context, db, localMasterUser);
            roamingUsers.remove(masterUser);
        }

        // Pending users are local changes not yet synced; each is paired with the backup user of
        // the same uid, which is then dropped from the backup list.
        ArrayList<UserRecord> leftUsers = CloudUserSync.getPendingUsers(context);
        ArrayList<UserCompat> restoredUsers = new ArrayList<>();
        for (UserRecord record : leftUsers) {
            Iterator<UserRecord> it = roamingUsers.iterator();
            UserRecord delete = null;
            while (it.hasNext()) {
                UserRecord userRecord = it.next();
                if (record.uid == userRecord.uid) {
                    // Backup user is deleted: a pending record with a higher time is re-queued
                    // with the positive deletion time.
                    if (userRecord.updateTime < 0) {
                        if (record.updateTime > userRecord.updateTime) {
                            CloudUserSync.setPending(context, userRecord, -userRecord.updateTime);
                        }
                    } else {
                        // Backup user is live; the negated pending time is compared with the
                        // backup time. Pending -100 and backup 150 gives 100 < 150, so the backup
                        // copy wins, the pending entry is dropped and the user is inserted with
                        // the next free local uid.
                        if (-record.updateTime < userRecord.updateTime) {
                            CloudUserSync.removePending(context, userRecord);
                            uid++;
                            UserCompat newUser = userRecord.toUserCompat(context, uid);
                            CompatDbWriter.insertUser(context, db, newUser);
                            restoredUsers.add(newUser);
                        }
                    }
                    // The backup user is consumed whether or not anything was written; it is
                    // removed once the iterator loop has been left.
                    delete = userRecord;
                    break;
                }
            }
            if (delete != null) {
                roamingUsers.remove(delete);
            }
        }

        // merge users deleted in the backup
        ArrayList<UserRecord> delete = new ArrayList<>();
        // Backup users with a negative updateTime are deletions whose absolute value is the
        // deletion time.
        for (UserRecord userRecord : roamingUsers) {
            if (userRecord.updateTime < 0) {
                UserCompat delete2 = null;
                for (UserCompat userCompat : userCompats) {
                    if (userCompat.cloudUid == userRecord.uid) {
                        // Local updateTime 80 against backup -120 gives 80 < 120: the deletion is
                        // newer, so the local user is deleted and the deletion re-queued as
                        // pending.
                        if (userCompat.updateTime < -userRecord.updateTime) {
                            // backup deletion is newer, delete local user
                            if (userCompat.getUid() == SettingsUtils.getCurrentUid(context)) {
                                activeUserChanged = true;
                            }
                            CloudUserSync.setPending(context, userRecord, -userRecord.updateTime);
                            CompatDbWriter.deleteUser(context, db, userCompat);
                        }
                        // The matched local user leaves userCompats whether it was deleted or
                        // kept, so later merges in this pass skip it.
                        delete2 = userCompat;
                        break;
                    }
                }
                if (delete2 != null) {
                    userCompats.remove(delete2);
                } else {
                    CloudUserSync.setPending(context, userRecord, -userRecord.updateTime);
                }
                delete.add(userRecord);
            }
        }
        // Removals wait for this loop because removing from roamingUsers while iterating it would
        // throw ConcurrentModificationException.
        for (UserRecord userRecord : delete) {
            roamingUsers.remove(userRecord);
        }

        ArrayList<UserCompat> delete3 = new ArrayList<>();
        // First pairing pass for the remaining local users, by cloudUid: matches take the backup's
        // settings and are written back, the rest go on to a second pass.
        for (UserCompat userCompat : userCompats) {
            UserRecord delete2 = null;
            for (UserRecord userRecord : roamingUsers) {
                if (userCompat.cloudUid == userRecord.uid) {
                    delete2 = userRecord;
                    break;
                }
            }
            if (delete2 != null) {

                applyUserSettings(context, userCompat, delete2);
                CompatDbWriter.updateUser(context, db, userCompat);

                roamingUsers.remove(delete2);
            } else {
                delete3.add(userCompat);
            }
        }

        ArrayList<UserCompat> delete2 = new ArrayList<>();
        // Second pass pairs by exact username equality; each backup user can be consumed only
        // once.
        for (UserCompat userCompat : delete3) {
            UserRecord delete4 = null;
            for (UserRecord userRecord : roamingUsers) {
                if (userCompat.getUsername().equals(userRecord.name)) {
                    delete4 = userRecord;
                    break;
                }
            }
            if (delete4 != null) {
                applyUserSettings(context, userCompat, delete4);
                CompatDbWriter.updateUser(context, db, userCompat);

                roamingUsers.remove(delete4);
            } else {
                delete2.add(userCompat);
            }
        }

        // assign a new cloud uid to unmatched local users
        // store local user cloud uid
        for (int i = 0; i < delete2.size(); i++) {
            // Users still unpaired that have cloudUid -1 get fresh cloud uids above roamingUid;
            // users that already had a cloud uid keep it.
            UserCompat u = delete2.get(i);
            if (u.cloudUid == -1) {
                roamingUid++;
                u.cloudUid = roamingUid;
                CompatDbWriter.updateUser(context, db, u);
            }
        }

        // Backup users left unpaired become new local users, with uids continuing after those
        // given to restored users.
        for (int i = 0; i < roamingUsers.size(); i++) {
            UserRecord u = roamingUsers.get(i);
            uid++;
            UserCompat newUser = u.toUserCompat(context, uid);
            CompatDbWriter.insertUser(context, db, newUser);
            userCompats.add(newUser);
        }
        // Restored users are appended last even though they were inserted first.
        userCompats.addAll(restoredUsers);

        return userCompats;
    }

    /**
     * Links the local user to the backup user and merges settings key by key for each value type:
     * a key on both sides takes the entry with the newer updateTime, a backup-only key is copied
     * in, and a local-only key stays. The merged cache becomes the user's setting JSON; the caller
     * writes the row.
     */
    private void applyUserSettings(Context context, UserCompat userCompat, UserRecord userRecord) {

        // cloudUid is set unconditionally, even when the local name and settings are newer.
        userCompat.cloudUid = userRecord.uid;
        // update username if has updated
        if (userCompat.updateTime < userRecord.updateTime) {
            userCompat.setUsername(userRecord.name);
            userCompat.updateTime = userRecord.updateTime;
        }

        boolean active;
        // active tells putEntry whether the entry belongs to the current user.
        if (userCompat.getUid() == SettingsUtils.getCurrentUid(context)) {
            // settings of the current user
            active = true;
        } else {
            active = false;
        }
        // merge user setting by data update time
        SyncSettingsCache localCache = new SyncSettingsCache(context, userCompat);
        SyncSettingsCache cloudCache = new SyncSettingsCache(userRecord);
        // int
        Map<String, SyncSettingsCache.IntEntry> map = localCache.intEntries;
        Map<String, SyncSettingsCache.IntEntry> cloudMap = cloudCache.intEntries;

        // The inner scan over cloud keys amounts to a key lookup; a matched key is removed from
        // cloudMap so the following loop sees only backup-only keys.
        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();

            boolean sync = false;
            Iterator<String> it2 = cloudMap.keySet().iterator();
            while (it2.hasNext()) {
                String userCloudId = it2.next();
                if (key.equals(userCloudId)) {
                    sync = true;
                    break;
                }
            }
            if (sync) {
                SyncSettingsCache.IntEntry t = map.get(key);
                SyncSettingsCache.IntEntry ct = cloudMap.get(key);
                // Ties keep the local value: only a strictly newer backup entry is written.
                if (t.updateTime < ct.updateTime) {
                    localCache.putEntry(context, key, cloudMap.get(key), active, userCompat.getUid());
                }
                cloudMap.remove(key);
            }
        }
        // Keys left in cloudMap exist only in the backup and are always written.
        keySet = cloudMap.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            localCache.putEntry(context, key, cloudMap.get(key), active, userCompat.getUid());
        }
        // String
        Map<String, SyncSettingsCache.StringEntry> map1 = localCache.stringEntries;
        Map<String, SyncSettingsCache.StringEntry> cloudMap1 = cloudCache.stringEntries;
        keySet = map1.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();

            boolean sync = false;
            Iterator<String> it2 = cloudMap1.keySet().iterator();
            while (it2.hasNext()) {
                String userCloudId = it2.next();
                if (key.equals(userCloudId)) {
                    sync = true;
                    break;
                }
            }
            if (sync) {
                SyncSettingsCache.StringEntry t = map1.get(key);
                SyncSettingsCache.StringEntry ct = cloudMap1.get(key);
                if (t.updateTime < ct.updateTime) {
                    localCache.putEntry(context, key, cloudMap1.get(key), active, userCompat.getUid());
                    // When the backup copy of security_json wins, it also overwrites the user's
                    // email, password, pwd type, question and answer fields.
                    if (key.equals("security_json")) {
                        applySecurityJson(userCompat, cloudMap1.get(key).value);
                    }
                }
                cloudMap1.remove(key);
            }
        }
        keySet = cloudMap1.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            localCache.putEntry(context, key, cloudMap1.get(key), active, userCompat.getUid());
            if (key.equals("security_json")) {
                applySecurityJson(userCompat, cloudMap1.get(key).value);
            }
        }
        // boolean
        Map<String, SyncSettingsCache.BooleanEntry> map2 = localCache.booleanEntries;
        Map<String, SyncSettingsCache.BooleanEntry> cloudMap2 = cloudCache.booleanEntries;
        keySet = map2.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // is_pregnant is not merged like the other booleans: the local value goes to
            // userCompat.autoSync, the backup value to userCompat.hasPassword, and no entry is
            // written; mergePeriods later picks one of the two.
            if (key.equals("is_pregnant")) {
                userCompat.autoSync = map2.get(key).value;
            }
            boolean sync = false;
            Iterator<String> it2 = cloudMap2.keySet().iterator();
            while (it2.hasNext()) {
                String userCloudId = it2.next();
                if (key.equals(userCloudId)) {
                    sync = true;
                    break;
                }
            }
            if (sync) {
                if (key.equals("is_pregnant")) {
                    userCompat.hasPassword = cloudMap2.get(key).value;
                } else {
                    SyncSettingsCache.BooleanEntry t = map2.get(key);
                    SyncSettingsCache.BooleanEntry ct = cloudMap2.get(key);
                    if (t.updateTime < ct.updateTime) {
                        localCache.putEntry(context, key, cloudMap2.get(key), active, userCompat.getUid());
                    }
                }
                cloudMap2.remove(key);
            }
        }
        keySet = cloudMap2.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // A backup-only is_pregnant is also routed to hasPassword instead of being written as
            // an entry.
            if (key.equals("is_pregnant")) {
                userCompat.hasPassword = cloudMap2.get(key).value;
            } else {
                localCache.putEntry(context, key, cloudMap2.get(key), active, userCompat.getUid());
            }
        }
        // long
        Map<String, SyncSettingsCache.LongEntry> map3 = localCache.longEntries;
        Map<String, SyncSettingsCache.LongEntry> cloudMap3 = cloudCache.longEntries;
        keySet = map3.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();

            boolean sync = false;
            Iterator<String> it2 = cloudMap3.keySet().iterator();
            while (it2.hasNext()) {
                String userCloudId = it2.next();
                if (key.equals(userCloudId)) {
                    sync = true;
                    break;
                }
            }
            if (sync) {
                SyncSettingsCache.LongEntry t = map3.get(key);
                SyncSettingsCache.LongEntry ct = cloudMap3.get(key);
                if (t.updateTime < ct.updateTime) {
                    localCache.putEntry(context, key, cloudMap3.get(key), active, userCompat.getUid());
                }
                cloudMap3.remove(key);
            }
        }
        keySet = cloudMap3.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            localCache.putEntry(context, key, cloudMap3.get(key), active, userCompat.getUid());
        }
        // float
        Map<String, SyncSettingsCache.FloatEntry> map4 = localCache.floatEntries;
        Map<String, SyncSettingsCache.FloatEntry> cloudMap4 = cloudCache.floatEntries;
        keySet = map4.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();

            boolean sync = false;
            Iterator<String> it2 = cloudMap4.keySet().iterator();
            while (it2.hasNext()) {
                String userCloudId = it2.next();
                if (key.equals(userCloudId)) {
                    sync = true;
                    break;
                }
            }
            if (sync) {
                SyncSettingsCache.FloatEntry t = map4.get(key);
                SyncSettingsCache.FloatEntry ct = cloudMap4.get(key);
                if (t.updateTime < ct.updateTime) {
                    localCache.putEntry(context, key, cloudMap4.get(key), active, userCompat.getUid());
                }
                cloudMap4.remove(key);
            }
        }
        keySet = cloudMap4.keySet();
        it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            localCache.putEntry(context, key, cloudMap4.get(key), active, userCompat.getUid());
        }
        // Serialized after all five types are merged; the row itself is not written here.
        userCompat.setSetting(localCache.toJson(context));
    }

    /**
     * Rebuilds each user's pill-record cache setting from that user's stored pill records and the
     * merged pills, then writes the user row to db.
     */
    private void updatePillSettings(Context context, SQLiteDatabase db, ArrayList<UserCompat> userCompats, Map<Long, Pill> pillMap) {

        // convert pid map
        Map<Object, Pill> pillIdMap = new HashMap<>();
        Set<Long> pids = pillMap.keySet();
        for (long pid : pids) {
            Pill pill = pillMap.get(pid);
            pillIdMap.put(pill.getId(), pill);
        }

        for (UserCompat userCompat : userCompats) {
            PillRecordCache cache = new PillRecordCache();
            // cacheUids accumulates through the mergeRecord calls and starts empty for each user.
            String cacheUids = "";

            ArrayList<PillRecord> records = DateUtils.pillQuery.queryPillRecords(context, userCompat.getUid(), true);
            for (PillRecord record : records) {
                Pill pill = pillIdMap.get(record.getPillId());
                // Records whose pill is not among the merged pills are skipped.
                if (pill != null) {

                    // For pill type 11, the first record in the user's whole list whose status,
                    // evaluated against this pill, equals 2 supplies the wake time; when none
                    // does, -1 is passed, as for every other type.
                    if (pill.getPillType() == 11) {
                        long wakeTime = -1;
                        for (PillRecord record2 : records) {
                            int recordStatus = record2.getStatus(pill);
                            if (recordStatus == 2) {
                                wakeTime = record2.getTakeTime();
                                break;
                            }
                        }
                        if (wakeTime != -1) {
                            cacheUids = cache.mergeRecord(context, cacheUids, record, pill, wakeTime);
                        } else {
                            cacheUids = cache.mergeRecord(context, cacheUids, record, pill, -1);
                        }
                    } else {
                        cacheUids = cache.mergeRecord(context, cacheUids, record, pill, -1);
                    }
                }
            }
            SyncSettingsCache settingsCache = new SyncSettingsCache(context, userCompat);
            // The boolean argument marks the current user.
            settingsCache.savePillRecordCache(context, cacheUids, userCompat.getUid() == SettingsUtils.getCurrentUid(context), userCompat.getUid());
            userCompat.setSetting(settingsCache.toJson(context));
            CompatDbWriter.updateUser(context, db, userCompat);
        }

    }

    /**
     * Copies security fields from a JSON string onto the user; missing keys yield optString's
     * empty string or optInt's 0, and malformed JSON throws before any field is set, leaving the
     * user unchanged.
     */
    private void applySecurityJson(UserCompat userCompat, String securityJson) {
        try {
            JSONObject jsonObject = new JSONObject(securityJson);
            userCompat.setEmail(jsonObject.optString("email"));
            userCompat.setPassword(jsonObject.optString("password"));
            userCompat.setPwdType(jsonObject.optInt("pwd_type"));
            userCompat.setQuestion(jsonObject.optString("question"));
            userCompat.setAnswer(jsonObject.optString("answer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get pills from backup db, merge with local pills
     */
    private Map<Long, Pill> mergePills(Context context, SQLiteDatabase oldDb, SQLiteDatabase db, ArrayList<UserCompat> userCompats) {

        // maxPid is the largest pid across the backup pills of all users, so pids assigned to
        // local-only pills stay unique across the whole backup.
        ArrayList<PillRecord2> backupPills = LegacyRecordReader.queryPills(context, oldDb);
        long maxPid = 0;
        for (PillRecord2 p : backupPills) {
            if (maxPid < p.pid) {
                maxPid = p.pid;
            }
        }

        Map<Long, Pill> pillMap = new HashMap<>();
        // Pills are merged per user, against the backup pills whose uid equals that user's
        // cloudUid.
        for (UserCompat userCompat : userCompats) {
            ArrayList<Pill> userPills = CompatRecordReader.queryPillModels(context, db, userCompat.getUid());
            ArrayList<PillRecord2> clouldPills = new ArrayList<>();
            for (PillRecord2 record : backupPills) {
                if (record.uid == userCompat.cloudUid) {
                    clouldPills.add(record);
                }
            }

            ArrayList<Pill> delete3 = new ArrayList<>();
            for (Pill pill : userPills) {
                PillRecord2 delete = null;
                for (PillRecord2 clouldPill : clouldPills) {
                    if (pill.cloudPid == clouldPill.pid) {
                        // updateTime is compared by absolute value because a negative value marks
                        // a deleted pill; local 50 against backup -90 gives 50 < 90, so the
                        // deleted backup copy replaces the local one with notification switch 2.
                        if (Math.abs(pill.updateTime) < Math.abs(clouldPill.updateTime)) {
                            Pill pill2 = clouldPill.toPill();
                            // Keeping the local id and uid makes the update overwrite the existing
                            // row.
                            pill2.setId(pill.getId());
                            pill2.setUid(userCompat.getUid());
                            if (clouldPill.updateTime < 0) {
                                pill2.setNotificationSwitch(2);
                            }
                            CompatDbWriter.updatePill(context, db, pill2);
                            // Each paired pill enters pillMap under its cloud pid, whichever side
                            // won.
                            pillMap.put(pill2.cloudPid, pill2);
                        } else {
                            pillMap.put(pill.cloudPid, pill);
                        }
                        delete = clouldPill;
                        break;
                    }
                }
                if (delete != null) {
                    clouldPills.remove(delete);
                } else {
                    // Local pills without a matching cloud pid go on to the name-and-type pass.
                    delete3.add(pill);
                }
            }

            ArrayList<Pill> delete2 = new ArrayList<>();
            for (Pill pill : delete3) {
                PillRecord2 delete = null;
                for (PillRecord2 clouldPill : clouldPills) {
                    // Second pass pairs by equal name and pill type; when the local pill is newer
                    // it only adopts the backup's cloud uid and pid.
                    if (pill.getName().equals(clouldPill.name)
                            && pill.getPillType() == clouldPill.pillType) {
                        if (Math.abs(pill.updateTime) < Math.abs(clouldPill.updateTime)) {
                            // user pill need to be updated
                            Pill pill2 = clouldPill.toPill();
                            pill2.setId(pill.getId());
                            pill2.setUid(userCompat.getUid());
                            if (clouldPill.updateTime < 0) {
                                pill2.setNotificationSwitch(2);
                            }
                            CompatDbWriter.updatePill(context, db, pill2);
                            pillMap.put(pill2.cloudPid, pill2);
                        } else {
                            // store local pill cloud id
                            pill.cloudUid = clouldPill.uid;
                            pill.cloudPid = clouldPill.pid;
                            CompatDbWriter.updatePill(context, db, pill);
                            pillMap.put(pill.cloudPid, pill);
                        }
                        delete = clouldPill;
                        break;
                    }
                }
                if (delete != null) {
                    clouldPills.remove(delete);
                } else {
                    delete2.add(pill);
                }
            }

            // store local pill cloud id
            for (Pill pill : delete2) {
                // Unpaired local pills get the user's cloud uid and the next pids above maxPid;
                // with maxPid 7, two such pills get 8 and 9.
                pill.cloudUid = userCompat.cloudUid;
                maxPid++;
                pill.cloudPid = maxPid;
                CompatDbWriter.updatePillTemp(context, db, pill);
                pillMap.put(pill.cloudPid, pill);
            }

            // Backup pills never paired are inserted for this user, deleted ones included with
            // notification switch 2, and mapped under their backup pid.
            for (PillRecord2 pill : clouldPills) {
                Pill pill2 = pill.toPill();
                pill2.setUid(userCompat.getUid());
                if (pill.updateTime < 0) {
                    pill2.setNotificationSwitch(2);
                }
                CompatDbWriter.insertPill(context, db, pill2);
                pillMap.put(pill.pid, pill2);
            }
        }
        return pillMap;
    }

    /**
     * get period from backup db, merge with local
     */
    private void mergePeriods(Context context, SQLiteDatabase oldDb, SQLiteDatabase db, ArrayList<UserCompat> userCompats) {
        // Each user's local periods are paired with the backup periods stored under that user's
        // cloudUid.
        for (UserCompat userCompat : userCompats) {
            ArrayList<PeriodCompat> periods = CompatRecordReader.queryPeriodCompats(context, db, userCompat.getUid());
            ArrayList<PeriodRecord> backupPeriods = LegacyRecordReader.queryPeriods(context, oldDb, userCompat.cloudUid);

            // Local-only data: the rows are stamped with the cloud uid and nothing else changes.
            if (periods.size() != 0 && backupPeriods.size() == 0) {
                // local has data
                // empty cloud data
                // set cloud uid of local data
                CompatDbWriter.updatePeriodsUid(context, db, periods, userCompat.cloudUid);
                continue;
            }

            // Pending periods are unsynced local changes that CloudPeriodSync returns for this
            // cloud uid and these local periods.
            ArrayList<PeriodRecord> clouldPeriods = CloudPeriodSync.getPendingPeriods(context, userCompat.cloudUid, periods);
            // Backup-only data with nothing pending: backup periods are inserted under the local
            // uid, and a set hasPassword flag turns the pregnant setting on.
            if (periods.size() == 0 && clouldPeriods.size() == 0 && backupPeriods.size() != 0) {
                // insert backup periods with local uid
                CompatDbWriter.insertPeriods(context, db, backupPeriods, userCompat.getUid());
                if (userCompat.hasPassword) {
                    SyncSettingsCache cache = new SyncSettingsCache(context, userCompat);
                    cache.setPregnant(context, userCompat.hasPassword, userCompat.getUid() == SettingsUtils.getCurrentUid(context), userCompat.getUid());
                    userCompat.setSetting(cache.toJson(context));
                    CompatDbWriter.updateUser(context, db, userCompat);
                }
                continue;
            }

            ArrayList<PeriodRecord> delete = new ArrayList<>();
            for (PeriodRecord record : clouldPeriods) {
                PeriodRecord delete2 = null;
                for (PeriodRecord backupPeriod : backupPeriods) {
                    // Pending and backup periods are paired by date key; only the first backup
                    // period with that date is considered.
                    if (record.date == backupPeriod.date) {
                        if (backupPeriod.updateTime > 0) {
                            // Pending -100 against backup 150 gives 150 > 100, so the backup wins
                            // and the pending entry is dropped; against backup 80 the backup
                            // period is discarded and the local one stays.
                            if (backupPeriod.updateTime > -record.updateTime) {
                                // backup period is newer
                                CloudPeriodSync.removePending(context, backupPeriod.updateTime + "#" + backupPeriod.uid);
                            } else {
                                // local period is newer, drop the backup period
                                delete2 = backupPeriod;
                            }
                        } else {
                            // backup period has been removed
                            if (record.updateTime > backupPeriod.updateTime) {
                                CloudPeriodSync.setPending(context, backupPeriod, -backupPeriod.updateTime);
                            }
                        }
                        break;
                    }
                }
                if (delete2 != null) {
                    // The outer loop walks clouldPeriods, so removing from backupPeriods here does
                    // not disturb it.
                    backupPeriods.remove(delete2);
                }
            }

            // clean backup deleted periods, which updateTime < 0
            ArrayList<PeriodCompat> delete3 = new ArrayList<>();
            for (PeriodRecord backupPeriod : backupPeriods) {
                // For a backup deletion, the local period with the same start-date key is deleted
                // only when its updateTime is below the deletion time; otherwise it is kept.
                if (backupPeriod.updateTime < 0) {
                    // backup has been removed, may need to remove local data
                    boolean keep = false;
                    for (PeriodCompat localPeriod : periods) {
                        if (DateUtil.toDateKey(localPeriod.getMenses_start()) == backupPeriod.date) {
                            if (localPeriod.updateTime < -backupPeriod.updateTime) {
                                // local data is older
                                delete3.add(localPeriod);
                                CompatDbWriter.deletePeriod(context, db, localPeriod);
                            } else {
                                // local data is newer
                                keep = true;
                            }
                            break;
                        }
                    }
                    // Unless a newer local period was kept, the deletion is queued as pending,
                    // including when no local period matched.
                    if (!keep) {
                        CloudPeriodSync.setPending(context, backupPeriod, -backupPeriod.updateTime);
                    }
                    delete.add(backupPeriod);
                }
            }
            for (PeriodRecord record : delete) {
                backupPeriods.remove(record);
            }
            for (PeriodCompat record : delete3) {
                periods.remove(record);
            }
            CompatDbWriter.deletePeriods(context, db, delete3);

            // add remaining backup periods
            for (PeriodRecord p : backupPeriods) {
                // Remaining backup periods join the local list under the local uid, so they are
                // sorted and deduplicated together with it.
                PeriodCompat period = p.toPeriodCompat();
                period.setUid(userCompat.getUid());
                periods.add(period);
            }
            // No periods remain: when autoSync is set, the pregnant setting is reset to false and
            // the user row is saved.
            if (periods.size() <= 0) {
                if (userCompat.autoSync) {
                    // no periods left, reset the setting
                    SyncSettingsCache cache = new SyncSettingsCache(context, userCompat);
                    cache.setPregnant(context, false, userCompat.getUid() == SettingsUtils.getCurrentUid(context), userCompat.getUid());
                    userCompat.setSetting(cache.toJson(context));
                    CompatDbWriter.updateUser(context, db, userCompat);
                }
                continue;
            }

            // Sorting by menses start lets an overlap be found by comparing each period only with
            // the last one kept.
            Collections.sort(periods, new Comparator<PeriodCompat>() {
                @Override
                public int compare(PeriodCompat lhs, PeriodCompat rhs) {
                    return Long.compare(lhs.getMenses_start(), rhs.getMenses_start());
                }
            });

            // merge overlapped date
            ArrayList<PeriodCompat> periods2 = new ArrayList<>();
            for (int i = 0; i < periods.size(); i++) {
                if (i == 0) {
                    periods2.add(periods.get(0));
                } else {
                    PeriodCompat last = periods2.get(periods2.size() - 1);
                    PeriodCompat cur = periods.get(i);
                    // An overlap means the current start falls on or before the last kept end
                    // date; the strictly newer updateTime wins and a tie keeps the earlier period.
                    // The loser is deleted from db unless dueDateManual is set, and in every case
                    // it is left out of periods2.
                    if (cur.getMenses_start() <= last.getEndDate()) {
                        // current period is overlapping with last
                        if (cur.updateTime > last.updateTime) {
                            // current period is newer, remove last period
                            if (!last.dueDateManual) {
                                CompatDbWriter.deletePeriod(context, db, last);
                            }
                            periods2.remove(last);
                            periods2.add(cur);
                        } else {
                            if (!cur.dueDateManual) {
                                CompatDbWriter.deletePeriod(context, db, cur);
                            }
                        }
                    } else {
                        periods2.add(cur);
                    }
                }
            }

            for (int i = 0; i < periods2.size(); i++) {
                PeriodCompat period = periods2.get(i);
                // Every period except the last gets its cycle length from the gap to the next
                // start, so starts 28 days apart give 28; a pregnancy keeps its stored length
                // unless that exceeds the gap.
                if (i != periods2.size() - 1) {
                    // set period cycle length
                    if (!period.isPregnancy()) {
                        period.setPeriod_length(DateUtils.dateHelper.daysBetween(period.getMenses_start(), periods2.get(i + 1).getMenses_start()));
                    } else {
                        int length = period.getPeriod_length();
                        int actualLength = DateUtils.dateHelper.daysBetween(period.getMenses_start(), periods2.get(i + 1).getMenses_start());
                        if (length > actualLength) {
                            period.setPeriod_length(actualLength);
                        }
                    }
                } else {
                    // last period: update user settings
                    SyncSettingsCache cache = new SyncSettingsCache(context, userCompat);
                    // The last period decides the pregnant setting: hasPassword when it is
                    // dueDateManual, autoSync otherwise.
                    cache.setPregnant(context, period.dueDateManual ? userCompat.hasPassword : userCompat.autoSync, userCompat.getUid() == SettingsUtils.getCurrentUid(context), userCompat.getUid());
                    userCompat.setSetting(cache.toJson(context));
                    CompatDbWriter.updateUser(context, db, userCompat);
                }
            }

            for (PeriodCompat p : periods2) {
                // A pregnancy without a start date whose menses start lies after a fixed
                // millisecond threshold takes the menses start as its start date.
                if (p.isPregnancy() && p.getStartDate() == 0
                        && p.getMenses_start() > 1480550400000L) { /* 2016-12-01  */
                    p.setStartDate(p.getMenses_start());
                }
                // insert to local db
                if (p.dueDateManual) {
                    // not set uid
                    CompatDbWriter.insertPeriod(context, db, p);
                } else {
                    // Non-manual periods are re-stamped with the user's cloud uid and saved;
                    // dueDateManual periods go through insertPeriod without that step.
                    if (p.cloudUid != userCompat.cloudUid) {
                        p.cloudUid = userCompat.cloudUid;
                    }
                    CompatDbWriter.savePeriod(context, db, p);
                }
            }
        }
    }

    /**
     * get notes from backup db, merge with local
     */
    private void mergeNotes(Context context, SQLiteDatabase oldDb, SQLiteDatabase db, SQLiteDatabase db2, ArrayList<UserCompat> userCompats, Map<Long, Pill> pillMap) {

        // For each user, local notes are merged with the backup notes stored under the user's
        // cloudUid; note writes get both database handles and pillMap to translate cloud pids.
        for (UserCompat userCompat : userCompats) {
            ArrayList<NoteCompat> localNotes = CompatRecordReader.queryNoteCompats(context, db, userCompat.getUid());
            ArrayList<NoteRecord> cloudNotes = LegacyRecordReader.queryNotes(context, oldDb, userCompat.cloudUid);

            ArrayList<NoteRecord> delete = new ArrayList<>();
            // Each pending local note is paired with the backup note of the same date, and that
            // backup note is removed so the later passes do not see it.
            for (NoteRecord record : CloudNoteSync.getPendingNotes(context, userCompat.cloudUid, localNotes)) {
                NoteRecord delete2 = null;
                for (NoteRecord backupNote : cloudNotes) {
                    if (record.date == backupNote.date) {
                        if (backupNote.updateTime > 0) {
                            // Pending -100 against backup 150: the backup is newer, so the pending
                            // entry is dropped and the backup note is inserted under the local
                            // uid.
                            if (backupNote.updateTime > -record.updateTime) {
                                // backup note is newer
                                CloudNoteSync.removePending(context, record);
                                NoteCompat note = backupNote.toNoteCompat(pillMap);
                                note.setUid(userCompat.getUid());
                                CompatDbWriter.insertNote(context, db, db2, note, pillMap);
                            }
                        } else {
                            // Backup note is deleted: a pending record with a higher time is
                            // re-queued with the deletion time.
                            if (record.updateTime > backupNote.updateTime) {
                                // local note has not unsync, sync to cloud
                                CloudNoteSync.setPending(context, record, -backupNote.updateTime);
                            }
                        }
                        delete2 = backupNote;
                        break;
                    }
                }
                if (delete2 != null) {
                    cloudNotes.remove(delete2);
                }
            }

            // clean backup deleted notes, which updateTime < 0
            for (NoteRecord backupNote : cloudNotes) {
                // For a backup deletion, a local note on the same date key that is older than the
                // deletion time is deleted together with its pill records; a newer one is kept.
                if (backupNote.updateTime < 0) {
                    // backup has been removed, may need to remove local data
                    boolean keep = true;
                    NoteCompat localNote = null;
                    for (NoteCompat n : localNotes) {
                        if (DateUtil.toDateKey(n.getDate()) == backupNote.date) {
                            localNote = n;
                            if (n.updateTime < -backupNote.updateTime) {
                                // local data is older
                                CloudNoteSync.setPending(context, backupNote, -backupNote.updateTime);
                                CompatDbWriter.deleteNote(context, db, n);
                                CompatDbWriter.deletePillRecords(context, db2, n);
                                keep = false;
                            }
                            break;
                        }
                    }
                    // A deleted local note leaves localNotes; when no local note shares the date,
                    // the deletion is still queued as pending.
                    if (localNote != null) {
                        if (!keep) {
                            localNotes.remove(localNote);
                        }
                    } else {
                        CloudNoteSync.setPending(context, backupNote, -backupNote.updateTime);
                    }
                    delete.add(backupNote);
                }
            }
            // Deleted backup notes are removed only after the scan, so cloudNotes is not changed
            // while being iterated.
            for (NoteRecord n : delete) {
                cloudNotes.remove(n);
            }

            // delete is reused to collect the backup notes paired in the next pass.
            delete.clear();
            ArrayList<NoteCompat> delete3 = new ArrayList<>();
            for (NoteCompat localNote : localNotes) {
                for (NoteRecord backupNote : cloudNotes) {
                    if (DateUtil.toDateKey(localNote.getDate()) == backupNote.date) {
                        // Strictly newer backup content replaces the local note but keeps its
                        // modify time and uid; otherwise the local note only records the backup
                        // uid, with null passed for pillMap.
                        if (localNote.updateTime < backupNote.updateTime) {
                            // backup note is newer
                            NoteCompat note = backupNote.toNoteCompat(pillMap);
                            note.setModifyTime(localNote.getModifyTime());
                            note.setUid(localNote.getUid());
                            CompatDbWriter.updateNote(context, db, db2, note, pillMap);
                        } else {
                            // save local note cloud uid
                            localNote.cloudUid = backupNote.uid;
                            CompatDbWriter.updateNote(context, db, db2, localNote, null);
                        }
                        delete3.add(localNote);
                        delete.add(backupNote);
                        break;
                    }
                }
            }

            for (NoteCompat n : delete3) {
                localNotes.remove(n);
            }
            for (NoteRecord n : delete) {
                cloudNotes.remove(n);
            }

            // store local note cloud uid
            if (localNotes.size() > 0) {
                // Local notes without any backup counterpart are stamped with the user's cloud
                // uid.
                CompatDbWriter.updateNotesUid(context, db, localNotes, userCompat.cloudUid);
            }

            // insert remaining backup notes
            for (NoteRecord p : cloudNotes) {
                // Backup notes that were never paired are inserted for this user.
                NoteCompat note = p.toNoteCompat(pillMap);
                note.setUid(userCompat.getUid());
                CompatDbWriter.insertNote(context, db, db2, note, pillMap);
            }
        }
    }
}
