/*
 * Backs up a local file to the single remote path /dropbox.pc, restores a chosen revision of it
 * into local storage, and lists its stored revisions. Outcomes come back as string sentinels
 * instead of exceptions. backup and restore return the local path on success, null on failure, and
 * the literal string "null" when Dropbox rejects the token; by then DropboxManager.unlink has
 * already cleared the stored token. backup can also return "ENOSPC" when the account is out of
 * space, and it first asks checkRemoteRevision whether an upload may proceed. Each successful
 * transfer stores its time in the app preferences, which the getters read back.
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListRevisionsErrorException;
import com.dropbox.core.v2.files.ListRevisionsResult;
import com.dropbox.core.v2.files.SearchResult;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DropboxBackupHelper {

  /**
   * Uploads in OVERWRITE mode, so the remote copy is replaced whatever its current revision is.
   * The stream is opened before the remote check, so a missing local file fails before any network
   * call, and the finally block closes the stream on every path.
   */
  public static String backup(Context context, DbxClientV2 client, String localFile) {
    FileInputStream fis = null;
    try {
      if (localFile == null || client == null) {
        return null;
      }
      File file = new File(localFile);
      fis = new FileInputStream(file);

      // The upload goes ahead both when no remote file exists (null) and when a revision string
      // comes back. Only "" (the check failed) and "null" (the token was rejected) stop it.
      String result = checkRemoteRevision(context, client);
      if (result == null) {
        FileMetadata revision = client.files().uploadBuilder("/" + "dropbox.pc")
            .withMode(WriteMode.OVERWRITE)
            .uploadAndFinish(fis);
        DropboxBackupHelper.setLastBackupTime(context, System.currentTimeMillis());
        Log.e("backup", "The uploaded file's rev is: " + revision.getRev());
        return localFile;
      } else {
        if (result.equals("")) {
          return null;
        } else if (result.equals("null")) {
          return "null";
        } else {
          FileMetadata revision = client.files().uploadBuilder("/" + "dropbox.pc")
              .withMode(WriteMode.OVERWRITE)
              .uploadAndFinish(fis);
          DropboxBackupHelper.setLastBackupTime(context, System.currentTimeMillis());
          Log.e("backup", "The uploaded file's rev is: " + revision.getRev());
          return localFile;
        }
      }
    } catch (FileNotFoundException e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } catch (InvalidAccessTokenException e) {
      new DropboxManager(context).unlink();
      ErrorReporter.getInstance().report(context, e);
      return "null";
    } catch (UploadErrorException e) {
      ErrorReporter.getInstance().report(context, e);
      // Prefixing "" turns a null message into the text "null", so contains() cannot throw.
      String temp = "" + e.getMessage();
      if (temp.contains("insufficient_space")) {
        return "ENOSPC";
      } else {
        return null;
      }
    } catch (DbxException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (Error e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          ErrorReporter.getInstance().report(context, e);
        }
      }
    }
  }

  /**
   * commit writes synchronously and returns only after the preference is stored.
   */
  public static void setLastBackupTime(Context context, long time) {
    SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
    editor.putLong("dropbox_last_backup_time", time);
    editor.commit();
  }

  public static long getLastBackupTime(Context context) {
    // Returns 0 when no backup time has been recorded yet.
    return AppSettings.getPreferences(context).getLong("dropbox_last_backup_time", 0);
  }

  public static void setLastRestoreTime(Context context, long time) {
    SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
    editor.putLong("dropbox_last_restore_time", time);
    editor.commit();
  }

  public static long getLastRestoreTime(Context context) {
    return AppSettings.getPreferences(context).getLong("dropbox_last_restore_time", 0);
  }

  /**
   * remotePath and rev select the exact revision to fetch. The download always lands at dropbox.pc
   * inside StorageUtils.getStorageDir, so it replaces any earlier restore there.
   */
  public static String restore(Context context, DbxClientV2 client, String remotePath, String rev) {
    FileOutputStream outputStream = null;
    if(client == null) {
      return null;
    }
    String localFile = StorageUtils.getStorageDir(context) + "/" + "dropbox.pc";
    try {
      File file = new File(localFile);
      if (!file.exists()) {
        file.createNewFile();
      }
      // Opening the stream truncates an existing file, so a download that fails after this point
      // leaves the file empty or partly written while null is returned.
      outputStream = new FileOutputStream(file);
      FileMetadata revision = client.files().download(remotePath, rev).download(outputStream);
      DropboxBackupHelper.setLastRestoreTime(context, System.currentTimeMillis());
      Log.i("restore", "The file's rev is: " + revision.getRev());
      return localFile;
    } catch (FileNotFoundException e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } catch (IOException e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } catch (Error e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } catch (InvalidAccessTokenException e) {
      new DropboxManager(context).unlink();
      localFile = "null";
      return localFile;
    } catch (DownloadErrorException e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } catch (DbxException e) {
      ErrorReporter.getInstance().report(context, e);
      return null;
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          ErrorReporter.getInstance().report(context, e);
        }
      }
    }
  }

  // Returns the latest remote revision, null when no remote file exists,
  // "" on failure and "null" when the access token was rejected.
  private static String checkRemoteRevision(Context context, DbxClientV2 client) {
    if(client == null) {
      return "";
    }

    try {
      // Searches from the root for the file name. No matches means no backup exists yet, which
      // yields null.
      SearchResult result = client.files().search("", "dropbox.pc");

      if(result != null) {

        if(!(result.getMatches().size() > 0)) {
          return null;
        }

        //获得最新版本
        ListRevisionsResult revs = client.files().listRevisionsBuilder("/" + "dropbox.pc").withLimit(1L).start();
        if(revs != null && !revs.getIsDeleted()) {
          List<FileMetadata> list = revs.getEntries();
          if(list.size() > 0) {
            return list.get(0).getRev();
          }
        }
      }
      return "";
    } catch (InvalidAccessTokenException e) {
      ErrorReporter.getInstance().report(context, e);
      new DropboxManager(context).unlink();
      return "null";
    } catch (ListRevisionsErrorException e) {
      // A not_found error counts as an absent file, so a backup still uploads after the remote
      // file has disappeared. Any other listing error gives "".
      String temp = "" + e.getMessage();
      if(temp.contains("not_found")){
        return null;
      } else {
        return "";
      }
    } catch (DbxException e) {
      ErrorReporter.getInstance().report(context, e);
      return "";
    } catch (Exception e) {
      ErrorReporter.getInstance().report(context, e);
      return "";
    }
  }

  /**
   * Unlike the other helpers, this is an instance method. It returns null for a null client and
   * otherwise returns {entries, error}. entries holds up to 100 FileMetadata items. error is "" on
   * success, "no file" when nothing is stored, and "null" when the token was rejected. An "" error
   * with null entries means some other failure or a null search result.
   */
  public Object[] listRevisions(Context context, DbxClientV2 client) {
    List<FileMetadata> entries = null;
    String error = "";
    if(client == null) {
      return null;
    }

    try {
      SearchResult result = client.files().search("", "dropbox.pc");

      if(result != null) {

        if(result.getMatches().size() > 0) {
          ListRevisionsResult revs = client.files().listRevisionsBuilder("/" + "dropbox.pc").withLimit(100L).start();
          if(revs != null && !revs.getIsDeleted() && revs.getEntries().size() > 0) {
            List<FileMetadata> list = revs.getEntries();
            entries = list;
            for (int i = 0; i < entries.size(); i++) {
              FileMetadata entry = entries.get(i);
              Log.e("entry", entry.getRev() + "  " + entry.getName() + "  " + entry.getServerModified() + "   " + entry.getSize());
            }
          } else {
            error = "no file";
            entries = null;
          }
        } else {
          error = "no file";
        }
      }

    } catch (InvalidAccessTokenException e) {
      e.printStackTrace();
      new DropboxManager(context).unlink();
      error = "null";
    } catch (ListRevisionsErrorException e) {
      e.printStackTrace();
      String temp = "" + e.getMessage();
      if(temp.contains("not_found")){
        error = "no file";
      }

    } catch (DbxException e) {
      e.printStackTrace();
    } catch (Error e) {
      ErrorReporter.getInstance().report(context, e);
    }

    return new Object[] {entries, error};
  }

}
