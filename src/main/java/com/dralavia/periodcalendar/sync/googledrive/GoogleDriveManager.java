// Backups in the user's Google Drive for the old backup screen: choosing the Google account, the backup folder and file (each backup a new revision), listing, upload and download.
package com.dralavia.periodcalendar.sync.googledrive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dralavia.periodcalendar.utils.ConfigHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import app.backup2.BackupUtils2;
import app.remoteconfig.AppSettings;

public class GoogleDriveManager {

    /** Request code of the account chooser. */
    public static final int REQUEST_ACCOUNT_PICKER = 9000;
    /** Request code of Google's own authorisation screen (UserRecoverableAuthIOException.getIntent()). */
    public static final int REQUEST_AUTHORIZATION = 9001;

    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String FOLDER_NAME = "PeriodCalendarBackup";
    private static final String BACKUP_NAME = "backup.pc";
    private static final String BACKUP_DESCRIPTION = "period calendar backup";

    public interface DriveAuthCallback {
        void onSuccess();

        void onFailure(String errorString);
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        ConfigHolder.getInstance().gmsErrorCode = code;
        return code == ConnectionResult.SUCCESS;
    }

    /** A Google account is on the device. */
    public static boolean hasAccount(Context context) {
        return AccountManager.get(context).getAccountsByType("com.google").length > 0;
    }

    public static String getAccountName(Context context) {
        return AppSettings.getDriveAccountName(context);
    }

    /** An account was chosen for the Drive backups. */
    public static boolean isAuthorized(Context context) {
        return !TextUtils.isEmpty(getAccountName(context));
    }

    private static GoogleAccountCredential credential(Context context) {
        return driveserver.DriveServer.credential(context.getApplicationContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
    }

    /** Opens the account chooser; the result comes back through handleActivityResult. */
    public static void requestAuthorization(Activity activity) {
        activity.startActivityForResult(credential(activity).newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    /** Handles the chooser's and the authorisation screen's results; other request codes are ignored. */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, DriveAuthCallback callback) {
        if (requestCode == REQUEST_ACCOUNT_PICKER) {
            String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(name)) {
                AppSettings.setDriveAccountName(activity, name);
                callback.onSuccess();
            } else {
                callback.onFailure("no account chosen");
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess();
            } else {
                callback.onFailure("authorization refused");
            }
        }
    }

    public static void signOut(Context context, DriveAuthCallback callback) {
        AppSettings.setDriveAccountName(context, "");
        callback.onSuccess();
    }

    public static Drive getDriveService(Context context) {
        GoogleAccountCredential credential = credential(context);
        credential.setSelectedAccountName(getAccountName(context));
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential).setRootUrl(driveserver.DriveServer.rootUrl()).build();
    }

    /** One page of the backup files (not folders) the app can see, with their descriptions. */
    public static FileList listFiles(Context context, String pageToken) throws IOException {
        return getDriveService(context).files().list()
                .setQ("mimeType != '" + FOLDER_MIME + "' and trashed = false")
                .setSpaces("drive")
                .setFields("nextPageToken, files(id, name, description, modifiedTime)")
                .setPageToken(pageToken)
                .execute();
    }

    /** The id of the backup folder, created when it is missing. */
    public static String getBackupFolderId(Context context) throws IOException {
        Drive drive = getDriveService(context);
        FileList folders = drive.files().list()
                .setQ("mimeType = '" + FOLDER_MIME + "' and name = '" + FOLDER_NAME + "' and trashed = false")
                .setSpaces("drive").setFields("files(id)").execute();
        if (folders.getFiles() != null && !folders.getFiles().isEmpty()) {
            return folders.getFiles().get(0).getId();
        }
        File folder = new File().setName(FOLDER_NAME).setMimeType(FOLDER_MIME);
        return drive.files().create(folder).setFields("id").execute().getId();
    }

    private static File findBackupFile(Drive drive, String folderId) throws IOException {
        FileList files = drive.files().list()
                .setQ("'" + folderId + "' in parents and name = '" + BACKUP_NAME + "' and trashed = false")
                .setSpaces("drive").setFields("files(id, name)").execute();
        return files.getFiles() == null || files.getFiles().isEmpty() ? null : files.getFiles().get(0);
    }

    /** Uploads the backup as a new revision of the backup file; its id, or null when it failed. */
    public static String upload(Context context, String folderId, String filePath) {
        try {
            Drive drive = getDriveService(context);
            FileContent content = new FileContent("application/octet-stream", new java.io.File(filePath));
            File existing = findBackupFile(drive, folderId);
            if (existing != null) {
                return drive.files().update(existing.getId(), new File(), content)
                        .setKeepRevisionForever(true).setFields("id").execute().getId();
            }
            File meta = new File().setName(BACKUP_NAME).setDescription(BACKUP_DESCRIPTION)
                    .setParents(Collections.singletonList(folderId));
            return drive.files().create(meta, content).setFields("id").execute().getId();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Downloads the latest backup into the cloud-sync folder; its path, or null when there is none. */
    public static String downloadBackup(Context context) throws IOException {
        Drive drive = getDriveService(context);
        File file = findBackupFile(drive, getBackupFolderId(context));
        if (file == null) {
            return null;
        }
        String path = BackupUtils2.getCloudSyncDir(context) + "/GoogleDrive.pc";
        OutputStream out = new FileOutputStream(path);
        try {
            drive.files().get(file.getId()).executeMediaAndDownloadTo(out);
        } finally {
            out.close();
        }
        return path;
    }
}
