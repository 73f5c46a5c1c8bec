/*
 * Uploads a local file to one fixed Dropbox path, restores a chosen revision of it into the app's
 * cloud sync directory, lists its revisions, and stores the last backup and restore times in app
 * preferences. uploadBackup first asks getRemoteRevision for the current revision. That helper
 * encodes its outcome as a string: null when the remote file does not exist, "" on other failures,
 * the literal "null" after an invalid token forced a logout, and otherwise the revision id. Public
 * results follow the same pattern, so callers must tell null apart from the string "null". Times
 * are epoch milliseconds kept under two preference keys.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListRevisionsErrorException;
import com.dropbox.core.v2.files.ListRevisionsResult;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.log.CrashReporter;
import app.remoteconfig.AppSettings;
import com.dropbox.core.v2.DbxClientV2;
import app.backup2.BackupUtils2;

public class DropboxBackup {
    /**
     * Returns localPath after an upload, "ENOSPC" when Dropbox is out of space, "null" after an
     * invalid-token logout, and null otherwise. Both a missing remote file (null revision) and an
     * existing one lead to the same overwrite upload. An empty revision string skips the upload
     * and falls through to the final null.
     */
    public static String uploadBackup(Context context, DbxClientV2 client, String localPath) {
        if (localPath == null || client == null)
            return null;
        File file = new File(localPath);

        /*
         * The Dropbox path is fixed, only one backup file is kept there
         */
        FileInputStream inputStream = null;
        try {
            // The stream is opened before the revision lookup, so a missing local file throws
            // FileNotFoundException. The Throwable handler catches it and the method returns null
            // without contacting Dropbox.
            inputStream = new FileInputStream(file);

            String old_rev = getRemoteRevision(context, client);
            if (old_rev==null) {
                //File does not exist on Dropbox, upload a new one
                FileMetadata uploadedFile = client.files().uploadBuilder("/dropbox.pc").withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
                saveBackupTime(context,System.currentTimeMillis());
                Log.e("backup", "The uploaded file's rev is: " + uploadedFile.getRev());
                return localPath;
            }
            else if (!old_rev.equals("")) {
                // "null" means getRemoteRevision already logged out on an invalid token, so no
                // upload is tried.
                if (old_rev.equals("null"))
                    return "null";
                //File does exist on Dropbox, upload over it
                FileMetadata uploadedFile = client.files().uploadBuilder("/dropbox.pc").withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
                saveBackupTime(context, System.currentTimeMillis());
                Log.e("backup", "The uploaded file's rev is: " + uploadedFile.getRev());
                return localPath;
            }
        } catch (InvalidAccessTokenException e) {
            new DropboxHelper(context).logout();
            CrashReporter.getInstance().recordException2(context,e);
            return "null";
        } catch (UploadErrorException e) {
            // Prefixing "" turns a null message into "null", so contains never throws. The
            // out-of-space case is returned as "ENOSPC" without a crash report.
            if (("" + e.getMessage()).contains("insufficient_space"))
                return "ENOSPC";
            CrashReporter.getInstance().recordException2(context,e);
        } catch (Throwable e) {
            CrashReporter.getInstance().recordException2(context,e);
        } finally {
            // The finally block closes the stream on every path, including the early returns
            // inside the try.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().recordException2(context,e);
                }
        }

        return null;
    }

    private static String getRemoteRevision(Context context, DbxClientV2 client) {
        try {
            if (client == null)
                return "";

            ListRevisionsResult dbxEntries = client.files().listRevisionsBuilder("/dropbox.pc").start();

            //If there is a dropbox.pc file on this dropbox account, its rev id will be dbxEntries.get(0)
            if (dbxEntries!=null && !dbxEntries.getIsDeleted() && dbxEntries.getEntries().size()>0)
                return dbxEntries.getEntries().get(0).getRev();

            // An empty revision list or a deleted file also yields "". uploadBackup treats this as
            // a failed lookup and skips the upload.
            return "";
        }
        catch(InvalidAccessTokenException e){
            CrashReporter.getInstance().recordException2(context,e);
            (new DropboxHelper(context)).logout();
            return "null";
        }catch (ListRevisionsErrorException e_list_rev){
            // Only a message containing "not_found" maps to null. Any other listing error becomes
            // "" and is not sent to CrashReporter.
            if (("" + e_list_rev.getMessage()).contains("not_found"))
                //No file exists at that location
                return null;
            else
                return "";
        }catch (DbxException e){
            CrashReporter.getInstance().recordException2(context,e);
            return "";
        }catch (Exception e){
            CrashReporter.getInstance().recordException2(context,e);
            return "";
        }
    }

    /**
     * Returns the local path of the restored file, "version_limit", "null" after logout, or null
     * on other failures.
     */
    public static  String restoreBackup(Context ctx, DbxClientV2 client, String cloudBackupFile, String rev) {
        if (client == null)
            return null;

        // The download always lands at dropbox.pc in the cloud sync directory, whatever
        // cloudBackupFile is called, and replaces any earlier restore.
        String res=BackupUtils2.getCloudSyncDir(ctx)+"/dropbox.pc";
        File  file = new File(res);
        FileOutputStream outputStream = null;
        try {
            if (!file.exists()){
                file.createNewFile();
            }
            // FileOutputStream truncates the existing file here, before the download starts.
            outputStream = new FileOutputStream(file);

            client.files().download(cloudBackupFile, rev).download(outputStream);
            saveRestoreTime(ctx, System.currentTimeMillis());

        } catch (FileNotFoundException e) {
            CrashReporter.getInstance().recordException2(ctx,e);
            return null;
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(ctx,e);
            return null;
        } catch (DownloadErrorException e) {
            CrashReporter.getInstance().recordException2(ctx,e);
            DownloadError dberr = e.errorValue;
            // Restricted content on the path error is mapped to "version_limit", so the caller can
            // tell it apart from other download failures.
            if (dberr!=null && dberr.getPathValue()!=null && e.errorValue.getPathValue().isRestrictedContent())
                return "version_limit";
            else
                return null;
        } catch (InvalidAccessTokenException e) {
            // The Dropbox-specific exceptions must stay above the DbxException catch because they
            // extend it; Java rejects a catch that can never be reached.
            new DropboxHelper(ctx).logout();
            return "null";
        } catch (DbxException e) {
            CrashReporter.getInstance().recordException2(ctx,e);
            return null;
        } catch (Error e){
            CrashReporter.getInstance().recordException2(ctx,e);
            return null;
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().recordException2(ctx,e);
                }
        }

        // saveRestoreTime has already run at this point, and only after the download completed.
        return res;
    }

    public static void saveBackupTime(Context context, long dateTaken) {
        SharedPreferences mPrefs = AppSettings.getPreferences(context);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putLong("dropbox_last_backup_time", dateTaken);
        // commit writes synchronously, so the stored time is on disk before the method returns.
        prefsEditor.commit();
    }

    /** 0 when no backup has been recorded. */
    public static long getLastBackupTime(Context context) {
        return AppSettings.getPreferences(context).getLong("dropbox_last_backup_time", 0);
    }

    /** 0 when no restore has been recorded. */
    public static long getLastRestoreTime(Context context) {
        return AppSettings.getPreferences(context).getLong("dropbox_last_restore_time", 0);
    }

    public static void saveRestoreTime(Context context, long dateTaken) {
        SharedPreferences mPrefs = AppSettings.getPreferences(context);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putLong("dropbox_last_restore_time", dateTaken);
        prefsEditor.commit();
    }

    /**
     * Returns a two-element array: the revision list, or null, and an error string. The string is
     * "" on success or a generic failure, "no file" when nothing is found, and "null" after
     * logout. A revision-listing error without "not_found" leaves both slots at null and "".
     */
    public Object [] listBackups(Context context, DbxClientV2 client) {
        if (client == null)
            return null;


        List<FileMetadata> files = null;
        String err = "";
        try {
            // Requests up to 100 revisions of the fixed path rather than the default count.
            ListRevisionsResult dbxEntries = client.files().listRevisionsBuilder("/dropbox.pc").withLimit(100l).start();

            if (dbxEntries!=null && !dbxEntries.getIsDeleted() && dbxEntries.getEntries().size()>0) {
                //It has files
                files = dbxEntries.getEntries();
                for (FileMetadata file : files) {
                }
            }
            else
                err = "no file";

        } catch (InvalidAccessTokenException e) {
            e.printStackTrace();
            (new DropboxHelper(context)).logout();
            err = "null";
        } catch (ListRevisionsErrorException e_list_rev) {
            e_list_rev.printStackTrace();
            if (("" + e_list_rev.getMessage()).contains("not_found")){
                err="no file";
            }
        } catch (DbxException e) {
            e.printStackTrace();
            err = "";
        } catch (Error e){
            CrashReporter.getInstance().recordException2(context,e);
            err="";
        }

        return new Object[]{files, err};
    }
}
