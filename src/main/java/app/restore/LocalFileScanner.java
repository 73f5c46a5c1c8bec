/*
 * Finds local backup files ending in .pc, shows them in a picker screen, then restores the one the
 * user picks. startScan stores the activity and listener, then walks storage on a worker thread
 * through findPcFolders and scanDirectory, which fill a folder-to-files map and a running count
 * while updateStatus posts progress text to the UI thread. The map is flattened into two parallel
 * lists for FileSelectActivity under request code 40001, and onActivityResult passes the chosen
 * path to restoreFromPath.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import app.log.CrashReporter;
import app.log.CrashReportManager;

import com.dralavia.periodcalendar.setting.FileSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class LocalFileScanner extends BaseRestoreTask {
    /**
     * Running total of .pc files in the current scan, reset by startScan and raised by
     * scanDirectory on the worker thread.
     */
    int fileCount;
    RestoreStepListener listener2;

    public LocalFileScanner() {
        errorBase = 10000;
    }

    /**
     * Maps each folder path to the .pc files directly inside it, in order of discovery:
     * sdcard-like folders under the storage root first, then the app's external files folder.
     */
    private LinkedHashMap<String, ArrayList<String>> findPcFolders(Activity activity) {
        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
        boolean isScanSdCard = false;
        try {
            String rootDirPath2 = trimPathToRoot(rootDirPath);
            File rootFileDir = new File(rootDirPath2);
            // 在rootDirPath2下，寻找可能续带sdcard的文件夹，如sdcard,sdcard0,sdcard1等
            if (rootFileDir.exists() && rootFileDir.isDirectory()) {
                File[] fileArray = rootFileDir.listFiles();
                if (fileArray != null) {
                    for (File file : fileArray) {
                        String path = file.getAbsolutePath();
                        if (path != null && path.toLowerCase().contains("sdcard")) {
                            isScanSdCard = true;
                            scanDirectory(file, map, 5);
                        }
                    }
                }
            }
            // 在当前app生成的第一个文件夹下搜索
            scanDirectory(activity.getExternalFilesDir(""), map, 3);
        } catch (Exception e) {
            // The root directory is scanned here, so it is not scanned again below
            isScanSdCard = true;
            scanDirectory(new File(rootDirPath), map, 7);
        }

        // Falls back to a 7-level scan of the external storage root when no sdcard-like folder was
        // found.
        if (!isScanSdCard) {
            scanDirectory(new File(rootDirPath), map, 7);
        }

        return map;
    }

    /**
     * 搜索文件夹下的".pc"文件
     * @param depth <br/>
     * 检索深度
     */
    private void scanDirectory(File file, LinkedHashMap<String, ArrayList<String>> map, int depth) {
        // The folder itself counts as one level: depth 3 scans the folder and two levels of
        // subfolders, and a depth of 0 stops at once.
        if (file == null || !file.exists() || !file.isDirectory() || depth <= 0) {
            return;
        }
        depth--;
        updateStatus(file.getAbsolutePath());
        File[] files = file.listFiles();
        if (files != null) {
            ArrayList<String> pcList = null;
            for (File one : files) {
                if (one != null && one.exists()) {
                    if (one.isDirectory()) {
                        scanDirectory(one, map, depth);
                    } else if (one.isFile() && one.getAbsolutePath().toLowerCase().endsWith(".pc")) {
                        if (pcList == null) {
                            pcList = new ArrayList<String>();
                        }
                        pcList.add(one.getAbsolutePath());
                    }
                }
            }
            if (pcList != null && pcList.size() > 0) {
                // Adds this folder's count to the running total across folders.
                fileCount += pcList.size();
                map.put(file.getAbsolutePath(), pcList);

                updateStatus(file.getAbsolutePath());
            }
        }
    }

    /**
     * Cuts the path back to its first component: /storage/emulated/0 becomes /storage/emulated,
     * then /storage, where the first and last separator coincide.
     */
    private String trimPathToRoot(String path) {
        while (path.indexOf(File.separator) != path.lastIndexOf(File.separator)) {
            path = path.substring(path.indexOf(File.separator), path.lastIndexOf(File.separator));
        }
        return path;
    }

    /**
     * Builds text such as "3 files found\n" plus "..." and the path's last 20 characters, using
     * the singular word for counts of 0 or 1.
     */
    private void updateStatus(String path) {
        final StringBuffer sb = new StringBuffer();
        sb.append(fileCount);
        if (fileCount > 1) {
            sb.append(" files");
        } else {
            sb.append(" file");
        }
        sb.append(" found\n");
        if (path.length() > 20) {
            sb.append("...");
            sb.append(path.substring(path.length() - 20));
        } else {
            sb.append(path);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RestoreStepListener listener = listener2;
                if (listener != null) {
                    listener.onPathSelected(sb.toString());
                }
            }
        });
    }

    /**
     * onStart runs on the caller's thread before the worker starts, so listener must be non-null
     * here despite later null checks.
     */
    public void startScan(final Activity activity, final RestoreStepListener listener) {
        this.activity = activity;
        this.listener2 = listener;
        fileCount = 0;

        listener.onStart();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedHashMap<String, ArrayList<String>> pcFolderMap = findPcFolders(activity);
                    final ArrayList<String> folderList = new ArrayList<String>();
                    final ArrayList<Integer> markList = new ArrayList<Integer>();
                    // Flattens the map into parallel lists: folder A holding a.pc and b.pc gives
                    // folderList [A, A/a.pc, A/b.pc] and markList [1, 0, 0], where 1 marks a
                    // folder header.
                    Iterator<String> it = pcFolderMap.keySet().iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        ArrayList<String> files = pcFolderMap.get(next);
                        folderList.add(next);
                        markList.add(1);
                        for (String file : files) {
                            folderList.add(file);
                            markList.add(0);
                        }
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Cancellation is checked only after the full scan, so a cancelled
                            // scan still runs to the end but opens no picker.
                            if (cancelled) {
                                return;
                            }
                            Intent intent = new Intent(activity, FileSelectActivity.class);
                            intent.putExtra("folder_list", folderList);
                            intent.putExtra("mark_list", markList);
                            Log.e("local", folderList.size() + "#" + markList.size());
                            activity.startActivityForResult(intent, 40001);
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    });
                } catch (Exception e) {
                    // On any scan failure the inherited handler gets message 2 and both crash
                    // reporters record the exception; onFinished is not called.
                    handler.sendEmptyMessage(2);
                    CrashReportManager.getInstance().writeException(activity, e);
                    CrashReporter.getInstance().recordException2(activity, e);
                }
            }
        }, "getLocalFiles").start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker request 40001 is handled; on RESULT_OK the chosen path comes from the
        // file extra.
        if (requestCode == 40001) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("file");
                restoreFromPath(activity, path);
            }
        }
    }
}
