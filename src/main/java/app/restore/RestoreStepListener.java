/*
 * Tracks the listing step: onStart before backups are fetched, and onFinished once listing ends or
 * a picker opens.
 */
package app.restore;

public interface RestoreStepListener {
    void onStart();
    void onPathSelected(String localBackupPath);
    void onFinished();
}
