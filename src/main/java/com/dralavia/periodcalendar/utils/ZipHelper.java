/*
 * Packs the top-level files of a folder into a zip and unpacks a zip into a folder, reporting IO
 * failures through ErrorReporter. Each method returns whether it finished. Zipping does not
 * descend into subfolders and skips empty files. Unzipping skips an entry named temp.zip and any
 * entry that would resolve outside the target folder. Both methods close their streams in finally
 * blocks.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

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
	public boolean zipFolder(Context context, String folderPath, String zipPath) {
		boolean isFinished = false;
		File desFile = new File(folderPath);
		// listFiles returns null when the path is not a readable directory; the zip is then
		// written with no entries and still reports success.
		File[] files = desFile.listFiles();
		ZipOutputStream zos = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File zipFile = new File(zipPath);

		try {
			if(!zipFile.exists()) {
				zipFile.createNewFile();
			}
			fos = new FileOutputStream(zipFile);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			if (files != null) {
				for (File f : files) {
                    // Zero-length files get no entry at all.
                    if (f.length() > 0){
                        // Entries use bare file names, so the zip is flat.
                        zos.putNextEntry(new ZipEntry(f.getName()));
                        FileInputStream fis = new FileInputStream(f);
                        try {
                        byte[] buf = new byte[8192];
                        int len = 0;
						while ((len = fis.read(buf)) != -1) {
                            zos.write(buf, 0, len);
                        }
                        } finally {
                            fis.close();
                        }
                        zos.closeEntry();
                    }
				}
			}
			isFinished = true;
		} catch (FileNotFoundException e) {
			ErrorReporter.getInstance().report(context, e);
		} catch (IOException e) {
			ErrorReporter.getInstance().report(context, e);
		} finally {
			try {
				if (zos != null) {
					// Closing zos writes the zip's central directory and also closes bos and fos
					// through it; the closes below run on streams that are already closed.
					zos.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}

			} catch (IOException e) {
				ErrorReporter.getInstance().report(context, e);
			}
		}
		return  isFinished;
	}

	public boolean unzipFile(Context context, String zipPath, String folderPath) {
		boolean isFinished = true;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(new File(zipPath));
			zis = new ZipInputStream(fis);
			// A trailing separator on the canonical base keeps a sibling such as "/data/out2" from
			// passing the prefix check for "/data/out".
			String basePath = new File(folderPath + "/").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (zis.available() > 0) {
				//读取ZIP压缩包中的条目
				while (true) {
					ZipEntry ze = zis.getNextEntry();
					if (ze == null) {
						break;
					}
					String fileName = ze.getName();
					if(fileName.equals("temp.zip")) {
						continue;
					}
					File tarFile = new File(folderPath + "/" + fileName);
					// Names whose ".." resolves outside the base are skipped: "../x" unpacked into
					// "/data/out" would resolve to "/data/x".
					if (!tarFile.getCanonicalPath().startsWith(basePath)) {
						continue;
					}
					// Parent folders are not created, so an entry inside a missing folder makes
					// createNewFile throw and ends the whole unzip with false.
					if (!tarFile.exists()) {
						tarFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(tarFile);
					try {
					byte[] buf = new byte[8192];
					int len = 0;
					//读取条目
					while (true) {
						len = zis.read(buf);
						// read returns -1 at the end of the current entry; 0 is treated as the end
						// as well.
						if (len == -1 || len == 0) {
							break;
						}
						fos.write(buf, 0, len);
					}
					fos.flush();
					} finally {
						fos.close();
					}
					zis.closeEntry();
				}
			} else {
				isFinished = false;
			}
		} catch (IOException e) {
			// Files already written stay in place when a later entry fails.
			isFinished = false;
			ErrorReporter.getInstance().report(context, e);
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				ErrorReporter.getInstance().report(context, e);
			}
		}
		return isFinished;
	}
}
