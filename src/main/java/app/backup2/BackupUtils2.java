/*
 * Resolves the app's backup, auto-backup, sync, history and log folders, copies and rotates files
 * among them, and inspects backup files to decide which one is usable or newest. Folder getters
 * create their folder on demand, and most fall back to internal storage when external app storage
 * is unavailable, so callers build paths from their results without checking them. Log collection
 * copies cache folders into send folders and turns the copied .log files into shareable Uris.
 * Backup inspection unpacks a backup's embedded zip into the "gen" cache folder and reads its
 * generation number, keeping the path being read in AppSettings while it works. Failures are
 * mostly reported to CrashReporter or printed, and callers get a default such as false, 0 or an
 * empty string.
 */
package app.backup2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.permission.PermissionChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import ltd.simpledesign.encryptlib.EncryptUtils;

/**
 * Holds only static helpers and no fields, so every result depends on the Context and paths passed
 * in, files on disk and values kept in AppSettings.
 */
public class BackupUtils2 {

    /**
     * Returns the absolute path of the "crash_log" folder in app-specific external storage,
     * creating it if missing, or "" when getExternalFilesDir gives null because external storage
     * is unavailable. collectLogUris uses it as the source whose files are copied into "CrashLog".
     */
    public static String getCrashLogDir(Context context) {
        File dir = context.getExternalFilesDir("crash_log");
        if (dir != null && !dir.exists()) {
            // The second mkdirs is a retry when the first left no directory; if both fail the path
            // is still returned.
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }


    /**
     * Same folder-creating pattern for "CrashLog", the destination that collectLogUris empties,
     * refills from "crash_log" and scans for .log files.
     */
    public static String getCrashLogDirPath(Context context) {
        File dirFile = context.getExternalFilesDir("CrashLog");
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
        }
        return dirFile == null ? "" : dirFile.getAbsolutePath();
    }

