/*
 * Two notifications a backup run sends: one when it starts and one with its outcome.
 */
package backup;

public interface BackupCallback {
    void onStart();
    void onResult(boolean succeed, String path);
}
