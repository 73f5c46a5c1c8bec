/*
 * Backs up and restores one app file, GoogleDrive.pc, in the Google Drive appDataFolder space, and
 * handles the Google sign-in this needs. Sign-in is started as an activity request, and its result
 * goes through handleSignInResult, which reports the outcome to a BackupCallback. Afterwards,
 * isSignedIn and getSignedInAccountName fall back to an account name stored in AppSettings when no
 * Google account is signed in. Every Drive call builds a fresh client through createDriveService,
 * and lookup, download and trimming all list files through listBackupFiles. Each device's copy is
 * told apart by its description, the model-and-OS string set when the file is created.
 */
package backup2;

import app.log.CrashReporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Revision;
import com.google.api.services.drive.model.RevisionList;
import com.dralavia.periodcalendar.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.api.client.http.FileContent;

import app.backup2.AppUtil;
import app.backup2.BackupUtils2;
import app.backup2.EventReporter;
import app.remoteconfig.AppSettings;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

/**
 * All members are static; the only state shared across calls is the scope object and the cached
 * availability flag.
 */
public class DriveBackupHelper {

    /**
     * The result comes back to the activity under request code 9001, which is the first branch of
     * handleSignInResult.
     */
    public static void startSignIn(BaseActivity activity) {
        launchSignInIntent(activity);
    }

    /**
     * Sign-in requests this scope, and isSignedIn and the 9002 branch check for it; it grants
     * access only to the app's hidden appDataFolder.
     */
    private static Scope driveAppDataScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
    /**
     * Holds three states: -1 means not yet checked, 1 means available and 0 means unavailable. The
     * check and its event report therefore run once per process.
     */
    private static int cachedAvailability = -1;

    /**
     * Availability is judged only by whether the Play services package is installed, not by its
     * version or by sign-in state.
     */
    public static boolean isDriveAvailable(Context context) {
        if (cachedAvailability == -1) {
            if (AppUtil.isPackageInstalled(context, "com.google.android.gms")) {
                EventReporter.getInstance().reportEvent(context, "Google drive检测", "可用", "");
                cachedAvailability = 1;
            } else {
                EventReporter.getInstance().reportEvent(context, "Google drive检测", "不可用", "");
                cachedAvailability = 0;
            }
        }
        return cachedAvailability == 1;
    }

