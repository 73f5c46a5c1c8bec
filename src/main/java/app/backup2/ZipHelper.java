/*
 * Packs a directory's files into a zip archive and extracts an archive into a target directory.
 * I/O failures are reported to CrashReporter, and the methods return false instead of throwing.
 * zipDirectory writes each non-empty entry listed directly in the directory under its bare name,
 * so the archive is flat. unzip copies entries one by one, skipping some, and stops with false at
 * the first entry whose path resolves outside the target directory.
 */
package app.backup2;

import android.content.Context;

import analytics.EventTracker;
import app.log.CrashReporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    public boolean zipDirectory(Context context, String dir, String zip) {
        File dirs = new File(dir);
        // listFiles returns null when dir is missing or is not a directory; the archive is then
        // still created, with no entries.
        File[] files = dirs.listFiles();
        File zipFile = new File(zip);
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(zipFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            if (files != null) {
                for (File file : files) {
                    // Zero-length files are left out of the archive entirely.
                    if (file.length() > 0) {
                        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                        // Copies in 8 KiB chunks, and the input stream is closed even if a write
                        // fails.
                        byte[] b = new byte[8 * 1024];
                        while (true) {
                            int t = fileInputStream.read(b);
                            if (t == -1) {
                                break;
                            }
                            zipOutputStream.write(b, 0, t);
                        }
                        } finally {
                            fileInputStream.close();
                        }
                        zipOutputStream.closeEntry();
                    }
                }
            }
            // Closing zipOutputStream in the finally block writes the archive's end records; an
            // error there is only logged, and the result stays true.
            return true;
        } catch (FileNotFoundException e2) {
            CrashReporter.getInstance().recordException2(context, e2);
            return false;
        } catch (IOException e3) {
            CrashReporter.getInstance().recordException2(context, e3);
            return false;
        } finally {
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e5) {
                CrashReporter.getInstance().recordException2(context, e5);
            }
        }
    }

    public boolean unzip(Context context, String zipFile, String targetDir) {
        int BUFFER_SIZE = 8 * 1024;
        ZipEntry entry;
        File file = new File(zipFile);

        FileInputStream in = null;
        ZipInputStream zipIn = null;
        try {
            in = new FileInputStream(file);
            zipIn = new ZipInputStream(in);
            // When the stream reports nothing available, the loop is skipped and the method
            // returns false.
            if (zipIn.available() > 0) {
                //循环读取zip包里的内容
                while ((entry = zipIn.getNextEntry()) != null) {
                    // An entry named temp.zip, directory entries and anything under __MACOSX are
                    // not extracted.
                    if (entry.getName().equals("temp.zip")) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }

                    if (entry.getName().startsWith("__MACOSX")) {
                        continue;
                    }
                    File ff = new File(targetDir, entry.getName());// targetDir解压的目录
                    String canonicalPath = ff.getCanonicalPath();
                    // reject entries that resolve outside targetDir
                    if (!canonicalPath.startsWith(targetDir)) {
                        // Two events are sent, one with a fixed label and one with the resolved
                        // path; files already extracted stay on disk.
                        EventTracker.track(context, "decompress error", "总计");
                        EventTracker.track(context, "decompress error", canonicalPath);
                        return false;
                    }
                    if (!ff.exists()) {
                        ff.createNewFile();
                    }
                    // An existing file is overwritten, since FileOutputStream truncates it.
                    FileOutputStream fileOut = new FileOutputStream(ff);
                    try {
                    int len;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((len = zipIn.read(buffer)) != -1) {
                        // A zero-length read ends this entry's copy, just as end of stream does.
                        if (len == 0) {
                            break;
                        }
                        fileOut.write(buffer, 0, len);
                    }
                    fileOut.flush();
                    } finally {
                        fileOut.close();
                    }
                    zipIn.closeEntry();
                }
                // Reached only after every entry is handled; any IOException instead lands in the
                // catch below, and the method returns false.
                return true;
            }
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            try {
                if (zipIn != null) {
                    zipIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
        return false;
    }
}