    /**
     * Resolves the same "CrashLog" folder as getCrashLogDirPath with identical steps, so both
     * return equal paths for the same Context.
     */
    public static String getCrashLogFolder(Context context) {
        File dirFile = context.getExternalFilesDir("CrashLog");
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
        }
        return dirFile == null ? "" : dirFile.getAbsolutePath();
    }

    /**
     * "Debug" is the send folder that collectLogUris rebuilds from "debug_cache" before attaching
     * its .log files.
     */
    public static String getDebugDir(Context context) {
        File dirFile = context.getExternalFilesDir("Debug");
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
        }
        return dirFile == null ? "" : dirFile.getAbsolutePath();
    }
    /**
     * "debug_cache" is where rotateDebugLog keeps Debug1.log and Debug2.log; collectLogUris copies
     * everything in it into "Debug".
     */
    public static String getDebugCacheDir(Context context) {
        File dirFile = context.getExternalFilesDir("debug_cache");
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
        }
        return dirFile == null ? "" : dirFile.getAbsolutePath();
    }


    /**
     * Builds the attachment list in two passes, debug logs first and crash logs second, each in
     * its own try so a failure in one pass is reported and the other still runs; Uris added before
     * a failure stay in the list. The method is synchronized on the class, so two calls cannot
     * empty and refill the same send folder at once. An empty list comes back when no .log file is
     * found.
     */
    public static synchronized ArrayList<Uri> collectLogUris(Context context) {
        ArrayList<Uri> attachmentUris = new ArrayList<>();
        try {
            String cacheDir = getDebugCacheDir(context);
            File bakCacheDir = new File(cacheDir);
            File bakDir = new File(getDebugDir(context));
            File[] files = bakDir.listFiles();
            // The send folder is emptied first so files from an earlier collection that are no
            // longer in the cache are not attached again; only direct children are deleted.
            if (files != null) {
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            File[] cacheFiles = new File(cacheDir).listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    // Each cache file is copied under its own name; a copy that fails makes
                    // copyFile return false and that file is simply absent from the send folder.
                    copyFile(file.getAbsolutePath(), bakDir.getAbsolutePath() + File.separator + file.getName());
                }
            }
            File[] debugLogFiles = new File(getDebugDir(context)).listFiles();
            if (debugLogFiles != null) {
                for (File file : debugLogFiles) {
                    // Only paths ending in .log become attachments; for example Debug1.log is
                    // attached while any other file copied along with it is not.
                    if (file.getAbsolutePath().endsWith(".log")) {
                        addFileUri(context, attachmentUris, file);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        // Same three steps with crash_log as source and CrashLog as destination.
        try {
            String cacheDir = getCrashLogDir(context);
            File bakCacheDir = new File(cacheDir);
            File bakDir = new File(getCrashLogDirPath(context));
            File[] files = bakDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            File[] cacheFiles = new File(cacheDir).listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    copyFile(file.getAbsolutePath(), bakDir.getAbsolutePath() + File.separator + file.getName());
                }
            }
            File[] debugLogFiles = new File(getCrashLogDirPath(context)).listFiles();
            if (debugLogFiles != null) {
                for (File file : debugLogFiles) {
                    if (file.getAbsolutePath().endsWith(".log")) {
                        addFileUri(context, attachmentUris, file);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return attachmentUris;
    }

    public static void addFileUri(Context context, ArrayList<Uri> attachmentUris, File file) {
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider, "com.dralavia.periodcalendar"), file);
                attachmentUris.add(uri);
            } else {
                Uri uri = Uri.fromFile(file);
                attachmentUris.add(uri);
            }
        }
    }
    /**
     * Exact, case-sensitive match on direct children; a null listing, as for a missing folder or a
     * plain file, counts as no match.
     */
    private static boolean hasFileNamed(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Keeps at most two past logs in debug_cache, Debug1.log the newest and Debug2.log the one
     * before. Example: with Debug1 holding A, Debug2 holding B and tempfile holding C, B is
     * deleted, A becomes Debug2 and C is copied into Debug1. When tempfile is missing the slide
     * still happens, leaving no Debug1.log. The temp file itself is left in place.
     */
    public static void rotateDebugLog(Context context, String tempfile) {
        String cacheDir = getDebugCacheDir(context);
        //slide old files
        //if debug_cache debug2.log exists, delete
        File startFile = new File(cacheDir + "/Debug2.log");
        if (startFile.exists()) {
            startFile.delete();
        }
        //if debug_cache debug1.log exists, change debug1.log to debug2.log
        File mediumFile = new File(cacheDir + "/Debug1.log");
        if (mediumFile.exists()) {
            // Debug2.log was deleted just above, so the rename target is free; after a successful
            // rename nothing remains at the old path for the following delete.
            mediumFile.renameTo(new File(cacheDir + "/Debug2.log"));
            mediumFile.delete();
        }
        //change tempfile to debug1
        File tmpFile = new File(tempfile);
        File backFile = new File(cacheDir + "/Debug1.log");
        if (tmpFile.exists()) {
            FileOutputStream out = null;
            FileInputStream fi = null;

            try {
                // FileOutputStream creates or truncates Debug1.log; a failure mid-copy leaves a
                // partial Debug1.log and is only reported.
                out = new FileOutputStream(backFile);
                fi = new FileInputStream(tmpFile);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fi.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (fi != null) {
                        fi.close();
                    }

                } catch (IOException e2) {
                    CrashReporter.getInstance().recordException2(context, e2);
                }
            }
        }
    }

    /**
     * A null or missing folder is a no-op; only direct children are deleted, and non-empty
     * subfolders remain because File.delete does not remove them.
     */
    public static void deleteFilesIn(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Stores the given string as the whole content of backup.index in the backup folder, replacing
     * earlier content since FileOutputStream truncates. Null arguments are ignored. Bytes use the
     * platform default charset, which readBackupIndex also uses to decode.
     */
    public static void writeBackupIndex(Context context, String cacheDir) {
        if (context == null || cacheDir == null) {
            return;
        }
        File file = new File(getBackupDir(context) + "/backup.index");
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            byte[] cacheDirByte = cacheDir.getBytes();
            out.write(cacheDirByte);
        } catch (Exception e1) {
            CrashReporter.getInstance().recordException2(context, e1);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e2) {
                CrashReporter.getInstance().recordException2(context, e2);
            }
        }
    }

    /**
     * Returns the text written by writeBackupIndex, or "" when the file is missing or a read
     * fails, because cacheDir is assigned only after the whole file has been read.
     */
    public static String readBackupIndex(Context context) {
        String cacheDir = "";
        File file = new File(getBackupDir(context) + "/backup.index");
        InputStreamReader isr = null;
        FileInputStream input = null;
        try {
            if (file.exists()) {
                input = new FileInputStream(file);
                isr = new InputStreamReader(input);
                // Chunks of 1024 chars are appended until end of stream, so content of any length
                // is assembled.
                char[] ch = new char[1024];
                int l;
                StringBuffer sb = new StringBuffer();
                while ((l = isr.read(ch)) != -1) {
                    sb.append(ch, 0, l);
                }
                cacheDir = sb.toString();
            }
        } catch (IOException e1) {
            CrashReporter.getInstance().recordException2(context, e1);
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e2) {
                    CrashReporter.getInstance().recordException2(context, e2);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e3) {
                    CrashReporter.getInstance().recordException2(context, e3);
                }
            }
        }
        return cacheDir;
    }

    /**
     * Picks the auto backup in the backup folder with the highest generation, breaking ties by
     * newest modification time, and copies it into the auto-backup folder under a name not yet
     * used there. Nothing is copied when no name contains ".auto.pc".
     */
    public static void importLatestAutoBackup(Context context) {
        File dir = new File(getBackupDir(context));
        String latestFilePath = null;
        String latestFileName = null;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                int latestGen = 0;
                long latestTime = 0;
                for (File f : files) {
                    if (f.getName().contains(".auto.pc")) {
                        // getFileGeneration returns 0 for files it cannot read, so such files
                        // still compete at generation 0 and win by time only when no file has a
                        // higher generation.
                        int gen = BackupUtils2.getFileGeneration(context, f.getAbsolutePath());
                        if (gen > latestGen) {
                            latestGen = gen;
                            latestFilePath = f.getAbsolutePath();
                            latestFileName = f.getName();
                            latestTime = f.lastModified();
                        } else if (gen == latestGen) {
                            if (f.lastModified() > latestTime) {
                                latestFilePath = f.getAbsolutePath();
                                latestFileName = f.getName();
                                latestTime = f.lastModified();
                            }
                        }

                    }
                }
            }
        }

        if (latestFilePath == null || latestFileName == null) {
            return;
        }
        boolean exist = true;
        int index = 0;
        File target = new File(getAutoBackupDir(context));
        // Finds a free name. Example: with "data.auto.pc" taken, the part before the first dot
        // gives "data(1).auto.pc"; if that is taken too, the part before "(" is kept, giving
        // "data(2).auto.pc". Names passing the filter above always contain a dot, so the break
        // branch is not reached for them.
        while (exist) {
            exist = hasFileNamed(target, latestFileName);
            if (exist) {
                if (latestFileName.indexOf(".") != -1) {
                    index++;
                    if (latestFileName.contains("(")) {
                        latestFileName = latestFileName.substring(0, latestFileName.indexOf("(")) + "(" + index + ").auto" + latestFileName.substring(latestFileName.lastIndexOf("."));
                    } else {
                        latestFileName = latestFileName.substring(0, latestFileName.indexOf(".")) + "(" + index + ").auto" + latestFileName.substring(latestFileName.lastIndexOf("."));
                    }
                } else {
                    break;
                }
            }
        }
        if (latestFileName == null) {
            return;
        }
        File file = new File(getAutoBackupDir(context) + "/" + latestFileName);
        if (!file.exists()) {
            // A failed createNewFile is only reported; the FileOutputStream below still tries to
            // create the file.
            try {
                file.createNewFile();
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }

        FileOutputStream out = null;
        FileInputStream inputStream = null;
        try {
            // Copies in 8 KB chunks; a failure after opening leaves a partial copy under the new
            // name.
            out = new FileOutputStream(file);
            File source = new File(latestFilePath);
            inputStream = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
    }

    /**
     * Deletes direct children of backup_cache/<gen>; getBackupCacheDir creates the folder if
     * needed, so the exists check normally passes. Subfolders with content remain.
     */
    public static void clearBackupCache(Context context, String gen) {
        String genDirPath = getBackupCacheDir(context, gen);
        File dir = new File(genDirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Extracts backup_cache/<gen>/temp.zip into that same folder and returns ZipHelper's result;
     * temp.zip must already be written there, as getFileGeneration does before calling.
     */
    public static boolean unzipBackupCache(Context context, String gen) {
        ZipHelper z = new ZipHelper();
        String dirPath = getBackupCacheDir(context, gen);
        return z.unzip(context, dirPath + "/temp.zip", dirPath);
    }

    /**
     * Uses a folder in shared external storage when it is mounted, otherwise one in the app's
     * cache folder, creating it if missing; the path is never "".
     */
    public static String getAutoBackupFolder(Context context) {
        File folder = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folder = new File(Environment.getExternalStorageDirectory() + "/PeriodCalendar/AutoBackup/");
        } else {
            folder = new File(context.getCacheDir().getAbsolutePath() + "/AutoBackup/");
        }
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Reports whether an auto backup exists in shared storage. On Android 11 (API 30) and later it
     * returns false without looking, and before that it looks only with WRITE_EXTERNAL_STORAGE
     * granted. True when any entry in the shared Backup folder has ".auto" in its absolute path,
     * or the shared AutoBackup folder has any entry at all.
     */
    public static boolean hasAutoBackup(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return false;
        }
        PermissionChecker checker = PermissionChecker.getInstance();
        boolean hasStoragePermission = checker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasStoragePermission) {
            File file = new File(getExternalBackupDir(context));
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null && f.exists()) {
                            String path = "" + f.getAbsolutePath();
                            if (path.contains(".auto")) {
                                return true;
                            }

                        }
                    }
                }
            }
            File autoBakDir = new File(getAutoBackupFolder(context));
            if (autoBakDir.exists()) {
                File[] autoFiles = autoBakDir.listFiles();
                if (autoFiles != null) {
                    if (autoFiles.length > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rule as getAutoBackupFolder for the shared Backup folder, with the cache-folder
     * fallback when storage is not mounted.
     */
    public static String getExternalBackupDir(Context context) {
        File folder = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folder = new File(Environment.getExternalStorageDirectory() + "/PeriodCalendar/Backup/");
        } else {
            folder = new File(context.getCacheDir().getAbsolutePath() + "/Backup/");
        }
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * True only when the backup copies to backupCacheDir and that copy opens as an SQLite database
     * with tables named period, user and note. backupCacheDir is used as a file path, not a
     * folder, and the copy is left there afterwards. SQLite opens the copy, not the original. Any
     * exception, including a file that is not SQLite, yields false.
     */
    public static boolean isValidBackup(File backup, String backupCacheDir) {
        boolean isDatabase = false;
        if (!backup.exists()) {
            return isDatabase;
        }
        File tempFile = new File(backupCacheDir);

        FileOutputStream out = null;
        FileInputStream inputStream = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // createNewFile throws IOException when the parent folder is missing, which lands in
            // the catch and gives false.
            tempFile.createNewFile();
            out = new FileOutputStream(tempFile);
            inputStream = new FileInputStream(new File(backup.getAbsolutePath()));

            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // the result is only set once all three tables have been checked
            boolean tablesFound;
            // openOrCreateDatabase would create an empty database at a missing path, but the copy
            // above has just written this file.
            db = SQLiteDatabase.openOrCreateDatabase(backupCacheDir, null);
            // A count above 0 in sqlite_master means the table exists; the checks stop at the
            // first missing table.
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='period';", null);
            if (cursor != null) {
                tablesFound = cursor.moveToNext() && cursor.getInt(0) > 0;
                cursor.close();
            } else {
                tablesFound = false;
            }

            if (tablesFound) {
                cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='user';", null);
                if (cursor != null) {
                    tablesFound = cursor.moveToNext() && cursor.getInt(0) > 0;
                    cursor.close();
                } else {
                    tablesFound = false;
                }
            }

            if (tablesFound) {
                cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='note';", null);
                if (cursor != null) {
                    isDatabase = cursor.moveToNext() && cursor.getInt(0) > 0;
                    cursor.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Closes the cursor again in case an exception interrupted a check before its own
            // close.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isDatabase;
    }

    /**
     * Returns 0 unless the file starts with the int -1 and then a version int of at most 1; after
     * a third int that is skipped, the rest of the stream is taken as zip bytes. The path is
     * stored as the restore path before parsing and reset on the early returns, on success and on
     * a caught exception. If a call never finishes, the next call deletes that file before it does
     * anything else.
     */
    public static int getFileGeneration(Context context, String filePath) {
        // Example of a readable file: ints -1, 1 and any third value, then a zip holding
        // "x.generation" with text "7", gives 7. Any exception, for example text that
        // Integer.parseInt rejects, is reported and gen is returned as last set.
        int gen = 0;
        String tmpFilePath = AppSettings.getRestoreFilePath(context);
        // The path stored by an earlier call is the backup file that call was reading, so the file
        // deleted here is that backup itself, not a temporary copy.
        if (!tmpFilePath.equals("")) {
            File tmp = new File(tmpFilePath);
            if (tmp.exists()) {
                tmp.delete();
                Log.e("BackupUtils", "getFileGeneration...tempFile.delete()");
            }
        }
        AppSettings.setRestoreFilePath(context, filePath);
        FileInputStream inputStream = null;
        ObjectInputStream objStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // ObjectInputStream first reads and checks a serialization stream header, so a file
            // without one throws StreamCorruptedException, caught below with a result of 0.
            objStream = new ObjectInputStream(inputStream);
            int first = objStream.readInt();
            if (first != -1) {
                AppSettings.setRestoreFilePath(context, "");
                return gen;
            }
            int vv = objStream.readInt();
            if (vv > 1) {
                objStream.close();
                inputStream.close();
                AppSettings.setRestoreFilePath(context, "");
                return gen;
            }
            // The third int is read only to move past it; its value is not used.
            objStream.readInt();
            // "gen" here is the name of the cache subfolder, not a generation; emptying it first
            // keeps files from an earlier unpack from being read as this file's generation.
            clearBackupCache(context, "gen");
            String tmpDirPath = getBackupCacheDir(context, "gen");
            File tempFile = new File(tmpDirPath + "/temp.zip");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // Whatever data remains in the object stream is written unchanged as the bytes of
                // temp.zip.
                while ((len = objStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                out.close();
            }
            objStream.close();
            inputStream.close();
            // If unpacking fails, no .generation file is found and gen stays 0.
            unzipBackupCache(context, "gen");
            File dir = new File(tmpDirPath);
            File[] genFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".generation")) {
                        return true;
                    }
                    return false;
                }
            });
            if (genFiles != null) {
                // With several .generation files the last one listed wins, and File.listFiles
                // defines no order.
                for (File f : genFiles) {
                    String genStr = BackupUtils2.readFileText(f);
                    if (genStr != null && !genStr.equals("")) {
                        gen = Integer.parseInt(genStr);
                    }
                }
            }
            clearBackupCache(context, "gen");
            AppSettings.setRestoreFilePath(context, "");
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
            AppSettings.setRestoreFilePath(context, "");
        } finally {
            try {
                if (objStream != null) {
                    objStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            } finally {
                // This inner finally empties the cache folder on every exit, including the early
                // returns, so unpacked files do not outlast the call.
                clearBackupCache(context, "gen");
            }
        }
        return gen;
    }

    /**
     * Copies filePath to targetPath, replacing any existing target, and returns true only after
     * all bytes are written. A missing source returns false without touching the target; a missing
     * target folder makes createNewFile throw, caught as false. Catching Throwable also turns
     * errors such as OutOfMemoryError into false.
     */
    public static boolean copyFile(String filePath, String targetPath) {
        boolean success = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File source = new File(filePath);
            if (!source.exists()) {
                return success;
            }
            File target = new File(targetPath);
            target.createNewFile();
            outputStream = new FileOutputStream(target);
            inputStream = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * From Android 7.0 on, returns a Context for device-protected storage unless the given one
     * already is; earlier versions get the Context unchanged. Only getBackupDir resolves its
     * folder through it.
     */
    private static Context getStorageContext(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()
                ? context.createDeviceProtectedStorageContext() : context;
    }

    /**
     * Resolves AutoBackup in app-specific external storage, falling back to the internal files
     * folder when getExternalFilesDir returns null, so the result is never "" unlike the log
     * getters.
     */
    public static String getAutoBackupDir(Context context) {
        File folder = context.getExternalFilesDir("AutoBackup");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/AutoBackup/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * The external Backup folder is looked up through the device-protected storage context, while
     * the fallback uses the given context's internal files folder. writeBackupIndex,
     * readBackupIndex and importLatestAutoBackup all build their paths from this result.
     */
    public static String getBackupDir(Context context) {
        Context storageContext = getStorageContext(context);
        File folder = storageContext.getExternalFilesDir("Backup");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/Backup/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Gives each gen string its own subfolder; for example "gen" maps to backup_cache/gen, and a
     * gen containing "/" nests further folders.
     */
    public static String getBackupCacheDir(Context context, String gen) {
        File folder = context.getExternalFilesDir("backup_cache/" + gen + "/");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/backup_cache/" + gen + "/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Unlike the other getters, the external branch calls mkdirs once with no retry.
     */
    public static String getBackupDbDir(Context context) {
        File folder = context.getExternalFilesDir("sync_data/backup_db/");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/sync_data/backup_db/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * sync_data/cloud, with the same external-then-internal fallback.
     */
    public static String getCloudSyncDir(Context context) {
        File folder = context.getExternalFilesDir("sync_data/cloud/");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/sync_data/cloud/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * History, with the same external-then-internal fallback.
     */
    public static String getHistoryDir(Context context) {
        File folder = context.getExternalFilesDir("History");
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
        if (folder == null) {
            folder = new File(context.getFilesDir().getAbsolutePath() + "/History/");
            if (!folder.exists()) {
                folder.mkdirs();
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Returns the content decoded with the platform default charset, or "" when the file cannot be
     * opened or read. The buffer is sized from file.length(), so an empty or missing file gives
     * "".
     */
    public static String readFileText(File file) {
        FileInputStream input = null;
        StringBuffer sb = new StringBuffer();
        try {
            input = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            input.read(bytes);
            sb.append(new String(bytes));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * True only when the database at dbPath has a table named pill. A missing path is created as
     * an empty database by openOrCreateDatabase, so the answer is false and an empty file remains.
     * Exceptions give false.
     */
    public static boolean hasPillTable(String dbPath) {
        boolean isDatabase = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='pill';", null);
            if (cursor != null) {
                isDatabase = cursor.moveToNext() && cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isDatabase;
    }

    /** The text EncryptUtils gives back for an encrypted backup text. */
    public static String decryptText(Context context, String text) {
        // A new EncryptUtils is made for each call, and its decrypt result for this Context is
        // returned unchanged.
        return new EncryptUtils().decrypt(context, text);
    }

    /** Counts one more backup generation (the stored default index). */
    public static void updateGeneration(Context context) {
        // The stored value is read and written back one higher; for example 3 becomes 4.
        AppSettings.setDefaultIndex(context, AppSettings.getDefaultIndex(context) + 1);
    }

    /**
     * Counterpart of decryptText: a new EncryptUtils encrypts the text for this Context.
     */
    public static String encryptText(Context context, String text) {
        EncryptUtils encryptUtils = new EncryptUtils();
        return encryptUtils.encrypt(context, text);
    }
}