    /**
     * Deletes the oldest keep-forever revision of fileId to free a slot for a new kept revision.
     * It pages through the backup listing to find the file, then fetches only each revision's id,
     * keepForever and modifiedTime. For example, kept revisions modified at 100, 50 and 200 leave
     * minTime at 50, so that revision is deleted. An IOException is printed and swallowed, so the
     * caller carries on to its retry either way.
     */
    private static void trimForeverRevisions(Context context, String fileId) {
        boolean hasNext = true;
        String nextPageToken = null;
        // Starting at Long.MAX_VALUE makes the first kept revision seen always become the
        // candidate.
        long minTime = Long.MAX_VALUE;
        String minId = null;
        try {
            do {
                FileList fileList = listBackupFiles(context, nextPageToken);
                if (fileList != null) {
                    List<File> files = fileList.getFiles();
                    for (File file : files) {
                        if (file.getId().equals(fileId)) {
                            RevisionList revisionList = createDriveService(context).revisions().list(file.getId()).setFields("revisions(id, keepForever, modifiedTime)").execute();
                            // When a file has a single revision, no candidate is picked and
                            // nothing is deleted.
                            if (revisionList.getRevisions().size() > 1) {
                                //删除最旧那条
                                for (Revision revision : revisionList.getRevisions()) {
                                    if (revision.getKeepForever()) {
                                        if (revision.getModifiedTime().getValue() < minTime) {
                                            minTime = revision.getModifiedTime().getValue();
                                            minId = revision.getId();

                                        }
                                    }
                                }
                            }

                        }
                    }
                    nextPageToken = fileList.getNextPageToken();
                } else {
                    hasNext = false;
                }
            } while (hasNext && nextPageToken != null && nextPageToken.length() > 0);
            // The delete runs only when a kept revision was actually found.
            if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(minId)) {
                createDriveService(context).revisions().delete(fileId, minId).execute();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for email, profile and the appdata scope; request code 9001 must match the first branch
     * of handleSignInResult.
     */
    private static void launchSignInIntent(Activity activity) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().requestScopes(driveAppDataScope).build()).getSignInIntent(), 9001);
    }

    /**
     * Prefers the live Google account's email, then the stored account name, and returns null when
     * neither exists.
     */
    public static String getSignedInAccountName(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            return account.getEmail();
        }

        //未登录时使用保存的帐号名
        String oAccount = AppSettings.getDriveAccountName(context);
        if (!TextUtils.isEmpty(oAccount)) {
            return oAccount;
        }

        return null;
    }


    public interface BackupCallback {
        void onSuccess();
        void onFailure(String error);
    }

    /**
     * A device reporting model "Pixel 7" and release "14" gives "Pixel 7,OS v14". This string is
     * the description that marks this device's backup file.
     */
    public static String getDeviceModelInfo() {
        return Build.MODEL + ",OS v" + Build.VERSION.RELEASE;
    }


    /**
     * Builds a new client on every call, with a credential from DriveServer.credential limited to
     * the appdata scope. The signed-in Google account is selected if present; otherwise the stored
     * account name is used. The root URL comes from DriveServer.rootUrl.
     */
    public static Drive createDriveService(Context context) {
        List<String> scope = new ArrayList<>();
        scope.add("https://www.googleapis.com/auth/drive.appdata");

        GoogleAccountCredential googleAccountCredential = driveserver.DriveServer.credential(context, scope);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            googleAccountCredential.setSelectedAccount(account.getAccount());
        } else {
            googleAccountCredential.setSelectedAccountName(AppSettings.getDriveAccountName(context));
        }
        Drive service = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), googleAccountCredential)
                .setRootUrl(driveserver.DriveServer.rootUrl()).build();

        return service;
    }


    /**
     * Fetches one page of files named GoogleDrive.pc in appDataFolder, with only the fields other
     * methods read plus nextPageToken; a null pageToken means the first page. A Drive JSON error
     * response makes it return null, and only errors whose message lacks "404 Not Found" are
     * recorded. Other IOExceptions propagate to the caller.
     */
    public static FileList listBackupFiles(Context context, String pageToken) throws IOException {
        FileList fileList = null;
        try {
            fileList = createDriveService(context).files().list()
                    .setQ("'appDataFolder' in parents and name = 'GoogleDrive.pc'")
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name, description, modifiedTime, webContentLink)")
                    .setPageToken(pageToken)
                    .execute();
        } catch (GoogleJsonResponseException e) {
            String msg = e.getMessage();
            if (msg.contains("404 Not Found")) {
            } else {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }

        return fileList;
    }

    /**
     * Pages through every listing page and returns the id of a file whose description equals this
     * device's model string. It returns an empty string when there is none, which uploadBackup
     * treats as "create a new file".
     */
    public static String findDeviceBackupFileId(Context context) throws IOException {
        String fileId = "";

        boolean hasNext = true;
        String nextPageToken = null;
        do {
            FileList fileList = listBackupFiles(context, nextPageToken);
            if (fileList != null) {
                List<File> files = fileList.getFiles();
                for (File file : files) {
                    if (file.getDescription() != null && file.getDescription().equals(getDeviceModelInfo())) {
                        fileId = file.getId();
                        break;
                    }
                }
                nextPageToken = fileList.getNextPageToken();
            } else {
                hasNext = false;
            }
        } while (hasNext && !TextUtils.isEmpty(nextPageToken));


        return fileId;
    }

    /**
     * 下载方法，文件不存在返回null
     */
    public static String downloadLatestBackup(Context context) throws IOException {
        // Looks only at the first page of the listing. It picks the most recently modified file
        // with any description, whichever device wrote it, and saves it as GoogleDrive.pc in the
        // cloud sync directory. It returns that path, or null if nothing was found or downloaded.
        String backupFilePath = null;
        FileOutputStream outputStream = null;

        FileList fileList = listBackupFiles(context, null);
        if (fileList != null) {
            List<File> files = fileList.getFiles();
            File needDownloadFile = null;
            for (File file : files) {
                if (file.getDescription() != null) {
                    // 找到file
                    if (needDownloadFile == null) {
                        needDownloadFile = file;
                    }
                    // With modified times of 10 and 30, the file at 30 wins; because the
                    // comparison is strict, equal times keep the earlier file.
                    if (needDownloadFile.getModifiedTime().getValue() < file.getModifiedTime().getValue()) {
                        needDownloadFile = file;
                    }
                }
            }

            if (needDownloadFile != null) {
                try {
                    backupFilePath = BackupUtils2.getCloudSyncDir(context) + java.io.File.separator + "GoogleDrive.pc";
                    java.io.File file = new java.io.File(backupFilePath);

                    // Opening the stream creates or truncates the local file, overwriting any
                    // earlier download.
                    outputStream = new FileOutputStream(file);
                    createDriveService(context).files()
                            .get(needDownloadFile.getId())
                            .executeMediaAndDownloadTo(outputStream);

                    // A missing or empty file after download is reported as null, the same as when
                    // no backup exists.
                    if (!(file.exists() && file.length() > 0)) {
                        backupFilePath = null;
                    }
                } finally {
                    // The stream is closed even when the download throws, and the exception still
                    // propagates.
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        }
        return backupFilePath;
    }

    /**
     * A stored account name counts as signed in even without a live Google account holding the
     * scope.
     */
    public static boolean isSignedIn(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null && GoogleSignIn.hasPermissions(account, driveAppDataScope)) {
            return true;
        }

        String oAccount = AppSettings.getDriveAccountName(context);
        if (!TextUtils.isEmpty(oAccount)) {
            return true;
        }
        return false;
    }


    /**
     * With a fileId, replaces that file's content and asks Drive to keep the new revision forever.
     * Without one, it creates a new file in appDataFolder whose description is the device string,
     * so findDeviceBackupFileId can find it later. Returns the Drive metadata of the written file.
     */
    public static File uploadBackup(Context context, String fileId, String backupFilePath) throws IOException {
        java.io.File fileContent = new java.io.File(backupFilePath);
        FileContent mediaContent = new FileContent("*/*", fileContent);
        File uploadFile = null;

        if (!TextUtils.isEmpty(fileId)) {
            try {
                uploadFile = createDriveService(context).files().update(fileId, null, mediaContent)
                        .setKeepRevisionForever(true)
                        .execute();
            } catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                //永久保留的版本达到上限时，删除最旧的一条后重试
                boolean codeEquals = e.getDetails() != null
                        && e.getDetails().getMessage() != null
                        && e.getDetails().getMessage().contains("A maximum of 200 revisions can be kept forever.");
                if (codeEquals) {
                    // Retries exactly once after trimming; if the retry fails, its exception
                    // propagates to the caller.
                    trimForeverRevisions(context, fileId);
                    uploadFile = createDriveService(context).files().update(fileId, null, mediaContent)
                            .setKeepRevisionForever(true)
                            .execute();
                }
            }
        } else {
            File metadata = new File();
            metadata.setName("GoogleDrive.pc");
            metadata.setDescription(getDeviceModelInfo());
            metadata.setParents(Collections.singletonList("appDataFolder"));
            metadata.setMimeType("*/*");

            uploadFile = createDriveService(context).files().create(metadata, mediaContent)
                    .execute();
        }

        return uploadFile;
    }

    /**
     * Handles activity results for two request codes and ignores all others. Each outcome is
     * logged through EventReporter, and for 9001 it is passed to the callback when one is given.
     */
    public static void handleSignInResult(Activity activity, int requestCode, int resultCode, Intent data, BackupCallback callback) {
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignIn.getSignedInAccountFromIntent(data);
                if (callback != null) {
                    // Success is judged by whether any account name resolves, which may be the
                    // live account's email or the stored fallback name.
                    String name = getSignedInAccountName(activity);
                    if (!TextUtils.isEmpty(name)) {
                        EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "成功");
                        callback.onSuccess();
                        // The stored name is cleared only after onSuccess returns, so the callback
                        // can still resolve it.
                        AppSettings.setDriveAccountName(activity, "");
                    } else {
                        EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "失败");
                        callback.onFailure("Auth Unknown");
                    }
                } else {
                    EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "空回调");
                }
            } else {
                EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "取消");
                if (callback != null) {
                    callback.onFailure("Auth Cancel");
                }

            }
        } else if (requestCode == 9002) {
            // This branch succeeds only if the last signed-in account holds the appdata scope; it
            // then clears the stored name, as the 9001 branch does.
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                if (GoogleSignIn.hasPermissions(account, driveAppDataScope)) {
                    callback.onSuccess();
                    AppSettings.setDriveAccountName(activity, "");
                    EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "成功");
                } else {
                    EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "失败");
                    callback.onFailure("Auth Unknown");
                }
            } else {
                EventReporter.getInstance().reportEvent(activity, "GoogleDrive", "登录", "取消");
                callback.onFailure("Auth Cancel");
            }
        }
    }
}
