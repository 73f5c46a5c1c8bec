/*
 * Sync failure kinds as shared constants with codes 1 to 9. withDetail sets the detail on the
 * object it is called on and returns that same object, so a constant keeps the last detail given
 * to it.
 */
package app.sync;

import android.text.TextUtils;

public class SyncError {

    public static final SyncError NO_LOGIN = new SyncError(1, "NoLoginError");
    public static final SyncError GET_VERSION_ERROR = new SyncError(2, "GetVersionError");
    public static final SyncError GET_VERSION_NULL = new SyncError(3, "GetVersiondReturnNullError");
    public static final SyncError FIREBASE_NO_FILE = new SyncError(4, "FirebaseNoFileError");
    public static final SyncError DOWNLOAD_FAILED = new SyncError(5, "DownloadDataFailed");
    public static final SyncError MERGE_FAILED = new SyncError(6, "MergeDataFailed");
    public static final SyncError BACKUP_FAILED = new SyncError(7, "BackupDataFailed");
    public static final SyncError UPLOAD_FAILED = new SyncError(8, "UploadDataFailed");
    public static final SyncError LOGIN_EXPIRED = new SyncError(9, "LoginExpired");

    public int errorCode;
    public String errorName;
    public String detail;

    public SyncError withDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public SyncError(int errorCode, String errorName) {
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    @Override
    public String toString() {
        // The detail follows the name with no separator: DOWNLOAD_FAILED with detail "x" prints
        // "ErrorCode:5, error:DownloadDataFailedx", and a null or empty detail adds nothing.
        return "ErrorCode:" + errorCode + ", error:" + errorName + (TextUtils.isEmpty(detail) ? "" : detail);
    }
}
