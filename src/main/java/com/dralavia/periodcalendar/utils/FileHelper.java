// Backup files of the old backup screen: the backup folder, the cache folder, keeping the pre-restore backup in the AutoBackup folder, and scanning the storage for backup (.pc) files.
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.backup2.BackupUtils2;

public class FileHelper {

    /** What the scan reports to the screen's handler (BackupActivity's MSG_SCAN_PROGRESS and MSG_SCAN_FILE_FOUND). */
    public static final int MSG_SCAN_PROGRESS = 6;
    public static final int MSG_SCAN_FILE_FOUND = 7;

    /** The folder local backups are written to. */
    public static String getBackupFolder(Context context) {
        return BackupUtils2.getBackupDir(context);
    }

    public static String getCacheFolder(Context context) {
        File folder = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static void addFileUri(Context context, ArrayList<Uri> uris, File file) {
        BackupUtils2.addFileUri(context, uris, file);
    }

    /** Moves the backup made before a restore into the AutoBackup folder as "name.auto.pc". */
    public static void handleAutoBackupFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        String name = file.getName();
        if (name.endsWith(".pc") && !name.endsWith(".auto.pc")) {
            name = name.substring(0, name.length() - 3) + ".auto.pc";
        }
        File target = new File(BackupUtils2.getAutoBackupDir(context), name);
        if (!file.renameTo(target) && BackupUtils2.copyFile(file.getAbsolutePath(), target.getAbsolutePath())) {
            file.delete();
        }
    }

    /**
     * The backup files (.pc) on the storage, up to maxDepth folders deep, by folder (the app's
     * backup folder first). The handler hears each folder scanned and the files found.
     */
    public static LinkedHashMap<String, ArrayList<String>> scanBackupFiles(Context context, Handler handler, int maxDepth) {
        LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<>();
        scan(new File(getBackupFolder(context)), handler, 0, result);
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.isDirectory()) {
            scan(root, handler, maxDepth, result);
        }
        return result;
    }

    private static void scan(File dir, Handler handler, int depthLeft, LinkedHashMap<String, ArrayList<String>> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_SCAN_PROGRESS, dir.getAbsolutePath()));
        }
        ArrayList<String> found = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".pc")) {
                found.add(f.getAbsolutePath());
            }
        }
        if (!found.isEmpty() && !result.containsKey(dir.getAbsolutePath())) {
            result.put(dir.getAbsolutePath(), found);
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, MSG_SCAN_FILE_FOUND, found.size(), 0));
            }
        }
        if (depthLeft <= 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                scan(f, handler, depthLeft - 1, result);
            }
        }
    }
}
